/*
 * Shows one page of the parent ActivitiesFragment's pager: the vouchers for one interval (month,
 * quarter, half year, year or all time), with their totals, an opening balance and an optional
 * account or category header. onCreate reads the arguments, and onCreateView then binds views,
 * applies the selection, the stored filters and the sort, and starts a background task that loads
 * 50 rows at a time as the list scrolls. onResume also asks BackendSync for a summary, and its
 * callback replaces the list. Filters, the sort choice and the tab to export are held in static
 * fields and in ActivitiesFragment's static per-tab flag maps, so a choice made on one page is
 * seen by every page. Filter, sort and export actions store their choice there and then notify or
 * refresh the parent's pager adapter. Pages created afterwards pick the choice up in
 * restoreFilters and applySortState, and an export runs in handlePendingExport after the next load
 * finishes.
 */
package com.jallanex.hk.c.fragment2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.adapter.AccountCategoryAdapter;
import com.jallanex.hk.adapter.VoucherAdapter;
import com.jallanex.hk.adapter.VouchersAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.Listenable;
import com.jallanex.hk.c.callback.OnFinishListener;
import com.jallanex.hk.c.callback.PairCallback;
import com.jallanex.hk.c.components.EndlessScrollListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.VoucherSummary;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ExcelExporter;
import com.jallanex.hk.util.VoucherReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on its own views and on two icons of the host activity, and registers itself as a
 * preference listener between onStart and onDestroy; the text and preference callbacks have empty
 * bodies.
 */
public class ActivityDetailsFragment extends BaseFragment implements View.OnClickListener, TextWatcher, Listenable, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * interval picks the header text in updateHeader and is passed to every query and to the
     * export; month and year come only from the MONTHLY_ argument keys in onCreate.
     */
    public String interval = "";
    public String month = "";
    public String year = "";
    /**
     * Page index from the position argument; it keys this page's entries in
     * ActivitiesFragment.visitedTabs and tabSelectedFlags.
     */
    private int position;
    View rootView;
    private RecyclerView activitiesList;
    private RecyclerView accountCategoryList;
    private ImageView filterButton;
    private LinearLayout filterLayout;
    /**
     * Parsed from the argument JSON in parseSelections; an id of 0 in both means no selection, and
     * then this code does not show the top header.
     */
    private Hkb_account selectedAccount;
    private Hkb_category selectedCategory;
    /**
     * Raw JSON from the category and account arguments, "{id:0}" when the key is missing; an empty
     * string skips parsing.
     */
    private String categoryJson;
    private String accountJson;
    private String accountType;
    private RelativeLayout topLayout;
    private TextView totalAmountText;
    private TextView sortButton;
    private ProgressBar progressBar;
    private LinearLayout placeholderLayout;
    private FloatingActionButton fabReceive;
    private FloatingActionButton fabBorrow;
    private FloatingActionButton fabPay;
    private FloatingActionButton fabLend;
    private LinearLayout navigationLayout;
    private TextView openingBalanceText;
    private ImageView iconRight;
    private ImageView middleIcon;
    private TextView filterCountText;
    private ImageView clearFilterButton;
    /**
     * Filter state is static, so every instance of this fragment shares it. typeFilter is "0" for
     * all, "1" for inflow or "2" for outflow. typeFilterIndex follows it as a number and is what
     * onResume sends to BackendSync.
     */
    private static int typeFilterIndex;
    private static String typeFilter = "0";
    /**
     * Search text chosen in the filter screen; restoreFilters copies it into filterText.
     */
    private static String queryFilter = "";
    /**
     * Ids kept as strings, "0" after a reset; restoreFilters turns them into accountId, categoryId
     * and eventId with Long.parseLong, and a non-numeric value throws there, which ends that
     * method early in its catch.
     */
    private static String accountFilter = "0";
    /**
     * Passed to every query and to the export; set from the selection JSON in parseSelections and
     * then possibly replaced by restoreFilters, which runs after it.
     */
    public long categoryId;
    public long accountId;
    private static String categoryFilter = "0";
    private static String eventFilter = "0";
    public long eventId;
    /**
     * Pager item plus one, set when a filter is applied or an export is asked for; being static,
     * it is the one key that handlePendingExport reads in every instance.
     */
    private static int tabPosition;
    private AppPreferences preferenceHelper;
    AccountCategoryAdapter accountCategoryAdapter;
    /**
     * Last sort picked from the menu, shared across pages; null until the first pick and empty
     * after clearFilters or resetFilterValues, and copied into sortClause only when this page's
     * tabSelectedFlags entry is set.
     */
    private static String sortLabel;
    private static String sortKey;
    private LinearLayoutManager layoutManager;
    /**
     * Disposed in onDestroy when it is non-null.
     */
    io.reactivex.rxjava3.disposables.Disposable disposable;

    /**
     * Filled in updateTransactionCount with summaryText.
     */
    public TextView transactionCountText;

    View footerView;

    /**
     * Both are built by updateHeader for the current interval.
     */
    String title;
    private String summaryText;

    /**
     * Returns true only when read and write external storage are both granted; if just one is
     * granted, handlePendingExport asks for both again.
     */
    private boolean hasStoragePermission() {
        int readPermission = ContextCompat.checkSelfPermission(BaseActivity.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(BaseActivity.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                writePermission == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    // Applies filter values handed over by MainActivity or set in the filter screen.
    private void restoreFilters() {
        // Runs in onCreateView after preferenceHelper exists, since the interval check reads it;
        // the whole body is one try, so a parse failure logs and skips the rest.
        try {

            // The interval preference, not the interval argument, picks the branch: all time shows
            // a filter count of 1 and takes the pending filters, any other value only tints the
            // filter controls.
            if (preferenceHelper.getInterval() != null) {
                if (preferenceHelper.getInterval().equalsIgnoreCase("ALL_TIME")) {
                    filterCountText.setText("1");

                    // MainActivity's pending values are read once and then set to null, so only
                    // the first page built after they are set applies them; a pending type of "1"
                    // gives index 1 and any other value gives 2.
                    if (MainActivity.pendingTypeFilter != null) {

                        if (MainActivity.pendingTypeFilter.equalsIgnoreCase("1"))
                            typeFilterIndex = 1;
                        else typeFilterIndex = 2;

                        typeFilter = MainActivity.pendingTypeFilter;
                        MainActivity.pendingTypeFilter = null;

                    }

                    if (MainActivity.pendingCategoryFilter != null) {
                        categoryFilter = MainActivity.pendingCategoryFilter;
                        MainActivity.pendingCategoryFilter = null;
                    }

                    // Replaces the categoryId from parseSelections with the shared category
                    // filter, which stays "0" unless a pending or applied filter set it.
                    categoryId = Long.parseLong(categoryFilter);

                } else {
                    filterCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                    filterButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                }
            }


            // filterListener fills visitedTabs for every tab and clearFilters empties it; a
            // missing entry counts as false, so only pages built after a filter was applied
            // restore it.
            if (ActivitiesFragment.visitedTabs.get(position) != null && ActivitiesFragment.visitedTabs.get(position)) {

                if (MainActivity.pendingTypeFilter != null) {

                    if (MainActivity.pendingTypeFilter.equalsIgnoreCase("1"))
                        typeFilterIndex = 1;
                    else typeFilterIndex = 2;

                    typeFilter = MainActivity.pendingTypeFilter;
                    MainActivity.pendingTypeFilter = null;

                }

                if (MainActivity.pendingCategoryFilter != null) {
                    categoryFilter = MainActivity.pendingCategoryFilter;
                    MainActivity.pendingCategoryFilter = null;
                }

                AppUtils.tintLinearLayout(filterLayout, Color.WHITE);
                filterCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                filterButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                accountId = Long.parseLong(accountFilter);
                categoryId = Long.parseLong(categoryFilter);
                // filterText is the search text that the queries, the filter screen and the export
                // receive.
                filterText = queryFilter;
                eventId = Long.parseLong(eventFilter);
                Log.d("filterresult", String.valueOf(accountId) + " " + String.valueOf(categoryId) + " " + filterText + " " + typeFilter + " " + eventFilter);
            }

        } catch (Exception e) {
            Log.d("Error", e.getMessage());

        }

    }

    private void applySortState() {
        // sortListener sets tabSelectedFlags for every tab; when this page's entry is set, the
        // query order becomes the picked sortKey and the sort button shows its label, otherwise
        // the default sortClause stays.
        if (ActivitiesFragment.tabSelectedFlags.get(position) != null && ActivitiesFragment.tabSelectedFlags.get(position)) {
            sortClause = sortKey;
            sortButton.setText(sortLabel);
        }
    }

    /**
     * Gets the sort key and menu title from showSortMenu, stores both statically, marks every tab
     * index from 0 to the tab count inclusive, then asks the parent's pager adapter to refresh;
     * with 3 tabs the loop sets indices 0 to 3.
     */
    PairCallback sortListener = new PairCallback() {
        @Override
        public void onResult(@NonNull String first, @NonNull String second) {
            sortKey = first;
            sortLabel = second;
            for (int i = 0; i < ((ActivitiesFragment) getParentFragment()).tabLayout.getTabCount() + 1; i++) {
                ActivitiesFragment.tabSelectedFlags.put(i, true);
            }
            ((ActivitiesFragment) getParentFragment()).pagerAdapter.refresh();
        }

    };

    /**
     * Loads one page of vouchers and the period totals off the main thread, then updates the
     * totals and appends the page to the list; onCreateView and loadMore use it when the interval
     * preference is not all time.
     */
    private class LoadVouchersTask extends
            AsyncTask<Void, Void, VoucherSummary> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the query starts; onPostExecute hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected VoucherSummary doInBackground(Void... params) {
            // limitClause() reads currentPage, which loadMore has already advanced, so each run
            // fetches the next 50 rows; year and month go in the same alternating pattern that the
            // three total calls below share.
            List<Hkb_voucher> list = VoucherReport.findVouchers("", accountId, categoryId, eventId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year, limitClause(), filterText, sortClause);
            Log.d("ListTr", list.toString());
            // Totals start at 0 and are filled by three more queries that use the same filters but
            // are not given the limit clause, so they do not depend on which page is loading.
            VoucherSummary data = new VoucherSummary(list, 0, 0);
            data.setIncomeTotal(VoucherReport.incomeTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            data.setExpenseTotal(VoucherReport.expenseTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            data.setPriorPeriodTotal(VoucherReport.priorPeriodTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            return data;
        }

        @Override
        protected void onPostExecute(VoucherSummary result) {
            super.onPostExecute(result);
            Log.d("ActivityDetails", "In post execute2");
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Runs for every page and builds a new header adapter each time with this run's
            // totals.
            setupAccountCategory(result.getIncomeTotal(), result.getExpenseTotal(), result.getPriorPeriodTotal());
            // The prior-period total is shown as the opening balance.
            openingBalanceText.setText(String.format("Opening balance this month was %s", AppUtils.formatAmountWithCurrency(result.getPriorPeriodTotal(), preferenceHelper.getFormatLimit(), true)));

            // Type "0" shows inflow plus outflow, "1" inflow only and "2" outflow only. For
            // example, income 500 and expense 200 under "0" shows 700. Any other value leaves
            // the previous text in place.
            if (typeFilter.equals("0")) {
                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getIncomeTotal() + result.getExpenseTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (0) ", String.valueOf(result.getIncomeTotal() + result.getExpenseTotal()));
            } else if (typeFilter.equals("1")) {
                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getIncomeTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (1) ", String.valueOf(result.getIncomeTotal()));
            } else if (typeFilter.equals("2")) {
                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getExpenseTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (2) ", String.valueOf(result.getExpenseTotal()));
            }

            Log.d("ActivityDetails", totalAmountText.getText().toString() + "2");

            // Holds every page shown so far; the first page starts a new list. The export and the
            // transaction count therefore cover all shown rows. It must be set before
            // handlePendingExport so the export sees the new rows.
            if (pagesLoaded == 1) vouchers = new ArrayList<>();
            else vouchers = new ArrayList<>(vouchers);
            vouchers.addAll(result.getVouchers());

            handlePendingExport();

            // A page with rows goes to the adapter, and so does an empty later page when rows are
            // already shown; only an empty first load shows the placeholder. For example, a third
            // page with 0 rows after 100 shown hides the loader, adds nothing and sets allLoaded.
            if (result.getVouchers().size() > 0 || voucherAdapter.getItemCount() > 0) {

                // From the second page on, the loader row that the previous page added is removed
                // before the new rows are appended.
                if (pagesLoaded != 1) {
                    voucherAdapter.hideLoader();
                }
                voucherAdapter.addVouchers(result.getVouchers());

                // A page with fewer rows than pageSize (50) is the last one, so allLoaded becomes
                // true and loading stops.
                if (result.getVouchers().size() >= pageSize) {
                    voucherAdapter.showLoader();
                } else
                    allLoaded = true;

                // Cleared only on this branch, which lets the scroll listener ask for the next
                // page.
                isLoading = false;
            } else {
                activitiesList.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same paging and list handling as LoadVouchersTask, used when the interval preference is all
     * time; unlike it, onPostExecute does not rebuild the account/category header.
     */
    private class AllTimeLoadTask extends
            AsyncTask<Void, Void, VoucherSummary> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected VoucherSummary doInBackground(Void... params) {
            // Queries by typeFilter, the type picked in the filter, like LoadVouchersTask. The
            // total shown below is chosen by typeFilter too.
            List<Hkb_voucher> list = VoucherReport.findVouchers("", accountId, categoryId, eventId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year, limitClause(), filterText, sortClause);
            VoucherSummary data = new VoucherSummary(list, 0, 0);
            data.setIncomeTotal(VoucherReport.incomeTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            data.setExpenseTotal(VoucherReport.expenseTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            data.setPriorPeriodTotal(VoucherReport.priorPeriodTotal(accountId, categoryId, Integer.parseInt(typeFilter), interval, year, month, year, month, year, month, year));
            return data;
        }

        @Override
        protected void onPostExecute(VoucherSummary result) {
            super.onPostExecute(result);

            Log.d("ActivityDetails", "In post execute");
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            openingBalanceText.setText(String.format("Opening balance this month was %s", AppUtils.formatAmountWithCurrency(result.getPriorPeriodTotal(), preferenceHelper.getFormatLimit(), true)));
            if (typeFilter.equals("0")) {

                Log.d("Inflow/Outflow", String.valueOf(result.getIncomeTotal()) + "/" + String.valueOf(result.getExpenseTotal()));

                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getIncomeTotal() + result.getExpenseTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (0) ", String.valueOf(result.getIncomeTotal() + result.getExpenseTotal()));
            } else if (typeFilter.equals("1")) {
                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getIncomeTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (1) ", String.valueOf(result.getIncomeTotal()));
            } else if (typeFilter.equals("2")) {
                totalAmountText.setText(AppUtils.formatAmountWithCurrency(result.getExpenseTotal(), preferenceHelper.getFormatLimit(), true));
                Log.d("PKRValue (2) ", String.valueOf(result.getExpenseTotal()));
            }

            Log.d("ActivityDetails", totalAmountText.getText().toString());

            // Collects pages the same way as LoadVouchersTask, so the export and the count see
            // every shown row.
            if (pagesLoaded == 1) vouchers = new ArrayList<>();
            else vouchers = new ArrayList<>(vouchers);
            vouchers.addAll(result.getVouchers());

            handlePendingExport();

            if (result.getVouchers().size() > 0 || voucherAdapter.getItemCount() > 0) {

                if (pagesLoaded != 1) {
                    voucherAdapter.hideLoader();
                }
                voucherAdapter.addVouchers(result.getVouchers());

                if (result.getVouchers().size() >= pageSize) {
                    voucherAdapter.showLoader();
                } else
                    allLoaded = true;

                isLoading = false;

            } else {
                activitiesList.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Default order passed to the queries and the export: descending by year, month, day and then
     * id, so the newest rows come first; applySortState can replace it.
     */
    private String sortClause = "vchyear desc,month DESC,vchday desc,id desc";

    /**
     * Receives the summary that onResume requests. It treats the generic data as a VoucherSummary
     * and always returns null.
     */
    ArrayProvider dataCallback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T data) {
            VoucherSummary voucherSummary = (VoucherSummary) data;
            progressBar.setVisibility(View.GONE);
            setupAccountCategory(voucherSummary.getIncomeTotal(), voucherSummary.getExpenseTotal(), voucherSummary.getPriorPeriodTotal());
            // Hides the opening balance line that the paging tasks fill.
            openingBalanceText.setVisibility(View.GONE);
            // Replaces the collected pages with the summary's list, so a later export uses this
            // list.
            vouchers = voucherSummary.getVouchers();

            // voucherAdapter is cleared and refilled, but when the list is not empty a new
            // VouchersAdapter with a new layout manager is set on activitiesList below, and that
            // is the adapter the list then shows.
            voucherAdapter.clearVouchers();
            voucherAdapter.addVouchers(vouchers);
            Log.i("accountname", vouchers.toString());

            handlePendingExport();

            if (voucherSummary.getVouchers().size() > 0) {

                VouchersAdapter vouchersAdapter = new VouchersAdapter(getActivity(), voucherSummary.getVouchers(), "", ActivityDetailsFragment.this, accountId);
                activitiesList.setLayoutManager(new LinearLayoutManager(getActivity()));
                activitiesList.setNestedScrollingEnabled(false);
                activitiesList.setAdapter(vouchersAdapter);

            } else {
                activitiesList.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
            }
            return null;
        }

        @Override
        public void onError(String error) {
            // A failed summary hides the progress bar and the list and shows the placeholder.
            progressBar.setVisibility(View.GONE);
            activitiesList.setVisibility(View.GONE);
            placeholderLayout.setVisibility(View.VISIBLE);
        }
    };


    /**
     * FilterFragment calls this after onClick has handed it the current values. It stores the
     * choices in the static filters, records the current tab, marks every tab as visited and
     * notifies the parent's pager adapter, so restoreFilters applies the choices on pages built
     * afterwards.
     */
    OnFinishListener filterListener = new OnFinishListener() {
        @Override
        public void onFilterApplied(String from, @NonNull String type, String amount, String account, String category, String event, String query) {
            // type must be numeric text such as "2", or Integer.valueOf throws here.
            typeFilterIndex = Integer.valueOf(type);
            typeFilter = type;
            accountFilter = account;
            categoryFilter = category;
            // The amount argument is not stored.
            queryFilter = query;
            eventFilter = event;

            // Pager item 0 is stored as tabPosition 1.
            tabPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem() + 1;

            for (int i = 0; i < ((ActivitiesFragment) getParentFragment()).tabLayout.getTabCount() + 1; i++) {
                ActivitiesFragment.visitedTabs.put(i, true);
            }

            Log.d("filterlistener", String.valueOf(accountFilter) + " " + String.valueOf(categoryFilter) + " " + String.valueOf(queryFilter) + " " + typeFilter + " " + eventFilter);
            ((ActivitiesFragment) getParentFragment()).pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinish() {
            // Clearing goes through the clear button's click, which reaches clearFilters through
            // onClick.
            clearFilterButton.performClick();
        }
    };

    /**
     * Rows shown so far, used by the export and the transaction count; each finished page builds a
     * new list, copying the old rows before appending, instead of changing the old list in place.
     */
    private List<Hkb_voucher> vouchers = new ArrayList<>();
    private VoucherAdapter voucherAdapter;

    /**
     * Both start at 1 and loadMore raises them together. pagesLoaded decides whether a finished
     * page starts a new list and whether the loader row is removed, and currentPage sets the row
     * offset in limitClause.
     */
    private int pagesLoaded = 1;
    /**
     * Set once a page returns fewer than pageSize rows; the scroll listener reports it as the last
     * page.
     */
    private boolean allLoaded = false;
    private int pageSize = 50;
    /**
     * Set by loadMore and cleared when a page with rows is added, so only one load runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Search text used by the queries, sent to the filter screen under "amount" and passed to the
     * export; restoreFilters sets it from queryFilter.
     */
    private String filterText = "";
    int currentPage = 1;

    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult.
     */
    private static final int STORAGE_REQUEST = 101;
    private static final int REQUEST_ADD_TRANSACTION = 100;

    /**
     * Set to 1 when the all-time preference is "income", in any case, and to 2 otherwise, before
     * each all-time load.
     */
    int voucherType = 1;


    // Builds the limit clause for the current page.
    private String limitClause() {

        // The window is built from currentPage in steps of 50: page 1 gives "limit 0,50" and page
        // 2 gives "limit 50,50" (offset, then the number of rows).
        int endPoint = currentPage * (pageSize);
        int startPoint = endPoint - (pageSize);

        return "limit " + startPoint + "," + pageSize;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated into a local; bindViews stores it in the rootView field that
        // updateTransactionCount reads later.
        View rootView = inflater.inflate(R.layout.fragment_activities_details, container, false);

        // bindViews must run first, because parseSelections tints and shows the views it finds.
        bindViews(rootView);
        parseSelections();

        // Created only here, so restoreFilters, the loads and the callbacks can use it;
        // onActivityCreated and onStart come later in the lifecycle and rely on it too.
        preferenceHelper = new AppPreferences(getActivity());


        // restoreFilters may replace the ids from parseSelections and applySortState may replace
        // sortClause, so both must run before the first load below.
        restoreFilters();

        applySortState();


        setClickListeners();


        // Starts empty and gets its rows from the load tasks; interval and accountId are taken as
        // they stand after restoreFilters.
        voucherAdapter = new VoucherAdapter(getActivity(), new ArrayList<>(), interval, this, accountId);

        layoutManager = new LinearLayoutManager(getActivity());
        activitiesList.setLayoutManager(layoutManager);
        activitiesList.setNestedScrollingEnabled(false);
        activitiesList.setAdapter(voucherAdapter);

        // No load has started yet, so summaryText counts an empty list here; onResume builds it
        // again.
        updateHeader();

        ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem();


        // The all-time branch starts AllTimeLoadTask, which queries by typeFilter like the later
        // all-time pages. When getInterval() is null, nothing is loaded.
        if (preferenceHelper.getInterval() != null) {
            if (preferenceHelper.getInterval().equalsIgnoreCase("ALL_TIME")) {
                if (preferenceHelper.getAllTime().equalsIgnoreCase("income"))
                    voucherType = 1;
                else
                    voucherType = 2;

                new AllTimeLoadTask().execute();
            } else {

                LoadVouchersTask voucherTask = new LoadVouchersTask();
                voucherTask.execute();
            }
        }

        // Pages more rows in as the list scrolls: EndlessScrollListener calls loadMore, and
        // isLastPage and isLoading report allLoaded and isLoading.
        activitiesList.addOnScrollListener(new

                EndlessScrollListener(layoutManager) {
                    @Override
                    public boolean isLastPage() {
                        return allLoaded;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    @Override
                    protected void loadMore() {

                        // The counters move before the task starts, so limitClause asks for the
                        // next window; the first call gives page 2 and "limit 50,50".
                        isLoading = true;
                        pagesLoaded++;
                        currentPage++;
                        if (preferenceHelper.getInterval() != null) {
                            if (preferenceHelper.getInterval().equalsIgnoreCase("ALL_TIME")) {
                                if (preferenceHelper.getAllTime().equalsIgnoreCase("income"))
                                    voucherType = 1;
                                else
                                    voucherType = 2;

                                new AllTimeLoadTask().

                                        execute();
                            } else {

                                LoadVouchersTask voucherTask = new LoadVouchersTask();
                                voucherTask.execute();
                            }
                        }

                    }

                });

        return rootView;
    }

    /**
     * Builds a new adapter each call. debit is inflow and credit is outflow.
     */
    private void setupAccountCategory(double debit, double credit, double openingBalance) {
        accountCategoryAdapter = new AccountCategoryAdapter(getActivity(), selectedAccount, selectedCategory, getFragmentManager(), debit, credit, accountType, openingBalance, month, year, interval);
        accountCategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountCategoryList.setNestedScrollingEnabled(false);
        accountCategoryList.setAdapter(accountCategoryAdapter);
        accountCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the selection JSON into the account, the category and their ids, and shows the header
     * with zero totals when either is set. The whole body is one try, so an exception at any step
     * skips the steps after it.
     */
    private void parseSelections() {
        Gson gson;
        try {
            AppUtils.tintLinearLayout(filterLayout, Color.WHITE);
            filterCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            filterButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            if (!categoryJson.equals("")) {
                gson = new Gson();
                selectedCategory = gson.fromJson(categoryJson, Hkb_category.class);
                categoryId = selectedCategory.getId();
                Log.d("category_id", String.valueOf(categoryId));
            }
            if (!accountJson.equals("")) {
                gson = new Gson();
                selectedAccount = gson.fromJson(accountJson, Hkb_account.class);
                accountId = selectedAccount.getId();

                Log.d("account_id", String.valueOf(accountId));

            }
            // With both ids 0, nothing here changes; with either set, the header shows zero totals
            // until a load rebuilds it, and the sort and filter controls are hidden.
            if (selectedAccount.getId() != 0 || selectedCategory.getId() != 0) {
                topLayout.setVisibility(View.VISIBLE);
                setupAccountCategory(0, 0, 0);
                sortButton.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);

            }

            // Cash, Savings and Bank, compared ignoring case, hide the navigation layout; the
            // default account type "Cash" from onCreate does so too.
            if (accountType.equalsIgnoreCase("Cash") || accountType.equalsIgnoreCase("Savings") || accountType.equalsIgnoreCase("Bank")) {
                navigationLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up this page's views in the inflated layout, except the two icons, which come from the
     * host activity's view tree and not from root.
     */
    private void bindViews(View root) {
        this.rootView = root;

        activitiesList = root.findViewById(R.id.rv_activities);
        accountCategoryList = root.findViewById(R.id.rv_account_category);
        filterButton = root.findViewById(R.id.btn_filter);
        filterLayout = root.findViewById(R.id.ll_filter);
        topLayout = root.findViewById(R.id.rl_top);
        // The view with id btn_add_transaction serves as the total amount label.
        totalAmountText = root.findViewById(R.id.btn_add_transaction);
        sortButton = root.findViewById(R.id.btn_sort);
        placeholderLayout = root.findViewById(R.id.ll_placeholder);
        fabReceive = root.findViewById(R.id.fab_receive);
        fabBorrow = root.findViewById(R.id.fab_borrow);
        fabPay = root.findViewById(R.id.fab_pay);
        fabLend = root.findViewById(R.id.fab_lend);
        navigationLayout = root.findViewById(R.id.ll_navigation);
        progressBar = root.findViewById(R.id.progress_bar);
        openingBalanceText = root.findViewById(R.id.tv_opening_balance);
        TextView filterText = root.findViewById(R.id.tv_filter_applied);
        clearFilterButton = root.findViewById(R.id.iv_clear_filter);
        iconRight = getActivity().findViewById(R.id.icon_right);
        middleIcon = getActivity().findViewById(R.id.icon_middle);

        ScrollView scrollView = root.findViewById(R.id.scroll);
        filterCountText = (TextView) root.findViewById(R.id.tv_filter_count);
        TextView filterCountText2 = (TextView) root.findViewById(R.id.tv_filter_count2);
    }

    /**
     * Clears all three per-tab flag maps and the stored filters, so rebuilt pages, which in all
     * time read categoryFilter, come back unfiltered.
     */
    private void clearFilters() {

        // With the maps emptied, later pages get null for every tab and so restore no filter or
        // sort and run no pending export.
        ActivitiesFragment.visitedTabs.clear();
        ActivitiesFragment.tabSelectedFlags.clear();
        ActivitiesFragment.tabCheckedFlags.clear();
        accountId = 0;
        categoryId = 0;
        accountFilter = "0";
        categoryFilter = "0";
        typeFilterIndex = 0;
        typeFilter = "0";
        queryFilter = "";
        sortKey = "";
        sortLabel = "";
        eventFilter = "0";

        ((ActivitiesFragment) getParentFragment()).pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Every click goes to onClick; the two activity icons take this page as their listener, which
     * replaces any listener set on them earlier.
     */
    private void setClickListeners() {
        filterButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        fabBorrow.setOnClickListener(this);
        fabLend.setOnClickListener(this);
        fabPay.setOnClickListener(this);
        fabReceive.setOnClickListener(this);
        clearFilterButton.setOnClickListener(this);
        iconRight.setOnClickListener(this);
        middleIcon.setOnClickListener(this);
    }

    /**
     * Builds title and summaryText for the interval argument, indexing the parent's per-interval
     * lists by the pager's current item. Any exception, such as an index past the end of a list or
     * a month name that will not parse, is printed and leaves both values as they were.
     */
    private void updateHeader() {
        try {

            if (interval.equals("MONTHLY")) {

                int currPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem();

                List<NamedCount> data = ((ActivitiesFragment) getParentFragment()).monthlyItems;

                String monthName = data.get(currPosition).getName();

                // Parses a short month name in the default locale only to log its number: "Mar"
                // gives Calendar.MONTH 2, which is logged as 3.
                SimpleDateFormat inFormat = new SimpleDateFormat("MMM");
                Date date = inFormat.parse(monthName);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                int monthInt = cal.get(Calendar.MONTH) + 1;

                Log.d("CURR", monthInt + "/" + data.get(currPosition).getCount());

                title = data.get(currPosition).getName() + " " + data.get(currPosition).getCount();

                // The count is the size of vouchers when this runs, so it changes only when
                // updateHeader runs again.
                summaryText = "Monthly : " + vouchers.size() + " Transaction(s)";

            } else if (interval.equals("QUARTERLY")) {

                int currPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem();

                String data = ((ActivitiesFragment) getParentFragment()).quarterlyItems.get(currPosition).toString();
                Log.d("quater", data);
                title = data;
                summaryText = "Quaterly : " + vouchers.size() + " Transaction(s)";


            } else if (interval.equals("HALF_YEARLY")) {

                int currPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem();

                String data = ((ActivitiesFragment) getParentFragment()).halfYearlyItems.get(currPosition).getLabel();
                Log.d("halfyearly", data);
                title = data;
                summaryText = "Half Yearly : " + vouchers.size() + " Transaction(s)";


            } else if (interval.equals("YEARLY")) {

                int currPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem();

                String data = ((ActivitiesFragment) getParentFragment()).yearlyItems.get(currPosition);
                Log.d("yearly", data);
                title = data;
                summaryText = "Yearly : " + vouchers.size() + " Transaction(s)";

            } else if (interval.equals("ALL_TIME")) {
                // All time needs no pager index.
                String data = "All Time";
                Log.d("all_time", data);
                title = data;
                summaryText = title + " : " + vouchers.size() + " Transaction(s)";
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }


    // Exports the list once when an export was requested for the current tab.
    private void handlePendingExport() {

        // tabPosition is static, so each instance checks the same key, and the first one to finish
        // a load with the flag set exports its own list.
        if (ActivitiesFragment.tabCheckedFlags.get(tabPosition) != null && ActivitiesFragment.tabCheckedFlags.get(tabPosition)) {
            if (hasStoragePermission()) {
                exportReport();
            } else {
                requestStoragePermission();
            }

            // The flag is cleared whether the export ran or permission was requested; a granted
            // request exports from onRequestPermissionsResult instead.
            ActivitiesFragment.tabCheckedFlags.put(tabPosition, false);
        }

    }


    /**
     * A granted STORAGE_REQUEST leads to exportReport; a refusal exports nothing. Empty results, as
     * when the request is interrupted, go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            // Only the first entry of grantResults is read, which is READ_EXTERNAL_STORAGE in the
            // order requestStoragePermission uses.
            if (requestCode == STORAGE_REQUEST && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                exportReport();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Anchors the menu on the sort button. A pick passes AppUtils.getVoucherSortOrder's text for
     * the item and the item title to sortListener, and returning true marks the click as handled.
     */
    private void showSortMenu(final ImageView ivSortOrder, final Hkb_account account, final AppPreferences helper) {
        PopupMenu sortOrderMenu = new PopupMenu(getActivity(), sortButton);
        sortOrderMenu.getMenuInflater().inflate(R.menu.menu_sort, sortOrderMenu.getMenu());
        sortOrderMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sortListener.onResult(AppUtils.getVoucherSortOrder(item.getItemId()), item.getTitle().toString());
                return true;
            }
        });
        sortOrderMenu.show();
    }

    /**
     * Requested through the fragment, so the answer comes to this fragment's
     * onRequestPermissionsResult under STORAGE_REQUEST.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, STORAGE_REQUEST);
    }


    /**
     * Resets the same static filters and ids as clearFilters, but leaves the per-tab flag maps and
     * the pager adapter untouched, so no page is reloaded by this call.
     */
    public void resetFilterValues() {
        accountId = 0;
        categoryId = 0;
        accountFilter = "0";
        categoryFilter = "0";
        typeFilterIndex = 0;
        typeFilter = "0";
        eventFilter = "0";
        sortKey = "";
        sortLabel = "";
        queryFilter = "";

    }

    /**
     * Exports the rows collected so far with the filters in effect; returns early when the
     * fragment has no activity.
     */
    public void exportReport() {

        if (getActivity() == null) return;


        ExcelExporter.exportTransactionsToExcel(
                getActivity(), interval, month, year,
                vouchers,
                accountId, categoryId, eventFilter, typeFilter,
                filterText, sortClause
        );
    }

    /**
     * Runs after onCreateView, so it relies on preferenceHelper and selectedAccount set there; it
     * only logs the preference stored under the account id.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("loadingChanges", "Entered");
        Log.d("loadingChanges", "Entered");

        Log.d("name", preferenceHelper.getString(selectedAccount.getId().toString()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from the transaction screen with a true "refresh" extra makes the
        // parent's pager adapter refresh; any other code or result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_TRANSACTION:
                    if (data != null && data.getExtras().getBoolean("refresh")) {
                        ((ActivitiesFragment) getParentFragment()).pagerAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The filter button opens FilterFragment with the current values
        // and filterListener, which receives the result. The transaction buttons open
        // TransactionActivity, whose result comes back through onActivityResult.
        Intent intent;

        switch (v.getId()) {
            case R.id.btn_filter:
                Fragment fragment = new FilterFragment(filterListener);
                Bundle args = new Bundle();
                args.putString("amount", filterText);
                args.putLong("account_id", accountId);
                args.putLong("category_id", categoryId);
                args.putString("type", typeFilter);
                args.putLong("event_id", eventId);
                fragment.setArguments(args);
                BaseActivity.replaceWithBackStack(fragment);
                break;

            case R.id.btn_add_transaction:
                intent = new Intent(getActivity(), TransactionActivity.class);
                // This case sends transaction type 1, while the four floating buttons send 3, each
                // with its own use case.
                intent.putExtra("transaction_type", 1);
                intent.putExtra("use_case", "pay");
                startActivityForResult(intent, REQUEST_ADD_TRANSACTION);
                break;
            case R.id.fab_receive:
                intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("transaction_type", 3);
                intent.putExtra("use_case", "receive");
                startActivityForResult(intent, REQUEST_ADD_TRANSACTION);
                break;

            case R.id.fab_pay:
                intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("transaction_type", 3);
                intent.putExtra("use_case", "pay");
                startActivityForResult(intent, REQUEST_ADD_TRANSACTION);
                break;

            case R.id.fab_borrow:
                intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("transaction_type", 3);
                intent.putExtra("use_case", "borrow");
                startActivityForResult(intent, REQUEST_ADD_TRANSACTION);
                break;

            case R.id.fab_lend:
                intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("transaction_type", 3);
                intent.putExtra("use_case", "lend");
                startActivityForResult(intent, REQUEST_ADD_TRANSACTION);
                break;

            case R.id.iv_clear_filter:
                clearFilters();
                break;

            case R.id.btn_sort:
                showSortMenu(clearFilterButton, null, new AppPreferences(getActivity()));
                break;

            case R.id.icon_right:

                // Export request: stores the current tab as pager item plus one, marks only that
                // tab in tabCheckedFlags and notifies the pager adapter. With item 1 and 3 tabs,
                // indices 0 to 3 are written and only 2 is true.
                tabPosition = ((ActivitiesFragment) getParentFragment()).viewPager.getCurrentItem() + 1;

                // Marks only the current tab for export.
                for (int i = 0; i < ((ActivitiesFragment) getParentFragment()).tabLayout.getTabCount() + 1; i++) {
                    if (i == tabPosition) {
                        ActivitiesFragment.tabCheckedFlags.put(i, true);
                    } else {
                        ActivitiesFragment.tabCheckedFlags.put(i, false);

                    }
                }

                ((ActivitiesFragment) getParentFragment()).pagerAdapter.notifyDataSetChanged();

                break;

            case R.id.icon_middle:

                // Opens the search screen and adds it to the back stack.
                BaseActivity.replaceWithBackStack(new DealSearchFragment());

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, and the JSON fields and interval stay null.
        if (getArguments() != null) {
            // Missing keys default to "{id:0}", which Gson's lenient parsing reads as an object
            // with id 0, the no-selection case in parseSelections.
            categoryJson = getArguments().getString("category", "{id:0}");
            accountJson = getArguments().getString("account", "{id:0}");
            accountType = getArguments().getString("account_type", "Cash");
            // Has no default, so it is null when the key is missing.
            interval = getArguments().getString("budget_interval");
            String month = getArguments().getString("YEARLY_MONTH");
            // The month and year fields come from the MONTHLY_ keys; the other period keys are
            // read into locals here.
            this.month = getArguments().getString("MONTHLY_MONTH");
            this.year = getArguments().getString("MONTHLY_YEAR");
            String range = getArguments().getString("HALF_YEARLY_RANGE");
            String year = getArguments().getString("HALF_YEARLY_YEAR");
            String quarterRange = getArguments().getString("QUARTERLY_RANGE");
            String quarterYear = getArguments().getString("QUARTERLY_YEAR");
            // Defaults to 0 when the key is missing.
            position = getArguments().getInt("position");
            boolean checkHistory = getArguments().getBoolean("is_history_check", false);

            Log.d("loadingChanges", "Entered");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onStart, dismisses the header's showcase and disposes
        // the subscription. One try covers all three steps, so an exception in one skips the steps
        // after it.
        try {
            preferenceHelper.unregisterListener(getActivity(), this);
            this.accountCategoryAdapter.dismissShowcase();
            if (disposable != null)
                disposable.dispose();
            Log.d("lifeCycle", "onDestroy");
        } catch (Exception ex) {

        }
    }


    @Override
    public void onResume() {
        // Requests this period's summary with the current filters before super.onResume; the
        // result arrives in dataCallback.
        BackendSync.loadVoucherSummary(new AppPreferences(getActivity()), month, year, interval, String.valueOf(typeFilterIndex), eventId, accountId, categoryId, "", "", filterText, sortClause, dataCallback);

        super.onResume();

        Log.d("Resume", "resume called ");
        try {

            updateHeader();
            // Shows the summaryText that updateHeader built on the line above, so these two calls
            // must keep this order.
            updateTransactionCount(footerView);

        } catch (Exception ex) {

            Log.d("ACD-Err", ex.getMessage());

        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Paired with unregisterListener in onDestroy; any exception is swallowed.
            preferenceHelper.registerListener(getActivity(), this);
        } catch (Exception er) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void updateTransactionCount(View view) {
        // Looks the count view up in rootView, which bindViews set, and shows summaryText in it.
        transactionCountText = (TextView) rootView.findViewById(R.id.tv_transaction_count);

        transactionCountText.setText(summaryText);

    }
}
