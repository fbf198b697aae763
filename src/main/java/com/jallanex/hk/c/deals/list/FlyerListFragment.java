/*
 * Requests deal pages through DealRepository.searchOffers, passing the four filter strings,
 * sortOrder, an empty string and pageNumber, and appends each page that arrives in onSuccess
 * through showDeals. The paging fields pageNumber, pagesRequested, lastPageReached and isLoading
 * are shared by every PagingScrollListener, the pull-to-refresh listener, the sort menu and
 * filterListener. A new query, whether a sort choice, an applied filter or a refresh, swaps in an
 * empty adapter and resets those fields before asking for page 1 again. The inflated view is kept
 * in rootView, so a return from the search or filter screen reuses the loaded list.
 */
package com.jallanex.hk.c.deals.list;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.DealFeedAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.QuadStringCallback;
import com.jallanex.hk.c.components.PagingScrollListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.c.repository.DealRepository;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged flyer deal list with sort and filter. As the DealRepository's ArrayProvider, it gets
 * results in onSuccess and failures in onError.
 */
public class FlyerListFragment extends BaseFragment implements View.OnClickListener, ArrayProvider {

    private RecyclerView flyerList;
    private ImageView rightIcon;
    private LinearLayout filterBar;
    private TextView sortButton;
    private TextView filterCountView;
    private DealFeedAdapter dealAdapter;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * Created once in onCreateView with this fragment as its ArrayProvider; every page request
     * goes through it.
     */
    private DealRepository dealLoader;
    /**
     * Sort code sent to searchOffers; the initial "1" matches the date-ascending menu item.
     */
    private String sortOrder = "1";
    private ProgressBar progressBar;
    /**
     * pageNumber is the page passed to searchOffers. Both it and pagesRequested start at 1.
     */
    private int pageNumber = 1, pagesRequested = 1;
    /**
     * Set by showDeals when a page comes back with fewer than pageSize offers;
     * PagingScrollListener reads it through isLastPage to stop asking for pages.
     */
    private boolean lastPageReached = false;
    private int maxPages = 20;
    private int pageSize = 20;
    private ImageView filterButtonIcon;
    /**
     * True from loadMore until showDeals or onError clears it, and reported to
     * PagingScrollListener through isLoading.
     */
    private boolean isLoading = false;
    int pageCount;

    //Filter
    private String priceRangeFilter = "";
    private String categoryFilter = "";
    private String retailerFilter = "";
    private String expiryFilter = "0";

    private SwipeRefreshLayout refreshLayout;

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr85");
    }

    private void bindViews(View view) {
        flyerList = (RecyclerView) view.findViewById(R.id.rv_flyer_deals);
        // The right icon lives in the activity's toolbar, not in this fragment's layout, so it is
        // looked up from the activity.
        rightIcon = (ImageView) getActivity().findViewById(R.id.icon_right);
        filterBar = (LinearLayout) view.findViewById(R.id.ll_filter);
        sortButton = (TextView) view.findViewById(R.id.btn_sort);
        filterCountView = (TextView) view.findViewById(R.id.tv_filter_count);
        filterButtonIcon = (ImageView) view.findViewById(R.id.btn_filter);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshLayout = view.findViewById(R.id.pull_down_refresh);
    }

    /**
     * The first page has no loading row yet, so the row is removed only when pagesRequested is
     * not 1. Paging stops at a page with fewer than pageSize (20) offers, an empty one included:
     * it sets lastPageReached and adds no loading row. isLoading is cleared last so the next page
     * can be requested.
     */
    private void showDeals(List<OfferDetail> deals) {

        if(pagesRequested!=1) {
            dealAdapter.removeLoading();
        }

        dealAdapter.addItems(deals);

        // Example: a page of 20 offers adds a loading row and keeps paging; a page of 13 marks the
        // last page.
        if(deals.size()>=pageSize) {
            dealAdapter.showLoading();
        } else {
            lastPageReached = true;
        }

        isLoading = false;
    }

    private void setListeners() {
        rightIcon.setOnClickListener(this);
        filterBar.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    /**
     * Only sortButton is used: it anchors the popup and takes the chosen title. A menu choice sets
     * sortOrder and restarts the list from page 1 with the current filters.
     */
    private void showSortMenu( TextView pinnedView, Hkb_account account, final AppPreferences appPreferences) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), sortButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sort, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                sortButton.setText(menuItem.getTitle());

                // Menu item to code: date descending "0", date ascending "1", price ascending "2",
                // price descending "3". Any other item leaves sortOrder as it was but still
                // reloads.
                if (menuItem.getItemId() == R.id.tv_date_dsc) {
                    sortOrder = "0";

                } else if(menuItem.getItemId() == R.id.tv_date_asc) {
                    sortOrder = "1";
                } else if(menuItem.getItemId() == R.id.tv_price_asc) {
                    sortOrder = "2";
                } else if(menuItem.getItemId() == R.id.tv_price_dsc) {
                    sortOrder = "3";
                }

                // A fresh empty adapter and layout manager drop the rows of the previous order
                // before page 1 arrives.
                dealAdapter = new DealFeedAdapter(getActivity(), new ArrayList<OfferDetail>());
                layoutManager = new LinearLayoutManager(getActivity());
                flyerList.setLayoutManager(layoutManager);
                flyerList.setAdapter(dealAdapter);
                // Reset so showDeals treats the next response as a first page and paging can
                // resume after a last page was reached.
                pageNumber = 1;
                pagesRequested = 1;
                lastPageReached = false;
                maxPages = 20;
                isLoading = false;
                pageCount = 0;
                progressBar.setVisibility(View.VISIBLE);

                dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                        sortOrder, "", pageNumber);

                // This listener is built on the new layoutManager, so it follows the list just
                // attached.
                flyerList.addOnScrollListener(new PagingScrollListener(layoutManager) {
                    @Override
                    public boolean isLastPage() {
                        return lastPageReached;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    @Override
                    protected void loadMore() {
                        // isLoading stays true until showDeals or onError clears it, so no other
                        // page is requested while one is pending.
                        isLoading = true;

                        pagesRequested++;
                        pageNumber++;

                        dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                                sortOrder, "", pageNumber);
                    }
                });
                // Returning true marks the menu click as handled.
                return true;
            }
        });

        popupMenu.show();
    }

    @Override
    public void onError(String message) {
        // Both spinners are cleared whichever request failed.
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        // A failed next page is requested again on the next scroll to the loading row.
        if (isLoading) {
            // Example: loadMore raised pageNumber from 2 to 3 and page 3 failed; both counters
            // return to 2, so the next loadMore asks for page 3 again. A failed first page has
            // isLoading false and is not rolled back.
            pagesRequested--;
            pageNumber--;
            isLoading = false;
        }

        // getActivity is null once the fragment is detached; the snackbar is then skipped.
        if (getActivity() != null) {
            SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View view) {
        // icon_right opens the search screen, btn_sort the sort popup, and ll_filter the filter
        // screen with filterListener to receive the choice.
        switch (view.getId()) {
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new FlyerSearchFragment());
                break;
            case R.id.btn_sort:
                showSortMenu(sortButton, null, null);
                break;
            case R.id.ll_filter:
                BaseActivity.replaceWithBackStack(new FlyerFilterFragment(filterListener));
        }
    }

    /**
     * Called by FlyerFilterFragment with the chosen filters. It recolours the filter bar, count
     * and icon, stores the four values and restarts the list from page 1 the same way a sort
     * choice does.
     */
    QuadStringCallback filterListener = new QuadStringCallback() {
        @Override
        public void onApply(String priceRange, String category, String retailer, String expiry) {
            AppUtils.tintLinearLayout(filterBar, Color.WHITE);
            filterCountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            filterButtonIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

            // onApply receives category before retailer, while searchOffers below takes retailer
            // before category; each field keeps its value under its own name.
            priceRangeFilter = priceRange;
            categoryFilter = category;
            retailerFilter = retailer;
            expiryFilter = expiry;

            dealAdapter = new DealFeedAdapter(getActivity(), new ArrayList<OfferDetail>());
            layoutManager = new LinearLayoutManager(getActivity());
            flyerList.setLayoutManager(layoutManager);
            flyerList.setAdapter(dealAdapter);
            pageNumber = 1;
            pagesRequested = 1;
            lastPageReached = false;
            maxPages = 20;
            isLoading = false;
            pageCount = 0;
            progressBar.setVisibility(View.VISIBLE);

            dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                    sortOrder, "", pageNumber);

            flyerList.addOnScrollListener(new PagingScrollListener(layoutManager) {
                @Override
                public boolean isLastPage() {
                    return lastPageReached;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMore() {
                    // Unlike the listener set in onCreateView, this one does not show progressBar
                    // while a later page loads.
                    isLoading = true;

                    pagesRequested++;
                    pageNumber++;

                    dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                            sortOrder, "", pageNumber);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First creation only: inflates, binds, and sets up the repository, adapter, paging and
        // refresh. Later calls reuse rootView with its loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_flyer, container, false);
            bindViews(rootView);
            configureToolbar();
            setListeners();

            dealLoader = new DealRepository(getContext(), this);
            // Page 1 with the initial filters and sortOrder "1".
            dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                    sortOrder, "", pageNumber);
            dealAdapter = new DealFeedAdapter(getActivity(), new ArrayList<OfferDetail>());

            layoutManager = new LinearLayoutManager(getActivity());
            flyerList.setLayoutManager(layoutManager);
            flyerList.setAdapter(dealAdapter);

            // Loads later pages as the list nears its end; this listener also shows progressBar,
            // which onSuccess or onError hides.
            flyerList.addOnScrollListener(new PagingScrollListener(layoutManager) {
                @Override
                public boolean isLastPage() {
                    return lastPageReached;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMore() {
                    isLoading = true;

                    pagesRequested++;
                    pageNumber++;
                    progressBar.setVisibility(View.VISIBLE);

                    dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                            sortOrder, "", pageNumber);
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The layout manager stays, so the paging listener built on it keeps working.
                    dealAdapter = new DealFeedAdapter(getActivity(), new ArrayList<OfferDetail>());
                    flyerList.setAdapter(dealAdapter);
                    // Same reset as a sort or filter change; filters and sortOrder are kept, so
                    // the refresh repeats the current query from page 1.
                    pageNumber = 1;
                    pagesRequested = 1;
                    lastPageReached = false;
                    maxPages = 20;
                    isLoading = false;
                    pageCount = 0;
                    progressBar.setVisibility(View.VISIBLE);

                    dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                            sortOrder, "", pageNumber);
                }
            });

        } else {
            // Returning from the back stack: the cached view and its rows are reused; only the
            // toolbar is reconfigured and a paging listener is added on the existing
            // layoutManager.
            configureToolbar();

            flyerList.addOnScrollListener(new PagingScrollListener(layoutManager) {
                @Override
                public boolean isLastPage() {
                    return lastPageReached;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMore() {
                    isLoading = true;

                    pagesRequested++;
                    pageNumber++;

                    dealLoader.searchOffers(priceRangeFilter, retailerFilter, categoryFilter, expiryFilter,
                            sortOrder, "", pageNumber);
                }
            });
        }

        return rootView;
    }

    @Override
    public <T> T[] onSuccess(T data) {

        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        showDeals((List) data);
        return null;
    }
}
