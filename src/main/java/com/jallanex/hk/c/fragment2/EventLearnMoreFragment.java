/*
 * Shows active expense categories in a horizontal list read with a raw Sugar ORM query, and offers
 * a button that leaves this screen for AddEventFragment. onCreateView binds the views before
 * configuring the toolbar, attaching the listener and loading, since the last two use the bound
 * views.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.CategoryAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.ToolbarHelper;
import com.orm.SugarRecord;

import java.util.List;

public class EventLearnMoreFragment extends BaseFragment implements OnValueListener, View.OnClickListener {

    private RecyclerView categoryList;
    private TextView addEventButton;


    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr64");

    }
    private void bindViews(View v) {
        categoryList = (RecyclerView) v.findViewById(R.id.rv_category);
        addEventButton = (TextView) v.findViewById(R.id.btn_add_event);
    }

    /**
     * The category adapter reports selections to this fragment, but both callbacks are empty, so
     * picking a category has no effect.
     */
    @Override
    public void onValueSelected(String message) {

    }

    @Override
    public void onValueSelected(long id, String name, String code) {
    }

    private void loadCategories(){
        // Only rows whose isexpense and active columns both equal 1 are returned.
        List<Hkb_category> categories = SugarRecord.findWithQuery(Hkb_category.class,
                "select * from hkbcategory where isexpense =1 and active = 1");
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories, this,false);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(adapter);
    }

    private void bindListeners() {
        addEventButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_add_event) {
            // The top back-stack entry is popped before AddEventFragment is opened with a
            // back-stack entry of its own.
            getActivity().getSupportFragmentManager().popBackStack();
            BaseActivity.replaceWithBackStack(new AddEventFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_learn_more, container, false);
        bindViews(view);
        configureToolbar();
        bindListeners();
        loadCategories();
        return view;
    }
}
