/*
 * Hosts the app's main screen: a navigation drawer, a five-tab bottom strip, and a backup panel
 * that reports records not yet uploaded. onCreate binds views and sets observers, then sets up the
 * drawer, header and tabs, shows the dashboard and uploads a stored activity log; screens are
 * swapped through BaseActivity's static replace helpers. Public static fields and LiveData
 * instances let other classes update the header name, post toasts, report back-stack depth and
 * start a panel recount. The panel state (0 hidden, 1 pending, 2 in progress, 3 successful, 4
 * failed) is saved in AppPreferences by setSyncState and chosen in updateSyncUi from DataCache's
 * pending count and the static flags syncInProgress and syncHidden. setupDrawer must run before
 * setupHeader, because it assigns the header views that setupHeader fills.
 */
package com.jallanex.hk.c.activity;

import com.jallanex.hk.c.app.AppConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ActionCallback;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.database.Hk_activity;
import com.jallanex.hk.c.dialog.BackupNoteDialog;
import com.jallanex.hk.c.dialog.SyncRecordsDialog;
import com.jallanex.hk.c.fragment.AboutFragment;
import com.jallanex.hk.c.fragment.EditProfileFragment;
import com.jallanex.hk.c.fragment.NotificationsFragment;
import com.jallanex.hk.c.fragment.SettingsFragment;
import com.jallanex.hk.c.deals.filter.DealDetailsFragment;
import com.jallanex.hk.c.deals.list.HomeFragment;
import com.jallanex.hk.c.fragment2.AddBudgetFragment;
import com.jallanex.hk.c.fragment2.AddCategoryFragment;
import com.jallanex.hk.c.fragment2.AddSavingFragment;
import com.jallanex.hk.c.fragment2.AllAccountsFragment;
import com.jallanex.hk.c.fragment2.BudgetFragment;
import com.jallanex.hk.c.fragment2.CategoryTabsFragment;
import com.jallanex.hk.c.fragment2.ChartFragment;
import com.jallanex.hk.c.fragment2.DashboardFragment;
import com.jallanex.hk.c.fragment2.InAppNotificationFragment;
import com.jallanex.hk.c.fragment2.NitListFragment;
import com.jallanex.hk.c.fragment2.PfmDashboardFragment;
import com.jallanex.hk.c.fragment2.ReminderFragment;
import com.jallanex.hk.c.fragment2.SavingFragment;
import com.jallanex.hk.c.fragment2.TravelModeFragment;
import com.jallanex.hk.helper.ActivityResultDispatcher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.DataCache;
import com.jallanex.hk.c.i.partner.ImageAttributes;
import com.jallanex.hk.c.i.partner.PartnerAttributes;
import com.jallanex.hk.c.i.partner.PartnerData;
import com.jallanex.hk.c.i.partner.PartnerFormats;
import com.jallanex.hk.c.i.partner.PartnerImage;
import com.jallanex.hk.c.i.partner.PartnersResponse;
import com.jallanex.hk.c.i.partner.Thumbnail;
import com.jallanex.hk.c.receiver.NetworkChangeReceiver;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.service.BackupService;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.NetworkUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;
import com.orm.SugarRecord;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private LinearLayout headerLayout;

    /**
     * Static so the static refreshUserName and other classes can reach them; they are null until
     * bindViews and setupDrawer assign them in onCreate.
     */
    public static TextView nameView, emailView, mobileView,
            startBackupView, cancelBackupView, doneBackupView,
            detailUnsyncedView, detailSyncSuccessView, unsyncedCountView,
            syncedYetCountView, syncedCountView, cancelUnsuccessfulView,
            retryUnsuccessfulView, hideBackupView;

    private ImageView profileImage, leftIcon;
    private ImageView closeSyncPopupIcon;
    private ImageView backupInfoIcon;
    private AppPreferences prefs;
    private LinearLayout syncPendingLayout, syncInProgressLayout, syncSuccessLayout, syncFailedLayout;
    /**
     * Set to 1 by the hide and cancel-unsuccessful buttons; reset to 0 by setupHeader and by
     * updateSyncUi, and while 1 the panel states 1 to 4 stay hidden.
     */
    public static int syncHidden = 0; //0-show, 1-hide
    /**
     * Set to 1 when a sync starts or the panel is hidden mid-sync; updateSyncUi reads it to tell a
     * stopped sync (failed state) from one that never started (pending state).
     */
    public static int syncInProgress = 0;  //0-paused, 1-ongoing
    public static String pendingTitle, pendingCategoryFilter;
    BackupNoteDialog syncDialog = null;
    private CardView addButtonCard, budgetCard;
    SyncRecordsDialog backupDialog;
    public static int backupState;
    Intent backupIntent;
    /**
     * Denominator of the "Syncing Records x/y" text, taken from the pending count whenever
     * updateSyncUi or the network observer recounts.
     */
    int totalToSync = 0;
    /**
     * Numerator of the progress text: set to 1 when a sync starts and raised by one on each
     * in-progress refresh. The Done button resets it to 0, which also stops the disconnect
     * snackbar in onCreate.
     */
    int syncedIndex = 1;
    /**
     * Cleared when a sync starts or when updateSyncUi finds nothing pending.
     */
    public boolean syncEnabled = true;
    DataCache dataStore;
    /**
     * Human-readable lines such as "3 Transactions", one per record type with a nonzero count,
     * built by countPendingRecords.
     */
    ArrayList<String> pendingSummary;
    /**
     * Per-type pending counts from the last countPendingRecords call.
     */
    int countTransactions, countAccounts, countEvents, countGoals, countGoalTransactions, countBudgets, countCategories;
    public static int chartPeriodPosition;
    public static String pendingTypeFilter, userNameText = "";
    View drawerLayoutView;
    /**
     * Static and created when the class loads, so observing it in onCreate delivers the last value
     * posted, even one posted before this activity existed.
     */
    public static MutableLiveData<Integer> backStackCountLiveData = new MutableLiveData<>();
    /**
     * Last back-stack depth seen by the observer; setSyncState only shows panels while it is 0.
     */
    int backStackCount = 0;
    public BackendSync partnerFetcher;
    /**
     * Partner entries parsed by fetchPartners; the drawer's investment item turns them into menu
     * items, and drawer close removes those items again by their index ids.
     */
    private List<PartnersResponse> partners;
    /**
     * True only when every entry in the last partner response had image data and was added, so the
     * list size equals the response's array length.
     */
    public boolean partnersLoaded = false;
    public TabLayout tabLayout;
    private Toolbar toolbar;
    /**
     * Toggled by the investment drawer item and reset to false when the drawer closes, so the
     * partner list always reopens collapsed.
     */
    public static boolean investmentExpanded = false;
    /**
     * Created in onCreate; its observer recounts in the background when false and updates the
     * panel directly when true.
     */
    public static MutableLiveData<Boolean> backupStateLiveData;
    /**
     * Created in onCreate; posting any message ends the running backup as well as showing a toast.
     */
    public static MutableLiveData<String> toastMessageLiveData;
    /** The Money tab's page last shown by PfmDashboardDetailFragment. */
    public static int tabPosition;
    /** Set false when a deletion ends; the sync panel then counts the pending records again. */
    public static MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Opens the in-app notification payload saved in preferences, if any, and clears it so it
     * opens only once. onCreate calls it after the dashboard is shown, so the fragment is pushed
     * on the back stack above the dashboard.
     */
    private void openPendingFragment() {
        if (prefs.getInApp() != null) {
            InAppNotificationFragment fragment = new InAppNotificationFragment();
            Bundle args = new Bundle();
            args.putString("data", prefs.getInApp());
            fragment.setArguments(args);
            BaseActivity.replaceWithBackStack(fragment);

            prefs.setInApp(null);
        }

    }

    /**
     * Routes a notification tap by the "action_type" value in the JSON string under the
     * "notification_data" extra, which Gson parses into a string map; comparison ignores case.
     * Each matched action except c0 opens its screen and then reports the payload through
     * BackendSync.postTopic. A missing extra makes fromJson return null, so nothing happens.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        HashMap<String, String> data = new Gson().fromJson(extras.getString("notification_data", null), HashMap.class);
        if (data != null) {
            // The c0 action opens nothing and reports nothing.
            if (data.get("action_type").equalsIgnoreCase("c0")) {

            } else if (data.get("action_type").equalsIgnoreCase("c1")) {
                BaseActivity.replaceFragment(new PfmDashboardFragment());
                // Tab indices follow setupTabs: 1 is Money, 3 is Savings and 4 is Insight.
                // Selecting the tab keeps the strip in step with the screen, and the tab listener
                // runs for it too.
                tabLayout.getTabAt(1).select();
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c2")) {
                Intent intent2;
                intent2 = new Intent(getBaseContext(), TransactionActivity.class);
                intent2.putExtra("transaction_type", 1);
                intent2.putExtra("use_case", "pay");
                // Request code 100 brings the pay screen's result back to onActivityResult, which
                // may switch to the Money tab.
                startActivityForResult(intent2, 100);
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c3")) {
                BaseActivity.replaceFragment(new ChartFragment());
                tabLayout.getTabAt(4).select();
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c4")) {
                BaseActivity.replaceWithBackStack(new SavingFragment());
                tabLayout.getTabAt(3).select();
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c5")) {
                Bundle args = new Bundle();
                // The flag is stored as a long, so the fragment must read it with getLong. This
                // action commits allowing state loss, unlike the others.
                args.putLong("is_expense", 1);
                AddCategoryFragment fragment = new AddCategoryFragment();
                fragment.setArguments(args);
                BaseActivity.replaceWithBackStackCommitAllowingState(fragment);
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c6")) {
                Bundle args = new Bundle();
                // For example, in March Calendar.MONTH gives 2, so "3" is passed with the current
                // year.
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // AddBudgetFragment takes a 1-based month; Calendar.MONTH counts from 0.
                args.putString("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                args.putString("year", String.valueOf(currentYear));
                AddBudgetFragment fragment = new AddBudgetFragment();
                fragment.setArguments(args);
                BaseActivity.replaceWithBackStack(fragment);
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c7")) {
                AddSavingFragment fragment = new AddSavingFragment();
                BaseActivity.replaceWithBackStack(fragment);
                BackendSync.postTopic(data, prefs);
            } else if (data.get("action_type").equalsIgnoreCase("c8")) {
                BudgetFragment fragment = new BudgetFragment();
                BaseActivity.replaceWithBackStack(fragment);
                BackendSync.postTopic(data, prefs);
            }
        }
    }

    /**
     * Handles the toolbar's left icon. With an empty back stack the icon opens the drawer;
     * otherwise it pops one screen, so it works as a back button on pushed screens.
     */
    private void handleBackNavigation() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            drawerToggle.syncState();
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fills the drawer header from stored user details and starts the partner fetch. It needs
     * setupDrawer to have run first, since that assigns nameView, emailView, mobileView and
     * profileImage. A null or blank email hides its row.
     */
    private void setupHeader() {
        fetchPartners();
        // Each new activity starts with the backup panel unhidden.
        syncHidden = 0;
        HashMap<String, String> userDetails = prefs.getUserDetails();
        if (userDetails != null) {
            nameView.setText(userDetails.get("name"));
            if (userDetails.get("email") != null && !userDetails.get("email").equals(""))
                emailView.setText(userDetails.get("email"));
            else emailView.setVisibility(View.GONE);
            // The mobile row is hidden for null, empty, "0", the literal "null", or the one other
            // fixed value compared here; any other value is shown as stored.
            if (userDetails.get("mobile") != null &&
                    !userDetails.get("mobile").equals("") &&
                    !userDetails.get("mobile").equals("0") &&
                    !userDetails.get("mobile").equals("920000000000000") &&
                    !userDetails.get("mobile").equals("null"))
                mobileView.setText(userDetails.get("mobile"));
            else mobileView.setVisibility(View.GONE);
        }
        // The saved profile picture is a base64 string; it is decoded to bytes before Glide loads
        // it.
        if (prefs.getUserImage() != null) {
            Glide.with(getApplicationContext())
                    .load(AppUtils.base64Decode(prefs.getUserImage())).into(profileImage);
        }
        // Tapping the picture does the same as tapping the header layout set up in setupDrawer: it
        // pushes the profile editor and closes the drawer.
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseActivity.replaceWithBackStack(new EditProfileFragment());
                drawerLayout.closeDrawer(GravityCompat.START);

            }
        });


    }

    /**
     * Looks up the tab strip, add button, budget card and every backup panel view. It must run
     * before setClickListeners, setupTabs and any setSyncState call, all of which use these
     * fields.
     */
    private void bindViews() {
        Log.d("xml", "Linked");
        tabLayout = findViewById(R.id.tab_layout);
        leftIcon = findViewById(R.id.icon_left);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        addButtonCard = findViewById(R.id.btn_add);
        RelativeLayout mainLayout = findViewById(R.id.rl_main);
        ImageView redDot = findViewById(R.id.iv_red_dot);
        startBackupView = findViewById(R.id.tv_start_backup);
        cancelBackupView = findViewById(R.id.tv_cancel_backup);
        doneBackupView = findViewById(R.id.tv_done_backup);
        hideBackupView = findViewById(R.id.tv_hide_backup);
        detailUnsyncedView = findViewById(R.id.tv_detail_unsynced);
        detailSyncSuccessView = findViewById(R.id.tv_detail_sync_successful);
        syncPendingLayout = findViewById(R.id.ll_sync_state_pending);
        syncInProgressLayout = findViewById(R.id.ll_sync_state_in_progress);
        syncSuccessLayout = findViewById(R.id.ll_sync_state_successful);
        syncFailedLayout = findViewById(R.id.ll_sync_state_failed);
        unsyncedCountView = findViewById(R.id.tvNoOfRecordsUnsynced);
        syncedYetCountView = findViewById(R.id.tvNoOfRecordsSyncedYet);
        syncedCountView = findViewById(R.id.tvNoOfRecordsSynced);
        closeSyncPopupIcon = findViewById(R.id.iv_close_sync_popup);
        backupInfoIcon = findViewById(R.id.iv_backup_info);
        cancelUnsuccessfulView = findViewById(R.id.tv_cancel_sync_unsuccessful);
        retryUnsuccessfulView = findViewById(R.id.tv_retry_unsuccessful);
        budgetCard = findViewById(R.id.cv_budget);
    }

    /**
     * Saves one device and app snapshot as a local record, then posts every stored record, earlier
     * unsent ones included, as a JSON array. Stored records are deleted only when the decrypted
     * reply has status 1; otherwise they stay and go out again on the next launch.
     */
    private void uploadActivityLog() {
        Location location = AppUtils.getBestLocation(MainActivity.this);
        Hk_activity hk_activity = new Hk_activity();
        hk_activity.setActivitydatetime(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        hk_activity.setAndroidversion(android.os.Build.VERSION.RELEASE);
        hk_activity.setApilevel(String.valueOf(android.os.Build.VERSION.SDK_INT));
        hk_activity.setAppversion(AppUtils.getVersionName(MainActivity.this));
        hk_activity.setBranchid(prefs.getUserDetails().get("branch_id"));
        hk_activity.setDevicemodel(android.os.Build.MODEL);
        hk_activity.setHkappcodeversion(AppUtils.getVersionCode(MainActivity.this));
        hk_activity.setDevicename(android.os.Build.MANUFACTURER);
        hk_activity.setDevicemodel(android.os.Build.MODEL);
        hk_activity.setDeviceversion(android.os.Build.DEVICE);
        // Without a known location the latitude and longitude are left unset.
        if (location != null) {
            hk_activity.setLatitude(String.valueOf(location.getLatitude()));
            hk_activity.setLongitude(String.valueOf(location.getLongitude()));
        }
        hk_activity.save();
        // Read after save so the snapshot just written is part of the upload.
        List<Hk_activity> activities = SugarRecord.listAll(Hk_activity.class);
        String url = AppConstants.activityUrl;
        final Map<String, String> params = new HashMap<>();
        params.put("activity", new Gson().toJson(activities));
        params.put("device_type", "Android");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Replies are encrypted; a reply that fails to parse as JSON leaves
                            // the stored records in place.
                            response = RequestEncryptor.decrypt(response);
                            JSONObject responseObj = new JSONObject(response);
                            int status = responseObj.getInt("status");
                            String message = responseObj.getString("message");
                            if (status == 1) {
                                SugarRecord.deleteAll(Hk_activity.class);
                            }
                        } catch (JSONException ignored) {

                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        String body;
                        final NetworkResponse networkResponse = error.networkResponse;
                        // Only a server error with a body is read; no error path deletes the
                        // stored records.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                body = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                                new JSONObject(body);
                            } catch (final UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Headers come from preferences on every send, so they carry the current login.
                return AppUtils.getAuthHeadersWithDevice(prefs);
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the body, so the parameters are encrypted just
                // before sending.
                return RequestEncryptor.encryptParams(params);
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Adds tabs at positions 0 to 4: Home, Money, the custom add button, Savings and Insight. The
     * listener is attached only after all tabs exist, so auto-selecting the first tab does not
     * replace a fragment; showHomeFragment loads the dashboard itself.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.home_active).setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.money_inactive).setText("Money"));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createCustomTab(2)));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.goals_inactive).setText("Savings"));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.reports_inactive).setText("Insight"));
        setupTabListener();
    }

    private void showHomeFragment() {
        BaseActivity.replaceFragment(new DashboardFragment());
    }

    /**
     * Wires the drawer toggle, sets the font on every menu item and sub-menu item, puts the branch
     * id into the customer-id item, and assigns the header views. Icon tint is cleared so partner
     * logos keep their own colors.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.d("Drawer", "OPEN");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.d("Drawer", "CLOSED");

                // Closing the drawer collapses the investment list: the arrow goes back to the
                // down version and the items added with ids 0 to size-1 are removed.
                navigationView.getMenu().findItem(R.id.investment).setActionView(R.layout.layout_dropdown);

                for (int i = 0; i < partners.size(); i++) {
                    navigationView.getMenu().removeItem(i);
                }

                investmentExpanded = false;
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        MainActivity activity = this;
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(activity);
        Menu m = navigationView.getMenu();

        for (int i = 0; i < m.size(); i++) {

            MenuItem mi = m.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    AppUtils.setMenuItemFont(subMenuItem, Typeface.createFromAsset(activity.getAssets(), "fonts/Montserrat-Regular.ttf"));
                }
            }
            // The title is rebuilt from stored user details each time the drawer is set up, for
            // example "Customer ID: " followed by the branch id.
            if (mi.getItemId() == R.id.customer_id) {
                mi.setTitle("Customer ID: " + prefs.getUserDetails().get("branch_id"));
            }
            AppUtils.setMenuItemFont(mi, Typeface.createFromAsset(activity.getAssets(), "fonts/Montserrat-Regular.ttf"));
        }

        View headerView = navigationView.getHeaderView(0);
        // These header views are the static fields that setupHeader and refreshUserName write to.
        emailView = headerView.findViewById(R.id.tv_user_contact);
        nameView = headerView.findViewById(R.id.tv_user_name);
        mobileView = headerView.findViewById(R.id.tv_number);
        profileImage = headerView.findViewById(R.id.imageView);
        headerLayout = headerView.findViewById(R.id.ll_header);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.replaceWithBackStack(new EditProfileFragment());
                drawerLayout.closeDrawer(GravityCompat.START);

            }
        });
    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(this);
        startBackupView.setOnClickListener(this);
        cancelBackupView.setOnClickListener(this);
        doneBackupView.setOnClickListener(this);
        hideBackupView.setOnClickListener(this);
        detailUnsyncedView.setOnClickListener(this);
        detailSyncSuccessView.setOnClickListener(this);
        closeSyncPopupIcon.setOnClickListener(this);
        backupInfoIcon.setOnClickListener(this);
        cancelUnsuccessfulView.setOnClickListener(this);
        retryUnsuccessfulView.setOnClickListener(this);
    }


    /**
     * Writes userNameText into the header. Called before setupDrawer assigns nameView, the null
     * access is caught and nothing changes.
     */
    public static void refreshUserName() {
        try {
            nameView.setText(userNameText);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayoutView = findViewById(R.id.drawer_layout);
        prefs = new AppPreferences(this);
        NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
        partners = new ArrayList<>();
        partnerFetcher = new BackendSync();

        // A missing flag parses as false, so the sign-up screen is launched with "loc" set to 4 on
        // top of this one until the flag is stored as "true".
        if (Boolean.parseBoolean(prefs.getFlag("loc_next"))) {
            Log.d("location", "if ");
        } else if (!Boolean.parseBoolean(prefs.getFlag("loc_next"))) {
            Intent loc_intent = new Intent(this, SignUpActivity.class);
            loc_intent.putExtra("loc", 4);
            startActivity(loc_intent);
            Log.d("location", "else if ");
        }
        Log.d("generateUniqueId", "" + AppUtils.generateUniqueId());
        bindViews();
        // The cache is read here, so countPendingRecords can build the summary used by the
        // start-backup button.
        dataStore = DataCache.getInstance();
        countPendingRecords();
        toastMessageLiveData = new MutableLiveData<>();
        toastMessageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                // Any posted message also marks the backup stopped, which recounts the panel, and
                // stops the service.
                backupStateLiveData.setValue(Boolean.FALSE);
                stopBackupService();
            }
        });
        backupStateLiveData = new MutableLiveData<>();
        // LiveData delivers the value set below only once the activity is started, so the first
        // panel update runs after the rest of onCreate. False recounts off the main thread before
        // updating; true updates straight away.
        backupStateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refresh) {
                if (!refresh) {
                    refreshSyncState(refresh);
                } else {
                    updateSyncUi(refresh, syncEnabled);
                }
            }
        });
        // The panel resumes from the persisted backup flag, so a backup left running shows as such
        // after a restart.
        if (!prefs.isBackupInProgress()) {
            backupStateLiveData.setValue(Boolean.FALSE);
        } else {
            backupStateLiveData.setValue(Boolean.TRUE);
        }
        // Order matters: the drawer assigns the header views that setupHeader fills, and setupTabs
        // uses the add button bound by bindViews.
        setupDrawer();
        setupHeader();
        setupTabs();
        showHomeFragment();
        setClickListeners();
        handleDynamicLink();
        uploadActivityLog();
        backStackCountLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer backStackEntryCount) {
                Log.d("BACKSTACK COUNT : ", String.valueOf(backStackEntryCount));
                // With no pushed screens, the panel state saved by setSyncState is restored; any
                // pushed screen hides the panel and the budget card.
                if (backStackEntryCount == 0) {
                    backStackCount = 0;
                    setSyncState(prefs.getBackupPopupState());
                    Log.d("backupPopupShow", String.valueOf(backStackCount));
                } else {
                    backStackCount = backStackEntryCount;
                    hideSyncViews();
                    Log.d("backupPopupShow", String.valueOf(backStackCount));
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            configureToolbarOffset(leftIcon);
        }

        // The launch intent goes through the same notification routing as later intents; it runs
        // after setupTabs because the routing selects tabs.
        onNewIntent(getIntent());
        openPendingFragment();

        Log.d("checking", "chevck");

        // A deletion ending sets false here, so the pending count and panel are refreshed.
        loadingState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (!loading) {
                    refreshSyncState(false);
                }
            }
        });

        MyApplication.networkConnectedLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean connected) {
                // Only while a sync has a progress index. The total is reset to the current
                // pending count so a later restart counts from the records still left.
                if (!connected && syncedIndex > 0) {
                    totalToSync = dataStore.getPendingCount();
                    SnackbarHelper.showErrorSnackbar(drawerLayoutView, "Syncing Stopped due to bad internet connection.", 6000);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("tagData", "invoked !!");
        Log.d("tagData", intent.toString());
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String data = bundle.getString("notification_data", null);
            handleNotificationIntent(intent);
        } else {
            Log.d("tagData", "data is null");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Restart", "restart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity's fragment manager with BaseActivity's static replace helpers on
        // every resume.
        BaseActivity.initialize(getSupportFragmentManager(), this);
        Log.d("Resume", "onResume called...");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Maps tab positions to root screens and swaps icons between active and inactive versions.
     * Position 2, the add button tab, has no branch, so it changes no screen. Reselecting a tab
     * does nothing, so the current screen is not rebuilt.
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tab.setIcon(R.drawable.home_inactive);
                } else if (tab.getPosition() == 1) {
                    tab.setIcon(R.drawable.money_inactive);
                } else if (tab.getPosition() == 4) {
                    tab.setIcon(R.drawable.reports_inactive);
                } else if (tab.getPosition() == 3) {
                    tab.setIcon(R.drawable.goals_inactive);
                }

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected position equals tab.getPosition() here, since the listener runs
                // after the selection has changed.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    BaseActivity.replaceFragment(new DashboardFragment());
                    tab.setIcon(R.drawable.home_active);
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    BaseActivity.replaceFragment(new PfmDashboardFragment());
                    tab.setIcon(R.drawable.money_active);
                } else if (tabLayout.getSelectedTabPosition() == 4) {
                    BaseActivity.replaceFragment(new ChartFragment());
                    tab.setIcon(R.drawable.reports_active);
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    BaseActivity.replaceFragment(new SavingFragment());
                    tab.setIcon(R.drawable.goals_active);
                }


            }


        });
    }

    /**
     * Fetches partner entries only when the network is up and parses the JSON by hand into nested
     * partner objects. Each entry needs id, attributes.Name and attributes.PartnerImage. Only
     * entries whose PartnerImage has non-null "data" are kept, and the thumbnail path comes from
     * that image's "url" field. Any parse exception is logged and stops the loop, keeping entries
     * already added.
     */
    public void fetchPartners() {
        if (AppUtils.isNetworkConnected(BaseActivity.getAppContext())) {
            partnerFetcher.fetchPartnerImage(new ArrayProvider() {
                @Override
                public <T> T[] onSuccess(final T data) {
                    try {
                        JSONObject partnersJson = (JSONObject) data;
                        if (partnersJson.getJSONArray("data") != null) {
                            for (int j = 0; j < partnersJson.getJSONArray("data").length(); j++) {
                                JSONObject partnerJson = new JSONObject(partnersJson.getJSONArray("data").get(j).toString());
                                PartnersResponse partnersResponse = new PartnersResponse();
                                partnersResponse.setId(partnerJson.getInt("id"));


                                JSONObject attributesJson = new JSONObject(partnerJson.getJSONObject("attributes").toString());
                                PartnerAttributes partnerAttributes = new PartnerAttributes();
                                partnerAttributes.setName(attributesJson.getString("Name"));


                                JSONObject partnerImageJson = new JSONObject(attributesJson.getJSONObject("PartnerImage").toString());

                                PartnerImage partnerImage = new PartnerImage();
                                Log.d("errorNIT", "HERE..");
                                if (partnerImageJson.has("data") && !partnerImageJson.isNull("data")) {
                                    Log.d("errorNIT", "not null..");
                                    JSONObject imageDataJson = new JSONObject(partnerImageJson.getJSONObject("data").toString());
                                    PartnerData partnerData = new PartnerData();
                                    partnerData.setId(imageDataJson.getInt("id"));

                                    JSONObject imageAttributesJson = new JSONObject(imageDataJson.getJSONObject("attributes").toString());
                                    ImageAttributes imageAttributes = new ImageAttributes();
                                    imageAttributes.setName(imageAttributesJson.getString("name"));

                                    Thumbnail thumbnail = new Thumbnail();
                                    thumbnail.setUrl(imageAttributesJson.getString("url"));

                                    PartnerFormats partnerFormats = new PartnerFormats();
                                    partnerFormats.setThumbnail(thumbnail);

                                    imageAttributes.setFormats(partnerFormats);
                                    partnerData.setAttributes(imageAttributes);

                                    partnerImage.setData(partnerData);
                                    partnerAttributes.setPartnerImage(partnerImage);
                                    partnersResponse.setAttributes(partnerAttributes);
                                    Log.d("NIT", "FINAL DATA" + partnersResponse.toString());
                                    // Skips an entry equal to one already held, by
                                    // PartnersResponse's equals.
                                    if (!partners.contains(partnersResponse)) {
                                        partners.add(partnersResponse);
                                    }
                                } else {
                                    Log.d("errorNIT", "null..");
                                }

                                // Recomputed after every entry, so only the last comparison
                                // counts. For example, three entries with one lacking image data
                                // leave two in the list against a length of three, so
                                // partnersLoaded stays false and no partner items are added to the
                                // menu.
                                if (partners.size() == partnersJson.getJSONArray("data").length()) {
                                    partnersLoaded = true;
                                    Log.d("NITItem", "all loaded");
                                } else {
                                    partnersLoaded = false;
                                    Log.d("NITItem", "all not loaded");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("errorNIT", e.toString());
                    }

                    // The callback's return value is not used; the parsed data lives in partners.
                    return null;
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Builds the view for the middle tab and wires the floating add card to open the pay screen.
     * addButtonCard must already be bound by bindViews.
     */
    public View createCustomTab(int position) {

        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab_fab, null);
        // The card stays above the tab strip by its elevation (not bringToFront, which would move it after
        // content_frame, where ToolbarHelper's lookup of btn_add would find a screen's own button first),
        // and its click, not the inflated tab view, opens the pay screen.
        AppUtils.tintCard(addButtonCard, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        addButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), TransactionActivity.class), intent2;
                intent2 = new Intent(getBaseContext(), TransactionActivity.class);
                intent2.putExtra("transaction_type", 1);
                intent2.putExtra("use_case", "pay");
                // Same request code as the c2 notification, so onActivityResult handles both
                // alike.
                startActivityForResult(intent2, 100);

            }
        });

        return v;
    }


    /**
     * Shows the in-progress panel and starts BackupService with the text it displays. This
     * overload takes a View for click wiring; the call inside goes to
     * Context.startService(Intent).
     */
    public void startService(View view) {
        setSyncState(2);
        backupIntent = new Intent(MainActivity.this, BackupService.class);
        backupIntent.putExtra("inputExtra", "Please wait while records are syncing.");
        startService(backupIntent);
    }

    /**
     * Cancels BackendSync's queued requests before stopping the service, so no upload keeps
     * running after it.
     */
    public void stopBackupService() {
        BackendSync.cancelAll();
        stopService(new Intent(MainActivity.this, BackupService.class));
    }

    public void setSyncState(int state) {
        // The state is saved before any visibility change so it can be restored when the back
        // stack empties. State 0 hides every panel whatever syncHidden is. States 1 to 4 show only
        // with an empty back stack and syncHidden == 0. The budget card is shown in every state
        // while the back stack is empty.
        prefs.setBackupPopupState(state);
        if (backStackCount == 0) {
            budgetCard.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case 0:
                //hidden
                if (backStackCount == 0) {
                    syncPendingLayout.setVisibility(View.GONE);
                    syncInProgressLayout.setVisibility(View.GONE);
                    syncSuccessLayout.setVisibility(View.GONE);
                    syncFailedLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                //unsynced
                if (backStackCount == 0 && syncHidden == 0) {
                    syncPendingLayout.setVisibility(View.VISIBLE);
                    syncInProgressLayout.setVisibility(View.GONE);
                    syncSuccessLayout.setVisibility(View.GONE);
                    syncFailedLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                //in_progress
                if (backStackCount == 0 && syncHidden == 0) {
                    syncPendingLayout.setVisibility(View.GONE);
                    syncInProgressLayout.setVisibility(View.VISIBLE);
                    syncSuccessLayout.setVisibility(View.GONE);
                    syncFailedLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                //successful
                if (backStackCount == 0 && syncHidden == 0) {
                    syncPendingLayout.setVisibility(View.GONE);
                    syncInProgressLayout.setVisibility(View.GONE);
                    syncSuccessLayout.setVisibility(View.VISIBLE);
                    syncFailedLayout.setVisibility(View.GONE);
                }
                break;
            case 4:
                //failed
                if (backStackCount == 0 && syncHidden == 0) {
                    syncPendingLayout.setVisibility(View.GONE);
                    syncInProgressLayout.setVisibility(View.GONE);
                    syncSuccessLayout.setVisibility(View.GONE);
                    syncFailedLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Chooses the panel state from the pending count and the static flags. It first hides every
     * panel, which also saves state 0, then sets the final state. With refresh false a positive
     * count shows pending (1), or failed (4) when a sync was marked running; in both cases the
     * backup flag is cleared and the service stopped.
     */
    public void updateSyncUi(Boolean refresh, Boolean enabled) {
        setSyncState(0);
        int recordCount = dataStore.getPendingCount();
        if (!refresh) {
            //Not in progress
            if (recordCount > 0) {
                totalToSync = recordCount;
                if (syncInProgress == 0) {
                    syncHidden = 0;
                    setSyncState(1);
                } else {
                    syncInProgress = 0;
                    setSyncState(4);
                }
                prefs.setBackupInProgress(false);
                stopBackupService();
            } else {
                syncEnabled = false;
                setSyncState(0);
            }
            // Singular only for counts up to one: 5 gives "5 records unsynced", while 1 and 0 give
            // "1 record unsynced" and "0 record unsynced".
            if (dataStore.getPendingCount() > 1) {
                unsyncedCountView.setText(String.valueOf(dataStore.getPendingCount()).concat(" records unsynced"));
            } else {
                unsyncedCountView.setText(String.valueOf(dataStore.getPendingCount()).concat(" record unsynced"));
            }

        } else {
            // With refresh true and no sync marked running, it only counts: pending (1) if
            // anything remains, otherwise hidden.
            if (syncInProgress == 0) {
                syncHidden = 0;
                totalToSync = recordCount;
                if (recordCount > 0) {
                    if (dataStore.getPendingCount() > 1) {
                        unsyncedCountView.setText(String.valueOf(dataStore.getPendingCount()).concat(" records unsynced"));
                    } else {
                        unsyncedCountView.setText(String.valueOf(dataStore.getPendingCount()).concat(" record unsynced"));
                    }
                    setSyncState(1);
                } else {
                    setSyncState(0);
                }
            } else {
                // Each in-progress refresh moves the index on by one. A sync started at 1 of 10
                // shows "Syncing Records 2/10" after the first refresh. A count of zero means all
                // uploaded: the success state is shown and the backup flag and service are
                // stopped.
                syncedIndex++;
                if (recordCount == 0) {
                    syncHidden = 0;
                    syncInProgress = 0;
                    setSyncState(3);
                    syncedCountView.setText("All Records Synced");
                    prefs.setBackupInProgress(false);
                    stopBackupService();
                } else {
                    setSyncState(2);
                    syncedYetCountView.setText("Syncing Records " + syncedIndex + "/" + totalToSync);
                }
            }


        }
    }

    /**
     * Unlike setSyncState(0), this also hides the budget card; it is used while a screen is pushed
     * over the root.
     */
    public void hideSyncViews() {
        budgetCard.setVisibility(View.GONE);
        syncPendingLayout.setVisibility(View.GONE);
        syncInProgressLayout.setVisibility(View.GONE);
        syncSuccessLayout.setVisibility(View.GONE);
        syncFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the cache, then records each record type's count and a summary line for every
     * nonzero type. For example, 3 vouchers, no accounts and 2 budgets give ["3 Transactions", "2
     * Budgets"].
     */
    public void countPendingRecords() {
        dataStore.refresh();
        pendingSummary = new ArrayList<>();
        countTransactions = dataStore.vouchers.size();
        if (countTransactions > 0) {
            pendingSummary.add(countTransactions + " Transactions");
        }
        countAccounts = dataStore.accounts.size();
        if (countAccounts > 0) {
            pendingSummary.add(countAccounts + " Accounts");
        }
        countEvents = dataStore.events.size();
        if (countEvents > 0) {
            pendingSummary.add(countEvents + " Events");
        }
        countGoals = dataStore.goals.size();
        if (countGoals > 0) {
            pendingSummary.add(countGoals + " Goals");
        }
        countGoalTransactions = dataStore.goalTrx.size();
        if (countGoalTransactions > 0) {
            pendingSummary.add(countGoalTransactions + " Goal transaction");
        }
        countBudgets = dataStore.budgets.size();
        if (countBudgets > 0) {
            pendingSummary.add(countBudgets + " Budgets");
        }
        countCategories = dataStore.categories.size();
        if (countCategories > 0) {
            pendingSummary.add(countCategories + " Categories");
        }
    }

    /**
     * Shows the backup note only when preferences report it has not been displayed; its callback
     * just dismisses it.
     */
    public void showSyncDialog() {
        if (!prefs.isBackupNoteDialogDisplayed()) {
            syncDialog = new BackupNoteDialog(prefs,
                    new VoidCallback() {
                        @Override
                        public void onAction() {
                            syncDialog.dismiss();
                        }
                    });
            syncDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the dispatcher first, whatever its code or outcome.
        ActivityResultDispatcher.instance.dispatch(requestCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // A pay-screen result with "refresh" true switches to the Money tab, pops one
                // screen, and loads a fresh dashboard 100 ms later, after the queued pop.
                if (data != null && data.getExtras().getBoolean("refresh")) {
                    tabLayout.getTabAt(1).select();
                    getSupportFragmentManager().popBackStack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.replaceFragment(new PfmDashboardFragment());
                        }
                    }, 100);
                }
            }
        }
    }


    private void configureToolbarOffset(final View view) {
    }

    /**
     * Handling is posted 250 ms after the tap. Most items push a screen allowing state loss and
     * close the drawer. Returning false leaves no item shown as checked.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        //Handle drawer item clicks
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                switch (menuItem.getItemId()) {
                    case R.id.flyer: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new HomeFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.deal: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new DealDetailsFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.account_reports: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new AllAccountsFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.category: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new CategoryTabsFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.reminder: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new ReminderFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.notifications: {
                        try {
                            BaseActivity.replaceWithBackStackCommitAllowingState(new NotificationsFragment());
                        } catch (Exception e) {
                            Log.d("Exmesg", e.getMessage());
                        }
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.settings: {
                        // Settings goes through its own tagged replace helper, not the plain
                        // back-stack one.
                        BaseActivity.replaceWithSettingTag(new SettingsFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.help: {
                        // Help, privacy policy and share hand off to other apps instead of pushing
                        // a fragment.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.HELP_URL));
                        startActivity(browserIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.about: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new AboutFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.menu_privacy_policy: {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.POLICY_URL));
                        startActivity(browserIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.share: {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "I\u2019m using Money App and it\u2019s helping me a lot in managing my finances. Download now and experience yourself.\nhttps://play.google.com/store/apps/details?id=com.jallanex.hk.c&hl=en");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    // Works only online and leaves the drawer open. Each tap flips the expanded
                    // flag: expanding loads every partner's thumbnail and adds a menu item when it
                    // arrives; collapsing removes the items by their ids, as drawer close does.
                    case R.id.investment: {
                        if (AppUtils.isNetworkConnected(BaseActivity.getAppContext())) {

                            investmentExpanded = !investmentExpanded;
                            if (investmentExpanded) {
                                navigationView.getMenu().findItem(R.id.investment).setActionView(R.layout.layout_dropup);
                                for (int i = 0; i < partners.size(); i++) {
                                    PartnersResponse partnerResponse = partners.get(i);
                                    PartnerAttributes attributes = partnerResponse.getAttributes();
                                    final int position = i;
                                    try {
                                        // The thumbnail path is joined to the image base URL; a
                                        // malformed result throws, which is logged and skips only
                                        // that partner.
                                        URL thumbnailUrl = new URL(AppConstants.imageBaseUrl + attributes.getPartnerImage().getData().getAttributes().getFormats().getThumbnail().getUrl());
                                        RequestBuilder<Drawable> glideRequest = Glide.with(MainActivity.this).asDrawable();
                                        glideRequest.load(thumbnailUrl.toString());
                                        glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA).into(new CustomTarget<Drawable>() {

                                            // Thumbnails arrive in any order, so each item gets
                                            // order 600 plus its index to keep list order; the
                                            // third partner, for example, gets id 2 and order 602.
                                            final int menuOrder = position + 600;

                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {
                                            }

                                            @Override
                                            public void onResourceReady(
                                                    Drawable resource,
                                                    Transition<? super Drawable> transition) {
                                                // Items are added only once partnersLoaded is true,
                                                // so an incomplete partner list adds no items at
                                                // all.
                                                if (resource != null && partnersLoaded) {
                                                    navigationView.getMenu().add(R.id.group_2, position, menuOrder, attributes.getName()).setIcon(resource).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                                        @Override
                                                        public boolean onMenuItemClick(MenuItem item) {
                                                            // Opens the partner's list screen with its id and
                                                            // title only when the tapped title matches this
                                                            // partner's name. Returning false lets the tap go on
                                                            // to onNavigationItemSelected, whose switch has no
                                                            // case for these ids.
                                                            if (attributes.getName().equalsIgnoreCase(item.getTitle().toString())) {
                                                                Fragment fragment = new NitListFragment();
                                                                Bundle args = new Bundle();
                                                                args.putLong("partnerResponse_id", partnerResponse.getId());
                                                                args.putString("partnerResponse_title", item.getTitle().toString());
                                                                fragment.setArguments(args);
                                                                BaseActivity.replaceWithBackStackCommitAllowingState(fragment);
                                                                drawerLayout.closeDrawer(GravityCompat.START);
                                                            }
                                                            return false;
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        Log.d("EXCEPTION", e.toString());
                                    }
                                }
                            } else {
                                navigationView.getMenu().findItem(R.id.investment).setActionView(R.layout.layout_dropdown);
                                for (int i = 0; i < partners.size(); i++) {
                                    navigationView.getMenu().removeItem(i);
                                }
                            }

                        } else {
                            Toast.makeText(MainActivity.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }
                    case R.id.travel: {
                        BaseActivity.replaceWithBackStackCommitAllowingState(new TravelModeFragment());
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    default:
                        break;
                }
            }
        }, 250);


        return false;
    }

    /**
     * Back closes an open drawer first, then pops a pushed screen, then returns a non-Home tab to
     * the dashboard, and finishes only from the Home tab with nothing pushed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (tabLayout.getSelectedTabPosition() != 0 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            BaseActivity.replaceFragment(new DashboardFragment());
            tabLayout.getTabAt(0).select();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            Log.d("BackPressed", "Happened !");
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                handleBackNavigation();
                break;
            // Cancel clears the running flag and stops the upload. Posting false then recounts, so
            // remaining records show as pending again.
            case R.id.tv_cancel_backup:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Alert_Cancel", new Bundle());
                syncInProgress = 0;
                stopBackupService();
                prefs.setBackupInProgress(false);
                backupStateLiveData.setValue(Boolean.FALSE);
                break;
            // Done resets the progress counters and hides the panel; the zero index also stops the
            // disconnect snackbar.
            case R.id.tv_done_backup:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Alert_Done", new Bundle());
                syncedIndex = 0;
                totalToSync = 0;
                syncInProgress = 0;
                prefs.setBackupInProgress(false);
                setSyncState(0);
                break;
            // Hide marks the sync running and the panel hidden, so later states stay out of view
            // until syncHidden is reset.
            case R.id.tv_hide_backup:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Hide", new Bundle());
                syncInProgress = 1;
                syncHidden = 1;
                setSyncState(0);
                break;
            case R.id.tv_detail_unsynced:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Alert_Details", new Bundle());
                // Mode 1 lists the pending records. Its sync-now action starts the upload like the
                // start button, but without recounting the summary.
                new SyncRecordsDialog(dataStore, 1, new ActionCallback() {
                    @Override
                    public void onSyncNow() {
                        if (NetworkUtils.isNetworkConnected(v.getContext())) {
                            syncInProgress = 1;
                            syncEnabled = false;
                            syncedIndex = 1;
                            syncedYetCountView.setText("Syncing Records " + syncedIndex + "/" + totalToSync);
                            prefs.setBackupInProgress(true);
                            startService(v);
                        } else {
                            SnackbarHelper.showErrorSnackbar(v, "Check your internet connection.", 2000);
                        }
                    }
                }).show(getSupportFragmentManager(), "");
                break;
            // The default label sits mid-switch; the cases after it still match by id.
            default:
                break;
            case R.id.tv_detail_sync_successful:
                (backupDialog = new SyncRecordsDialog(dataStore, 3, new ActionCallback() {
                    @Override
                    public void onSyncNow() {

                    }
                })).show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_backup_info:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Information", new Bundle());
                (backupDialog = new SyncRecordsDialog(true)).show(getSupportFragmentManager(), "");
                break;
            // Closing hides the panel only; the sync flags keep their values.
            case R.id.iv_close_sync_popup:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Close", new Bundle());
                setSyncState(0);
                break;
            // Dismissing a failed sync clears the running flag and hides the panel until
            // syncHidden is reset.
            case R.id.tv_cancel_sync_unsuccessful:
                syncInProgress = 0;
                syncHidden = 1;
                setSyncState(0);
                break;
            case R.id.tv_retry_unsuccessful:
            case R.id.tv_start_backup:
                FirebaseAnalytics.getInstance(BaseActivity.getAppContext()).logEvent("Backup_Alert_Backup", new Bundle());
                if (NetworkUtils.isNetworkConnected(this)) {
                    syncInProgress = 1;
                    // The summary is rebuilt only when empty; it was first built in onCreate, so
                    // it is never null here.
                    if (pendingSummary.size() == 0) {
                        countPendingRecords();
                    }
                    syncEnabled = false;
                    syncedIndex = 1;
                    // The total comes from the last updateSyncUi count; for 10 pending records it
                    // shows "Syncing Records 1/10" until the first progress refresh.
                    syncedYetCountView.setText("Syncing Records " + syncedIndex + "/" + totalToSync);
                    prefs.setBackupInProgress(true);
                    startService(v);
                } else {
                    SnackbarHelper.showErrorSnackbar(v, "Check your internet connection.", 2000);
                }
                break;
        }
    }

    /**
     * Reloads DataCache on RxJava's computation scheduler so the reload stays off the main thread,
     * then calls updateSyncUi on the main thread. The reload's return value is ignored, and errors
     * are swallowed, leaving the panel as it was.
     */
    private void refreshSyncState(boolean refresh) {
        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return dataStore.refresh();
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        updateSyncUi(refresh, syncEnabled);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Asks Firebase Dynamic Links for a link carried by the launching intent, tying the listeners
     * to this activity's lifecycle; failures are ignored.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData == null) {
                            return;
                        }
                        pendingDynamicLinkData.getLink().toString();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }

}
