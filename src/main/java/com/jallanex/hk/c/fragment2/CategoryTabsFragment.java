/*
 * Shows two CategoryDetailFragment pages, expense (flag 1) and income (flag 0), in a ViewPager
 * tied to a TabLayout, and slides a separate indicator view along with the pager. onCreateView
 * binds the views, configures the toolbar, builds both pages into a CategoryPagerAdapter on the
 * child fragment manager and links the tabs to the pager. It then posts a runnable that sizes the
 * indicator to one tab's width after layout. The page-scroll listener reads that same width to
 * place the indicator. The add-event button pushes AddEventFragment onto the back stack.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabsFragment extends BaseFragment implements View.OnClickListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Written only by the posted runnable, so it is 0 until layout has run, and any scroll
     * callback before that leaves the indicator margin at 0.
     */
    private int tabWidth;
    /**
     * Supplies the tab labels by page position. It has only two entries, so the adapter must never
     * hold more than two pages.
     */
    private String tabTitles[] = new String[]{"Expense", "Income"};
    private View indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        bindViews(view);
        configureToolbar();
        setupExtras();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("is_active", 1);
        CategoryDetailFragment detailExpenseFragment = new CategoryDetailFragment();
        detailExpenseFragment.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("is_active", 0);
        CategoryDetailFragment detailIncomeFragment = new CategoryDetailFragment();
        detailIncomeFragment.setArguments(bundle2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(detailExpenseFragment, "Tab 1");
        pagerAdapter.addFragment(detailIncomeFragment, "Tab 2");
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page and labels it with getPageTitle, so the tabs read
        // "Expense" and "Income", not the titles passed to addFragment.
        tabLayout.setupWithViewPager(viewPager);
        // Size the indicator to the width of one tab once the layout is measured
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Integer division: a width of 1080 with 2 tabs gives 540. The post is needed
                // because getWidth returns 0 before measurement. Two tabs exist by this point, so
                // the divisor is never 0.
                tabWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                // The cast requires the indicator's parent to be a FrameLayout; any other parent
                // throws ClassCastException here and in onPageScrolled.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                params.width = tabWidth;
                indicator.setLayoutParams(params);
            }
        });

        // Move the indicator along with the pager scroll
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                // The margin is (positionOffset + position) tab widths; e.g. position = 0,
                // positionOffset = 0.5, tabWidth = 540 gives 270.
                params.leftMargin = (int) ((positionOffset + position) * tabWidth);
                indicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after setupWithViewPager so that the tabs it styles already exist.
        AppUtils.setTabFonts(tabLayout);
        return view;
    }

    private void setupExtras() {

    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "Scr15");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_event: {
                BaseActivity.replaceWithBackStack(new AddEventFragment());
                break;
            }
        }
    }

    /**
     * Holds the page fragments in the order they were added. getCount follows that list, and each
     * page is the prebuilt instance rather than one created on demand.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        //Constructor to the class
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //Set the number of pages that should be in accordance with the
        // number in fragments list.
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the enclosing fragment's tabTitles array, not this adapter's titles list, so a
            // position of 2 or more throws ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for the
            // position yet, so the same instances are reused.
            return fragments.get(position);
        }

        //This is the method that we are going to need for adding new fragments
        // to our pager adapter
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Every later step in onCreateView uses the fields set here, so this has to run first.
     */
    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        TextView addEventButton = (TextView) view.findViewById(R.id.btn_add_event);
        addEventButton.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.content);
        indicator = (View) view.findViewById(R.id.indicator);
    }
}
