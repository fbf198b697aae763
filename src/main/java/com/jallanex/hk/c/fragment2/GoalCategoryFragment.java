package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.IconAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.helper.ToolbarHelper;

/**
 * "Learn more" of the savings screen: the kinds of goal one can save for, as a grid of the goal
 * icons. Picking one opens AddSavingFragment with that icon and its label as the goal name.
 */
public class GoalCategoryFragment extends BaseFragment implements OnValueListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goal_category, container, false);
        ToolbarHelper.configure(getActivity(), "scr71");
        getActivity().findViewById(R.id.icon_right).setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        RecyclerView categories = view.findViewById(R.id.rv_goal_category);
        categories.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        categories.setAdapter(new IconAdapter(getActivity(), this, 1, null));
        return view;
    }

    @Override
    public void onValueSelected(String icon) {
        // The label the grid shows: the part before "_", capitalised ("home_active" -> "Home").
        String kind = icon.split("_")[0];
        Bundle bundle = new Bundle();
        bundle.putString("name", kind.substring(0, 1).toUpperCase() + kind.substring(1).toLowerCase());
        bundle.putString("icon", icon);
        Fragment fragment = new AddSavingFragment();
        fragment.setArguments(bundle);
        BaseActivity.replaceWithBackStack(fragment);
    }

    @Override
    public void onValueSelected(long id, String icon, String color) {
    }
}
