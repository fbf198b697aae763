/*
 * Shows deals from RemoteApi.fetchFilteredProducts in a vertical list that loads one more page
 * each time PagingScrollListener asks for it, sending the current discount, price range, brand and
 * sort order with every request. Pull-to-refresh, a pick in the sort popup and a filter returned
 * from DealFilterFragment through filterCallback each empty the list, put the paging fields back
 * to page 1 and fetch again. First-page replies go straight to loadCallback, while paging replies
 * pass through pagedCallback, which drops them once requestGeneration has moved on. The inflated
 * view is kept in rootView, so coming back to this fragment reuses the list already loaded.
 */
package com.jallanex.hk.c.deals.filter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.SimilarDealAdapter2;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.TripleStringCallback;
import com.jallanex.hk.c.components.PagingScrollListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.fragment.DealSearchFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.c.repository.RemoteApi;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the filter bar, the sort button and the activity's right toolbar icon all arrive in
 * onClick.
 */
public class AllDealsFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView dealList;
    private LinearLayout filterLayout;
    /**
     * 1-based page sent with each fetch; loadMore raises it and loadCallback.onError lowers it
     * again when a paging request fails.
     */
    int page = 1;
    /**
     * Filter values sent with every fetch; the "0" discount and empty strings are what goes out
     * before a filter is chosen, and only filterCallback replaces them.
     */
    public String filterDiscount = "0";
    public String filterPriceRange = "";
    public String filterBrand = "";
    private SimilarDealAdapter2 adapter;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * Set by showDeals once a short page arrives; while it is true the scroll listeners do not
     * call loadMore.
     */
    private boolean isLastPage = false;
    private int maxPages = 20;
    /**
     * A page with at least this many deals means more may follow.
     */
    private int pageSize = 20;
    /**
     * True from loadMore until showDeals or onError clears it; it holds back a second paging
     * request and tells onError that a page increment must be undone.
     */
    private boolean isLoading = false;
    int offset;
    private ImageView filterButton;
    private TextView filterCountText;
    private TextView sortButton;
    private ImageView rightIcon;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One of "0" to "3", set from the sort menu; the default matches the tv_date_dsc item.
     */
    private String sortOrder = "0";

    private RemoteApi loader;
    /**
     * Moves together with page; showDeals reads it to tell the first page from later ones.
     */
    private int pageNumber = 1;
    private boolean filterApplied;
    /**
     * Raised on every refresh, sort and filter reset; each paging request records the value it was
     * sent under.
     */
    private int requestGeneration;

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr84");
    }

    private void bindViews(View rootView) {
        dealList = rootView.findViewById(R.id.rv_deals);
        filterLayout = rootView.findViewById(R.id.ll_filter);
        sortButton = rootView.findViewById(R.id.btn_sort);
        // The right icon belongs to the activity's layout, so it is found through getActivity
        // rather than rootView.
        rightIcon = (ImageView) getActivity().findViewById(R.id.icon_right);
        filterCountText = rootView.findViewById(R.id.tv_filter_count);
        filterButton = rootView.findViewById(R.id.btn_filter);
        refreshLayout = rootView.findViewById(R.id.pull_down_refresh);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup and the first fetch run only when no view exists yet; a view recreated from the
        // back stack keeps its adapter, deals and paging fields, and the else branch only
        // re-applies the toolbar and adds a listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_deals, container, false);
            bindViews(rootView);
            configureToolbar();
            setClickListeners();
            loader = new RemoteApi(getContext());

            progressBar.setVisibility(View.VISIBLE);
            // The first page goes to loadCallback directly, so its reply is shown whatever
            // requestGeneration is by then.
            loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, loadCallback);

            adapter = new SimilarDealAdapter2(new ArrayList<Deal>(), getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
            dealList.setLayoutManager(layoutManager);
            dealList.setAdapter(adapter);

            // The scroll listener reads the fragment's fields, so every reset below changes what
            // it sees. A reset that replaces the layout manager also adds a listener bound to it.
            dealList.addOnScrollListener(new PagingScrollListener(layoutManager) {

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMore() {
                    // isLoading is set first so the listener does not ask again while this page is
                    // pending; with page at 1, the first call requests page 2.
                    isLoading = true;
                    pageNumber++;
                    page++;

                    progressBar.setVisibility(View.VISIBLE);
                    // The generation is captured now, so if a reset raises requestGeneration
                    // before this reply comes back, pagedCallback drops it instead of appending
                    // old results to the new list.
                    loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, pagedCallback(requestGeneration));
                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Same reset as the sort and filter paths.
                    pageNumber = 1;
                    isLastPage = false;
                    maxPages = 20;
                    isLoading = false;
                    offset = 0;
                    page = 1;


                    // A new adapter throws away every previously loaded deal rather than appending
                    // the refreshed page to them. The layout manager stays, so the paging listener
                    // built on it keeps working.
                    adapter = new SimilarDealAdapter2(new ArrayList<Deal>(), getActivity());
                    dealList.setAdapter(adapter);

                    // Any paging request still in flight now belongs to an older generation and is
                    // ignored when it returns.
                    requestGeneration++;
                    loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, loadCallback);
                }
            });

        } else {
            configureToolbar();

            // Binds to whatever the layoutManager field holds now, which the sort path may have
            // replaced.
            dealList.addOnScrollListener(new PagingScrollListener(layoutManager) {

                @Override
                public boolean isLastPage() {
                    return isLastPage;
                }

                @Override
                public boolean isLoading() {
                    return isLoading;
                }

                @Override
                protected void loadMore() {
                    isLoading = true;
                    pageNumber++;
                    page++;

                    progressBar.setVisibility(View.VISIBLE);
                    loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, pagedCallback(requestGeneration));
                }
            });
        }

        return rootView;
    }

    /**
     * Handles every first-page reply and, through pagedCallback, paging replies of the current
     * generation.
     */
    ArrayProvider loadCallback = new ArrayProvider() {
        @Override
        public void onError(String errorMessage) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // Only a failed paging request is undone: if page 3 fails, page and pageNumber go back
            // to 2, so the next scroll asks for page 3 again. A failed first page leaves isLoading
            // false, so nothing is rolled back.
            if (isLoading) {
                pageNumber--;
                page--;
                isLoading = false;
            }
            // The snackbar is shown only while the fragment is attached to an activity.
            if (getActivity() != null) {
                SnackbarHelper.showErrorSnackbar(
                        getActivity().findViewById(android.R.id.content),
                        errorMessage, Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public <T> T[] onSuccess(T result) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // The reply is used as a list of Deal without a check.
            showDeals((List) result);
            return null;
        }
    };

    /**
     * Wraps loadCallback for paging requests and forwards a reply only when generation still
     * equals requestGeneration.
     */
    private ArrayProvider pagedCallback(final int generation) {
        return new ArrayProvider() {
            @Override
            public void onError(String errorMessage) {
                if (generation == requestGeneration) loadCallback.onError(errorMessage);
            }

            @Override
            public <T> T[] onSuccess(T result) {
                if (generation == requestGeneration) loadCallback.onSuccess(result);
                return null;
            }
        };
    }


    private void showDeals(List<Deal> deals) {

        // After the first page, the loading footer added under the previous page is taken away
        // before the new deals are appended.
        if (pageNumber != 1) adapter.hideLoading();
        adapter.addItems(deals);

        // The footer stays while the server sends full pages. A page with fewer than pageSize (20)
        // deals, an empty one included, is the last one.
        if (deals.size() >= pageSize) adapter.showLoading();
        else isLastPage = true;

        // Clearing it lets the scroll listener ask for the next page, unless isLastPage was just
        // set.
        isLoading = false;
    }

    private void setClickListeners() {
        filterLayout.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Inflates the sort menu anchored to sortButton; a pick sets sortOrder, clears the list and
     * paging fields, and loads page 1 again.
     */
    private void showSortMenu(TextView anchor, Hkb_account selectedBank, AppPreferences session) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), sortButton);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_sort_deal, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // An item id not matched below keeps the previous sortOrder, but the list is still
                // reset and reloaded.
                sortButton.setText(item.getTitle());
                if (item.getItemId() == R.id.tv_date_dsc) {
                    sortOrder = "0";
                } else if (item.getItemId() == R.id.tv_date_asc) {
                    sortOrder = "1";
                } else if (item.getItemId() == R.id.tv_price_asc) {
                    sortOrder = "2";
                } else if (item.getItemId() == R.id.tv_price_dsc) {
                    sortOrder = "3";
                }


                // The old deals are discarded because they were ordered by the previous sortOrder.
                adapter = new SimilarDealAdapter2(new ArrayList<Deal>(), getActivity());
                layoutManager = new LinearLayoutManager(getActivity());
                dealList.setLayoutManager(layoutManager);
                dealList.setAdapter(adapter);

                pageNumber = 1;
                isLastPage = false;
                maxPages = 20;
                isLoading = false;
                offset = 0;
                page = 1;
                // Paging replies requested under the old order no longer match and are dropped.
                requestGeneration++;

                progressBar.setVisibility(View.VISIBLE);
                loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, loadCallback);

                dealList.addOnScrollListener(new PagingScrollListener(layoutManager) {

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    @Override
                    protected void loadMore() {
                        isLoading = true;
                        pageNumber++;
                        page++;

                        // Carries the same generation check as the other paging listeners.
                        loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, pagedCallback(requestGeneration));
                    }
                });

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Called by DealFilterFragment with the chosen brand, price range and discount; it marks the
     * filter bar as active and reloads page 1 with the new values.
     */
    TripleStringCallback filterCallback = new TripleStringCallback() {
        @Override
        public void onFilterApplied(String brand, String priceRange, String discount) {
            filterApplied = true;

            // The filter bar, its count text and its icon are recoloured to show that a filter is
            // in force.
            AppUtils.tintLinearLayout(filterLayout, Color.WHITE);
            filterCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            filterButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

            adapter = new SimilarDealAdapter2(new ArrayList<Deal>(), getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
            dealList.setLayoutManager(layoutManager);
            dealList.setAdapter(adapter);

            pageNumber = 1;
            isLastPage = false;
            maxPages = 20;
            isLoading = false;
            offset = 0;
            // Filtering restarts from page 1, as refresh and sort do.
            page = 1;
            requestGeneration++;

            // Stored before the fetch so this request and every later page carry the new filter.
            filterDiscount = discount;
            filterPriceRange = priceRange;
            filterBrand = brand;

            progressBar.setVisibility(View.VISIBLE);
            loader.fetchFilteredProducts(page, filterDiscount, filterPriceRange, filterBrand, sortOrder, loadCallback);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter:
                // The filter screen receives filterCallback so its choice comes back to this
                // instance.
                BaseActivity.replaceWithBackStack(new DealFilterFragment(filterCallback));
                break;
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new DealSearchFragment());
                break;
            case R.id.btn_sort:
                showSortMenu(sortButton, null, null);
                break;
        }
    }
}
