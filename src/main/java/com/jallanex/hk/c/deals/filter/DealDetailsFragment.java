/*
 * Deal home screen that, when AppPreferences reports the country "PK" in any case, shows two
 * horizontal rows: products from RemoteApi.fetchFilteredProducts and deals from
 * fetchFilteredDeals, both for page 1 with default filter values, and repeats both fetches on
 * pull-to-refresh. For any other country it hides the refreshable content and two activity toolbar
 * icons and shows a placeholder instead. checkRegion runs on creation and on every onResume, so a
 * change in the stored country is picked up when the screen comes back. Above KitKat, a newly
 * created view also runs a three-step BubbleShowCase walkthrough while the onboard flag is unset,
 * and the toolbar icons and "view all" links open wishlist, search and the full deal list.
 */
package com.jallanex.hk.c.deals.filter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.DealAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnViewClickListener;
import com.jallanex.hk.c.fragment.DealSearchFragment;
import com.jallanex.hk.c.deals.list.WishlistFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.c.repository.RemoteApi;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.List;

/**
 * Clicks on the two toolbar icons and the two "view all" links are all handled in onClick.
 */
public class DealDetailsFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView popularList;
    private RecyclerView expiringList;
    private DealAdapter popularAdapter;
    private View rootView;
    private RemoteApi loader;
    private ImageView rightIcon;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout dealsLayout;
    private RelativeLayout reminderLayout;
    private RelativeLayout likeLayout;
    private RelativeLayout placeholderLayout;
    private AppPreferences session;
    private TextView viewAllPopular;
    private TextView viewAllEnding;
    private ImageView middleIcon;

    /**
     * Also sets up the toolbar and creates session, which onCreateView reads right after calling
     * this. For PK it loads only when refreshLayout is GONE, as the placeholder branch leaves it,
     * so resuming a screen whose content is already showing fetches nothing.
     */
    private void checkRegion() {
        ToolbarHelper.configure(getActivity(), "scr81");
        session = new AppPreferences(getActivity());
        if (!session.getCountry().equalsIgnoreCase("PK")) {
            refreshLayout.setVisibility(View.GONE);
            placeholderLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.INVISIBLE);
            middleIcon.setVisibility(View.INVISIBLE);
        } else if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
            // loader is made and the refresh listener attached only once; when onCreateView has
            // made it already, only the fetches below run.
            if (loader == null) {
                loader = new RemoteApi(getActivity());
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loader.fetchFilteredProducts(1, "0", "", "", "0", loadCallback);
                        loadExpiringDeals();
                    }
                });
            }
            loader.fetchFilteredProducts(1, "0", "", "", "0", loadCallback);
            loadExpiringDeals();
        }
    }

    /**
     * Puts the screen back in its normal state after the walkthrough: the popular row shown and
     * dealsLayout hidden.
     */
    private void showPopularList() {
        popularList.setVisibility(View.VISIBLE);
        dealsLayout.setVisibility(View.GONE);
    }

    private void bindViews(View rootView) {
        popularList = rootView.findViewById(R.id.rv_popular_deal);
        expiringList = rootView.findViewById(R.id.rv_expire_deal);
        // Both icons are in the activity's layout, not in rootView, so they are looked up through
        // getActivity.
        rightIcon = (ImageView) getActivity().findViewById(R.id.icon_right);
        middleIcon = (ImageView) getActivity().findViewById(R.id.icon_middle);
        progressBar = rootView.findViewById(R.id.progressBar);
        viewAllPopular = rootView.findViewById(R.id.tv_view_all_popular);
        viewAllEnding = rootView.findViewById(R.id.tv_view_all_ending);
        refreshLayout = rootView.findViewById(R.id.pull_down_refresh);
        dealsLayout = rootView.findViewById(R.id.ll_deal);
        reminderLayout = rootView.findViewById(R.id.rl_reminder);
        likeLayout = rootView.findViewById(R.id.rl_like);
        placeholderLayout = rootView.findViewById(R.id.rl_placeholder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so fetching and the walkthrough happen only on the first
        // creation; a recreated view just re-attaches listeners and shows the popular row.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_deal_details, container, false);
            bindViews(rootView);
            checkRegion();
            setClickListeners();

            if (!session.getCountry().equalsIgnoreCase("PK")) {
                refreshLayout.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                middleIcon.setVisibility(View.INVISIBLE);
            } else {

                // loader is created here or in checkRegion. For other countries refreshLayout is
                // hidden, so the refresh listener below is never reached.
                loader = new RemoteApi(getActivity());
                // Both rows are requested here; each reply hides progressBar and ends the refresh
                // indicator on its own, so whichever arrives first stops them.
                loader.fetchFilteredProducts(1, "0", "", "", "0", loadCallback);
                loadExpiringDeals();

                // swipe to refresh
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loader.fetchFilteredProducts(1, "0", "", "", "0", loadCallback);
                        loadExpiringDeals();
                    }
                });
            }

            // Runs only above KitKat; any exception from the walkthrough is printed and swallowed
            // so the screen still shows.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                try {
                    showTutorial(middleIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {
            // swipe to refresh
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loader.fetchFilteredProducts(1, "0", "", "", "0", loadCallback);
                    loadExpiringDeals();
                }
            });
            setClickListeners();
            showPopularList();
        }

        return rootView;
    }

    /**
     * Fills the lower row from fetchFilteredDeals with the same defaults as the popular row; a new
     * DealAdapter with no click callback replaces the row on each success.
     */
    private void loadExpiringDeals() {
        loader.fetchFilteredDeals(1, "0", "", "", "0", new ArrayProvider() {
            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                // This error path tells the user through a snackbar, and only while the fragment
                // is attached.
                if (getActivity() != null) {
                    SnackbarHelper.showErrorSnackbar(
                            getActivity().findViewById(android.R.id.content),
                            errorMessage, Snackbar.LENGTH_SHORT);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> T[] onSuccess(T result) {
                progressBar.setVisibility(View.GONE);
                DealAdapter expiringAdapter = new DealAdapter(getContext(), (List) result, null);
                expiringList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                expiringList.setAdapter(expiringAdapter);
                refreshLayout.setRefreshing(false);
                // Nested scrolling is turned off so this horizontal row does not take part in the
                // parent's scroll handling.
                expiringList.setNestedScrollingEnabled(false);
                return null;
            }
        });
    }

    /**
     * Re-checks the region each time the screen comes back into view; checkRegion decides whether
     * that refetches.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkRegion();
    }

    /**
     * Feeds the popular row; an error here only stops the spinners and shows no message.
     */
    ArrayProvider loadCallback = new ArrayProvider() {
        @Override
        public void onError(String errorMessage) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public <T> T[] onSuccess(T result) {
            progressBar.setVisibility(View.GONE);
            showPopularDeals((List) result);
            refreshLayout.setRefreshing(false);
            return null;
        }
    };

    private void setClickListeners() {
        rightIcon.setOnClickListener(this);
        viewAllPopular.setOnClickListener(this);
        viewAllEnding.setOnClickListener(this);
        middleIcon.setOnClickListener(this);
    }

    /**
     * Passed to the popular row's adapter; its handler is empty, so clicks reported through it
     * have no effect here.
     */
    OnViewClickListener dealClickCallback = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
        }
    };

    /**
     * A new adapter and horizontal layout manager are set on each reply, so a refresh replaces the
     * row instead of adding to it.
     */
    private void showPopularDeals(List<Deal> items) {
        popularAdapter = new DealAdapter(getContext(), items, dealClickCallback);
        popularList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        popularList.setAdapter(popularAdapter);
        popularList.setNestedScrollingEnabled(false);
    }

    // one-time onboarding walkthrough over the wishlist icon, reminder and like controls
    private void showTutorial(View arrowView) {
        // The walkthrough is skipped once the onboard flag is set. Each step's onTargetClick sets
        // the flag, so leaving at any step prevents it from running again.
        if (!session.isOnboardDeal()) {
            // popularList is hidden and dealsLayout is shown while the walkthrough runs. The
            // third step's callbacks, or returning to this screen, switch them back.
            popularList.setVisibility(View.GONE);
            dealsLayout.setVisibility(View.VISIBLE);
            // Steps run in the order they are added to the sequence below: wishlist icon,
            // reminderLayout, then likeLayout.
            BubbleShowCaseBuilder tutorial1 = new BubbleShowCaseBuilder(getActivity());
            tutorial1.title("View your wishlist. All offers you add to your wishlist are stored here");
            tutorial1.targetView(rightIcon);
            tutorial1.listener(new BubbleShowCaseListener() {
                @Override
                public void onBackgroundDimClick(BubbleShowCase v) {

                }

                @Override
                public void onTargetClick(BubbleShowCase v) {
                    session.setOnboardDeal(true);
                    v.dismiss();
                }

                @Override
                public void onBubbleClick(BubbleShowCase v) {

                }

                @Override
                public void onCloseActionImageClick(BubbleShowCase v) {

                }
            });
            // All three steps use this same background colour value.
            tutorial1.backgroundColor(Color.parseColor("#E62A7C8A"));

            BubbleShowCaseBuilder tutorial2 = new BubbleShowCaseBuilder(getActivity());
            tutorial2.title("At any time, you can add an offer to wishlist, create a reminder for it, or share it with friends and family!");
            tutorial2.targetView(reminderLayout);
            tutorial2.listener(new BubbleShowCaseListener() {
                @Override
                public void onBackgroundDimClick(BubbleShowCase v) {

                }

                @Override
                public void onTargetClick(BubbleShowCase v) {
                    session.setOnboardDeal(true);
                    v.dismiss();
                }

                @Override
                public void onBubbleClick(BubbleShowCase v) {

                }

                @Override
                public void onCloseActionImageClick(BubbleShowCase v) {

                }
            });
            tutorial2.backgroundColor(Color.parseColor("#E62A7C8A"));

            BubbleShowCaseBuilder tutorial3 = new BubbleShowCaseBuilder(getActivity());
            tutorial3.title(" Tap the heart button above and like your favorite offer. This helps us create better content for you!!");
            tutorial3.targetView(likeLayout);
            tutorial3.backgroundColor(Color.parseColor("#E62A7C8A"));
            tutorial3.listener(new BubbleShowCaseListener() {
                @Override
                public void onBackgroundDimClick(BubbleShowCase v) {

                }

                @Override
                public void onTargetClick(BubbleShowCase v) {
                    // Finishing the last step also restores the popular row, since no later step
                    // will.
                    session.setOnboardDeal(true);
                    popularList.setVisibility(View.VISIBLE);
                    dealsLayout.setVisibility(View.GONE);
                    v.dismiss();
                }

                @Override
                public void onBubbleClick(BubbleShowCase v) {
                    // A bubble tap on the last step sets the flag and restores the row without
                    // dismissing the step.
                    session.setOnboardDeal(true);
                    popularList.setVisibility(View.VISIBLE);
                    dealsLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCloseActionImageClick(BubbleShowCase v) {
                    // The close image restores the row but does not set the flag itself; if no
                    // earlier step set it, the walkthrough shows again the next time a view is
                    // created.
                    showPopularList();
                }
            });


            BubbleShowCaseSequence sequence = new BubbleShowCaseSequence();
            sequence.addShowCase(tutorial1);
            sequence.addShowCase(tutorial2);
            sequence.addShowCase(tutorial3);
            sequence.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Both "view all" links open AllDealsFragment with its default filter and sort, so they
        // lead to the same list.
        switch (v.getId()) {
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new WishlistFragment());
                break;
            case R.id.tv_view_all_popular:
                BaseActivity.replaceWithBackStack(new AllDealsFragment());
                break;
            case R.id.tv_view_all_ending:
                BaseActivity.replaceWithBackStack(new AllDealsFragment());
                break;
            case R.id.icon_middle:
                BaseActivity.replaceWithBackStack(new DealSearchFragment());
                break;
            default:
                break;
        }
    }
}
