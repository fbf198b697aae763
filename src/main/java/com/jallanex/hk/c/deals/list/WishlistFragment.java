/*
 * Hosts the wishlist's Active and Expired tabs and swaps a WishlistDetailFragment into the child
 * container for the selected one, with is_active 0 for Active and 1 for Expired. Each tab has a
 * custom view whose label colours mark it as selected or not. onCreateView adds the tabs before
 * attaching the listener, so the automatic selection of the first added tab never reaches the
 * listener. onCreateView therefore loads the Active content and styles the first tab itself.
 */
package com.jallanex.hk.c.deals.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;

public class WishlistFragment extends BaseFragment {
    private TabLayout tabLayout;
    /**
     * The index matches the tab position: 0 is Active and 1 is Expired.
     */
    private String[] tabTitles = new String[]{"Active", "Expired"};

    private View createTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent; the tab adopts it through setCustomView.
        View v = inflater.inflate(R.layout.custom_tab_event, null);
        TextView tabTitle = v.findViewById(R.id.tv_tab_name);
        tabTitle.setText(tabTitles[position]);
        return v;
    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr80");
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    private void setTabListener() {
        // Selection restyles the label with a white background tint and primary dark text, then
        // loads the matching content. Unselection restores the tab background tint and white text.
        // Reselecting does nothing, so tapping the current tab does not reload it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
                AppUtils.setBackgroundTint(textView, ContextCompat.getColor(getActivity(), R.color.white));
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                // Position 0 maps to is_active 0 and any other position to 1.
                // WishlistDetailFragment reads this value to choose between unexpired and expired
                // entries.
                if (tab.getPosition() == 0) {
                    Bundle b = new Bundle();
                    b.putInt("is_active", 0);
                    Fragment fragment = new WishlistDetailFragment();
                    fragment.setArguments(b);
                    showTabContent(fragment);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("is_active", 1);
                    Fragment fragment = new WishlistDetailFragment();
                    fragment.setArguments(b);
                    showTabContent(fragment);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_name);
                AppUtils.setBackgroundTint(textView, ContextCompat.getColor(getActivity(), R.color.tab_event_background));
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        });
    }

    private void placeholderSetup() {
    }

    private void addTabs() {
        TabLayout.Tab activeTab = tabLayout.newTab();
        activeTab.setCustomView(createTabView(0));
        tabLayout.addTab(activeTab);
        TabLayout.Tab expiredTab = tabLayout.newTab();
        expiredTab.setCustomView(createTabView(1));
        tabLayout.addTab(expiredTab);
    }

    /**
     * replace keeps only one detail fragment in R.id.content. Each call installs a fresh one,
     * which fetches the wishlist again.
     */
    public void showTabContent(Fragment fragment) {
        FragmentTransaction trans = this.getChildFragmentManager().beginTransaction();
        trans.replace(R.id.content, fragment);
        trans.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater
                .inflate(R.layout.fragment_wishlist, container, false);
        bindViews(result);
        configureToolbar();
        addTabs();
        setTabListener();
        placeholderSetup();

        Bundle b = new Bundle();
        b.putInt("is_active", 0);
        Fragment fragment = new WishlistDetailFragment();
        fragment.setArguments(b);
        showTabContent(fragment);

        // Offset the second tab from the first one
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Child 0 of the TabLayout holds the tab views in order, so index 1 is the Expired tab.
        // setMargins takes pixels, giving that tab a 50 px left margin.
        View tabViewChild = vg.getChildAt(1);
        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) tabViewChild.getLayoutParams();
        mLayoutParams.setMargins(50, 0, 0, 0);
        tabViewChild.requestLayout();

        // Applies the same styling as onTabSelected to the first tab, which was selected before
        // the listener existed.
        TextView textView = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_name);
        AppUtils.setBackgroundTint(textView, ContextCompat.getColor(getActivity(), R.color.white));
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        return result;
    }

}
