/*
 * Shows two EventDetailFragment pages in a ViewPager tied to a TabLayout. The first page gets
 * is_active 0 and the second gets is_active 1. A separate indicator view is sized to one tab's
 * width after layout, and it is moved on every scroll step. The same scroll callback shows the
 * add-event button on the first page and hides it on the second. The button opens AddEventFragment
 * through BaseActivity.replaceWithBackStack.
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

public class EventTabsFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView addEventButton;
    private View indicator;
    /**
     * Stays 0 until the posted layout task runs, so scrolls before then leave the indicator at
     * margin 0.
     */
    private int indicatorWidth;

    /**
     * The tab labels come from this array by position, not from the titles passed to addFragment.
     */
    private String[] tabTitles = {"Active", "History"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        bindViews(view);
        configureToolbar();
        setupExtras();
        setClickListeners();



        Bundle bundle1 = new Bundle();
        bundle1.putInt("is_active", 0);
        Fragment activeEventFragment = new EventDetailFragment();
        activeEventFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("is_active", 1);
        Fragment pastEventFragment = new EventDetailFragment();
        pastEventFragment.setArguments(bundle2);

        // The child fragment manager is used because the pages are nested inside this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(activeEventFragment, "Tab 1");
        adapter.addFragment(pastEventFragment, "Tab 2");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the measurement until the TabLayout has been laid out and has a real
        // width. For example, 1080 px across 2 tabs gives an indicator 540 px wide.
        tabLayout.post(() -> {
            indicatorWidth = tabLayout.getWidth() / tabLayout.getTabCount();

            FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            indicatorParams.width = indicatorWidth;
            indicator.setLayoutParams(indicatorParams);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                // The indicator slides with the drag. Halfway from page 0 to page 1 with a 540 px
                // tab gives (0 + 0.5) * 540 = 270 px.
                params.leftMargin = (int) ((position + positionOffset) * indicatorWidth);
                indicator.setLayoutParams(params);
                // Runs on every scroll step with the left-most visible page, so the button
                // switches only once page 1 fully settles.
                EventTabsFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fonts are applied after setupWithViewPager, because that call creates the tabs.
        AppUtils.setTabFonts(tabLayout);
        return view;
    }

    private void setupExtras() {

    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr59");
    }

    private void bindViews(View v) {
        tabLayout = v.findViewById(R.id.tab_layout);
        viewPager = v.findViewById(R.id.content);
        addEventButton = v.findViewById(R.id.btn_add_event);
        indicator = v.findViewById(R.id.indicator);
    }

    /**
     * Adding events is offered only on the first page; position 1 hides the button.
     */
    private void onPageSelected(int position) {
        if (position == 1) {
            addEventButton.setVisibility(View.GONE);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("is_active", 1);
            Fragment activeEventFragment = new EventDetailFragment();
            activeEventFragment.setArguments(bundle1);
        } else {
            addEventButton.setVisibility(View.VISIBLE);

        }
    }

    private void setClickListeners() {
        addEventButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_event:
                BaseActivity.replaceWithBackStack(new AddEventFragment());
                break;
        }
    }

    /**
     * Pages are kept in the order they were added. The page count is the number of fragments
     * added.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the added instance itself. FragmentPagerAdapter asks for it only when the
            // manager holds no fragment for that position.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

}
