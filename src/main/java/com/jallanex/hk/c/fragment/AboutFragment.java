/*
 * Builds the about screen: onCreateView inflates the layout, bindViews looks up the version and
 * product text views in the inflated view and the right toolbar icon in the host activity, and
 * loadAboutInfo then fills them in, so binding has to run before loading.
 */
package com.jallanex.hk.c.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.c.base.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView productText;
    private TextView versionText;
    private ImageView rightIcon;

    private void loadAboutInfo() {
        ToolbarHelper.configure(getActivity(), "SCR32");
        // The icon is looked up in the activity, not this fragment's view, so hiding it changes
        // the shared toolbar.
        rightIcon.setVisibility(View.GONE);
        versionText.setText(AppUtils.getVersionName(getActivity()));
        getResources().getString(R.string.release_notes);
        String product = getResources().getString(R.string.product);
        // The product string is parsed as HTML so its markup renders as styled text instead of raw
        // tags.
        productText.setText(Html.fromHtml(product));
    }

    private void bindViews(View v) {
        versionText = v.findViewById(R.id.tv_version_no);
        TabLayout tabLayout = getActivity().findViewById(R.id.tab_layout);
        rightIcon = getActivity().findViewById(R.id.icon_right);
        productText = v.findViewById(R.id.tv_product);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        bindViews(v);
        loadAboutInfo();
        return v;
    }
}
