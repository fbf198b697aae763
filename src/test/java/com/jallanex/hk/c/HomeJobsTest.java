/*
 * Seeds one expense account, two categories, one voucher and one budget into the local database
 * before each test, then starts MainActivity and drives its screens with clicks, Robolectric
 * shadows and direct listener calls. Each test reads results back through the views on screen or
 * through SugarRecord queries. Every click that posts work is followed by idle(), so fragments,
 * dialogs and database writes have finished before anything is asserted. The helpers row() and
 * text() let tests reach RecyclerView items and labels by id.
 */
package com.jallanex.hk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.dialog.IntervalDialog;
import com.jallanex.hk.c.fragment2.AddBudgetFragment;
import com.jallanex.hk.c.fragment2.AddCategoryFragment;
import com.jallanex.hk.c.fragment2.BudgetFragment;
import com.jallanex.hk.c.fragment2.CategoryDetailFragment2;
import com.jallanex.hk.c.fragment2.CategoryTabsFragment;
import com.jallanex.hk.c.fragment2.ChartFragment;
import com.jallanex.hk.c.fragment2.DashboardFragment;
import com.jallanex.hk.chart.CircleChartView;
import com.jallanex.hk.helper.AppPreferences;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Home (M1), budgets (M14), categories (M15) and charts (M16), driven from MainActivity on local data:
 * a "Food" expense of 250 this month with a budget of 1000, and a "Travel" category without a budget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeJobsTest {

    /**
     * Read once when the class loads and shared by every test, so the seeded data and the
     * assertions use the same month and year even if a run crosses midnight.
     */
    private static final Calendar NOW = Calendar.getInstance();
    private long foodId, travelId, cashId;
    private MainActivity activity;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void seed() {
        // The tour test further down shows that false makes Home start its tour, so true here
        // keeps the tour out of every other test.
        new AppPreferences(RuntimeEnvironment.getApplication()).setSpotLight(true);
        foodId = category("Food", "@drawable/shopping_inactive");
        travelId = category("Travel", "@drawable/travel_inactive");
        Hkb_account cash = new Hkb_account("Wallet", 0, 0, "#000000", "@drawable/cash_account", 1, 0);
        cash.setAcctype("Cash");
        cash.setSync(0);
        // save() returns the new row id, which the voucher below needs as its account id.
        cashId = cash.save();
        Hkb_voucher v = new Hkb_voucher();
        v.setVch_type("Expense");
        v.setVch_no("1");
        // Stored as a negative amount; the assertions only check that the shown text contains
        // "250", so they pass with or without a minus sign.
        v.setVch_amount(-250);
        v.setCategory_id(foodId);
        v.setAccount_id(cashId);
        v.setActive(1);
        // Voucher months are 1-based: in the third month of the year this stores 3.
        v.setMonth(NOW.get(Calendar.MONTH) + 1);
        v.setVchyear(NOW.get(Calendar.YEAR));
        v.setVchday(NOW.get(Calendar.DAY_OF_MONTH));
        // Day and month are padded to two digits, so day 5 of month 3 gives "05/03/" followed by
        // the year.
        v.setVch_date(String.format("%02d/%02d/%d", NOW.get(Calendar.DAY_OF_MONTH), NOW.get(Calendar.MONTH) + 1, NOW.get(Calendar.YEAR)));
        v.setCategroryname("Food");
        v.setAccountname("Wallet");
        v.save();
        // The budget month is passed 0-based, unlike the voucher's: in the third month this stores
        // 2. The Travel assertion later expects the same 0-based value.
        Hkb_budget budget = new Hkb_budget(foodId, 1000, NOW.get(Calendar.MONTH), NOW.get(Calendar.YEAR));
        budget.setActive(1);
        budget.save();
        // setup() runs the activity through create, start and resume; the controller is kept so
        // the push test can deliver a new intent to this same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static long category(String title, String icon) {
        Hkb_category c = new Hkb_category(0, title, icon, "#E53935", 0, 1, 0);
        c.setActive(1);
        c.setSync(0);
        return c.save();
    }

    private static void idle() {
        // Four rounds of moving the main looper clock forward one second, with a real 100 ms sleep
        // each, give work on other threads time to post its results; the final idle() then runs
        // anything still queued.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null and the next line throws a
        // NullPointerException; a position that does not fit in 4000 px fails the same way.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsThisMonthsSpendingBudgetsAndActivity() {
        assertTrue(current() instanceof DashboardFragment);
        View home = current().getView();
        // One slice, because only Food has spending this month.
        assertEquals(1, ((CircleChartView) home.findViewById(R.id.pie_chart)).getSliceCount());
        assertTrue(text(home, R.id.tv_spent_amount).contains("250"));
        RecyclerView budgets = home.findViewById(R.id.rv_budget);
        assertEquals(1, budgets.getAdapter().getItemCount());
        assertEquals("Food", text(row(budgets, 0), R.id.tv_category_name));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_activities)).getAdapter().getItemCount());

        // plus_budget leads from Home to the budget list.
        home.findViewById(R.id.plus_budget).performClick();
        idle();
        assertTrue(current() instanceof BudgetFragment);
    }

    /** Budgets by year label each tab with its year and open on this year's. */
    @Test
    public void budgetsByYearShowTheYearOnEachTab() {
        current().getView().findViewById(R.id.plus_budget).performClick();
        idle();
        current().getView().findViewById(R.id.tv_year).performClick();
        // The year picker is a MaterialDialog, so it is reached through ShadowDialog rather than
        // the fragment manager.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_time_interval)).check(R.id.rb_yearly);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        ViewPager pager = current().getView().findViewById(R.id.view_pager);
        TabLayout tabs = current().getView().findViewById(R.id.tab_layout_budget);
        // The tab is looked up at the pager's current index, so this checks which page is open,
        // not only that some tab carries the year.
        assertEquals(String.valueOf(NOW.get(Calendar.YEAR)), text(tabs.getTabAt(pager.getCurrentItem()).getCustomView(), R.id.tv_tab_text));
    }

    /** A budget's month-by-month history switched to years opens on this year's tab. */
    @Test
    public void budgetHistorySwitchedToYearsOpensOnThisYear() {
        // Row 0 is Food's budget, the only one seeded.
        row((RecyclerView) current().getView().findViewById(R.id.rv_budget), 0).performClick();
        idle();
        current().getView().findViewById(R.id.iv_interval).performClick();
        idle();
        // The interval picker is a dialog fragment, not the content_frame fragment, so it is found
        // by scanning all fragments. Checking the radio button alone is expected to apply the
        // choice; no button is pressed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof IntervalDialog) ((RadioGroup) ((IntervalDialog) f).getDialog().findViewById(R.id.rg_interval)).check(R.id.rb_yearly);
        }
        idle();
        ViewPager pager = current().getView().findViewById(R.id.view_pager);
        TabLayout tabs = current().getView().findViewById(R.id.tab_layout_activities);
        assertEquals(String.valueOf(NOW.get(Calendar.YEAR)), text(tabs.getTabAt(pager.getCurrentItem()).getCustomView(), R.id.tv_tab_text));
    }

    /** The first start of Home runs the tour; its Skip ends it and records that it was seen. */
    @Test
    public void firstRunTourShowsUntilSkipped() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setSpotLight(false);
        // A second activity is built after the preference is cleared; both activities share the
        // same application preferences.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View skip = first.getWindow().getDecorView().findViewById(R.id.btn_skip);
        assertTrue(skip.isShown());
        skip.performClick();
        idle();
        assertTrue(prefs.isSpotLight());
        skip = first.getWindow().getDecorView().findViewById(R.id.btn_skip);
        // After Skip the button may be removed from the window or only hidden, so either outcome
        // passes.
        assertTrue(skip == null || !skip.isShown());
    }

    /**
     * Sets Travel's budget from the month page's "no budget" list, then changes it from Home's
     * "create budget" form by picking Travel in its grid: one row for this month, updated in place.
     */
    @Test
    public void budgetIsSetForTheMonthAndEditedInPlace() {
        current().getView().findViewById(R.id.plus_budget).performClick();
        idle();
        // The first child fragment is taken to be this month's page.
        Fragment monthPage = current().getChildFragmentManager().getFragments().get(0);
        // Row 0 of the no-budget list is expected to be Travel, the only seeded category without a
        // budget.
        row(monthPage.getView().findViewById(R.id.rv_no_budget), 0).performClick();
        idle();
        saveBudget("300", null);
        // Only active rows are counted, so any replaced rows left inactive do not affect the size
        // check.
        List<Hkb_budget> travel = SugarRecord.find(Hkb_budget.class, "categoryid = ? and active = 1", String.valueOf(travelId));
        assertEquals(1, travel.size());
        assertEquals(NOW.get(Calendar.MONTH), travel.get(0).getBudgetmonth());
        assertEquals(300, travel.get(0).getBudgetvalue(), 0);

        // Returns to Home, which offers btn_create_budget.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        current().getView().findViewById(R.id.btn_create_budget).performClick();
        idle();
        saveBudget("450", "Travel");
        travel = SugarRecord.find(Hkb_budget.class, "categoryid = ? and active = 1", String.valueOf(travelId));
        // Still one row after a second save for the same category and month, so the 450 replaced
        // the 300 rather than adding a row.
        assertEquals(1, travel.size());
        assertEquals(450, travel.get(0).getBudgetvalue(), 0);
    }

    /** A budget with cents, opened for editing from its category page and saved unchanged, keeps its cents. */
    @Test
    public void budgetWithCentsSurvivesAnUnchangedEdit() {
        current().getView().findViewById(R.id.btn_create_budget).performClick();
        idle();
        // 1250.75 checks that the cents survive the round trip; the later comparison allows a
        // delta of 0.001.
        saveBudget("1250.75", "Food");
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        row(current().getView().findViewById(R.id.rv_budget), 0).performClick();
        idle();
        ViewPager pager = current().getView().findViewById(R.id.view_pager);
        // instantiateItem returns the fragment already attached for the current page, which gives
        // access to its views.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        row(page.getView().findViewById(R.id.rv_account_category), 0).findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item's listener is called directly with the edit item, as a tap on a popup is
        // not simulated here.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit));
        idle();
        assertTrue(current() instanceof AddBudgetFragment);
        current().getView().findViewById(R.id.btn_save).performClick();
        idle();
        List<Hkb_budget> food = SugarRecord.find(Hkb_budget.class, "categoryid = ? and active = 1", String.valueOf(foodId));
        assertEquals(1, food.size());
        assertEquals(1250.75, food.get(0).getBudgetvalue(), 0.001);
    }

    /** The budget push code opens the form for the current month (1-based, as the form reads it). */
    @Test
    public void budgetPushCodeOpensThisMonthsBudgetForm() {
        // newIntent sends the JSON extra to the running activity, which must react by opening the
        // budget form.
        controller.newIntent(new Intent(activity, MainActivity.class)
                .putExtra("notification_data", "{\"action_type\":\"c6\",\"topic_id\":\"1\"}"));
        idle();
        assertTrue(current() instanceof AddBudgetFragment);
        // In the third month the expected argument is "3": the month index plus one.
        assertEquals(String.valueOf(NOW.get(Calendar.MONTH) + 1), current().getArguments().getString("month"));
    }

    /** Fills the open AddBudgetFragment for this month only, picking a category in its grid when named. */
    private void saveBudget(String amount, String pick) {
        assertTrue(current() instanceof AddBudgetFragment);
        View form = current().getView();
        if (pick != null) {
            RecyclerView grid = form.findViewById(R.id.rv_category);
            // Every cell whose label equals pick is clicked; if none matches, nothing is clicked
            // and the form keeps its default choice.
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                View cell = row(grid, i);
                if (pick.equals(text(cell, R.id.tv_category))) {
                    cell.performClick();
                }
            }
            idle();
        }
        ((EditText) form.findViewById(R.id.et_amount)).setText(amount);
        ((CheckBox) form.findViewById(R.id.cb_month_only)).setChecked(true);
        // The month-only box is ticked just before saving, so each saved budget applies to this
        // month only.
        form.findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void categoriesAreListedHiddenAndAdded() {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.category));
        idle();
        assertTrue(current() instanceof CategoryTabsFragment);
        Fragment expensePage = current().getChildFragmentManager().getFragments().get(0);
        RecyclerView list = expensePage.getView().findViewById(R.id.rv_category);
        // Both seeded categories are expense categories, so the expense tab lists exactly two.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.iv_visible).performClick();
        idle();
        // Tapping the visibility icon on one row leaves exactly one category inactive.
        assertEquals(1, SugarRecord.count(Hkb_category.class, "active = 0", new String[]{}));

        expensePage.getView().findViewById(R.id.btn_add_category).performClick();
        idle();
        assertTrue(current() instanceof AddCategoryFragment);
        View form = current().getView();
        ((EditText) form.findViewById(R.id.et_category_name)).setText("Pets");
        // Row 0 of the form's grid is picked before saving; the assertions below expect the new
        // category to get a nonzero parent id from that choice.
        row(form.findViewById(R.id.rv_category), 0).performClick();
        form.findViewById(R.id.btn_add_category).performClick();
        idle();
        // The column name titile is used as it stands.
        List<Hkb_category> pets = SugarRecord.find(Hkb_category.class, "titile = ?", "Pets");
        assertEquals(1, pets.size());
        assertEquals(1, pets.get(0).getIs_expense());
        assertTrue(pets.get(0).getParentid() != 0);
    }

    @Test
    public void reportsShowTheExpensePieAndOneCategorysStatistics() {
        // Tab index 4 of the activity's bottom tabs is the one expected to open ChartFragment.
        activity.tabLayout.getTabAt(4).select();
        idle();
        assertTrue(current() instanceof ChartFragment);
        Fragment page = current().getChildFragmentManager().getFragments().get(0);
        View details = page.getView();
        assertEquals(1, ((CircleChartView) details.findViewById(R.id.pie_chart)).getSliceCount());
        assertTrue(text(details, R.id.tv_expense).contains("250"));
        RecyclerView legend = details.findViewById(R.id.recycler_view1);
        assertEquals(1, legend.getAdapter().getItemCount());
        // Tapping the only legend row opens that category's statistics.
        row(legend, 0).performClick();
        idle();
        assertTrue(current() instanceof CategoryDetailFragment2);
        assertTrue(text(current().getView(), R.id.tv_balance_amount).contains("250"));
        // One transaction, the single seeded voucher.
        assertEquals("1", text(current().getView(), R.id.tv_transaction_count));
    }
}
