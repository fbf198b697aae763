/*
 * Shows the title and content of one item passed in as arguments. Tapping the interested button
 * opens NitFormFragment with the same id and title. onCreateView binds views before loadArguments,
 * because loadArguments writes into nitText.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.helper.ToolbarHelper;

public class NitDetailsFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Long nitId;
    String nitTitle;
    TextView interestedButton, nitText;

    public void loadArguments() {
        // getArguments must be non-null here. Missing keys fall back to 0 and to empty strings.
        nitId = getArguments().getLong("nicDetails_id", 0L);
        nitTitle = getArguments().getString("nicDetails_title", "");
        String nitContent = getArguments().getString("nicDetails_content", "");
        ToolbarHelper.configure(getActivity(), "scr95");
        ToolbarHelper.setTitle(nitTitle);
        nitText.setText(nitContent);
    }

    public void bindViews(View view) {
        interestedButton = view.findViewById(R.id.interested_btn);
        nitText = view.findViewById(R.id.nit_text);
    }

    public void setListeners() {
        interestedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interested_btn:
                Fragment fragment = new NitFormFragment();
                Bundle bundle = new Bundle();
                // The same nicDetails_ keys are reused, so the form reads the id and title under
                // the names this fragment received them by.
                bundle.putLong("nicDetails_id", nitId);
                bundle.putString("nicDetails_title", nitTitle);
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nit_details, container, false);
        bindViews(rootView);
        loadArguments();
        setListeners();
        return rootView;
    }
}
