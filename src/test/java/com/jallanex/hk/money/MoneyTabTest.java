/*
 * Drives the Money tab and the screens reached from it, using three vouchers dated today in the
 * Cash account: a Food expense of 300, a Transport expense of 200 and a Salary income of 1000.
 * Before each test, openMoneyTab starts the app, seeds these vouchers and selects the Money tab.
 * Each test then works the screens through Screens and checks shown text, the item count of a
 * RecyclerView's adapter, or the saved vouchers. currentPage picks the pager page on screen by
 * matching the "position" argument each page fragment carries against the pager's current item.
 * shown returns the fragment in the main content frame, which changes as a test navigates.
 */
package com.jallanex.hk.money;

import static com.jallanex.hk.money.Screens.click;
import static com.jallanex.hk.money.Screens.follow;
import static com.jallanex.hk.money.Screens.tapRow;
import static com.jallanex.hk.money.Screens.idle;
import static com.jallanex.hk.money.Screens.text;
import static com.jallanex.hk.money.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.dialog.IntervalDialog;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.jallanex.hk.c.fragment2.PfmDashboardFragment;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Money tab by period (M10), its history with filter and clear (M8), the transaction search
 * (M7) and all accounts (M11), on this month's vouchers.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTabTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    /**
     * Set fresh before each test by openMoneyTab.
     */
    private MainActivity main;

    @Before
    public void openMoneyTab() {
        main = Screens.startApp();
        // Cash is looked up by title in the data that startApp loads; get(0) throws if it is
        // absent.
        Hkb_account cash = SugarRecord.find(Hkb_account.class, "title = ?", "Cash").get(0);
        voucher("Expense", -300, "Food", cash, "groceries for the week");
        voucher("Expense", -200, "Transport", cash, "bus pass");
        voucher("Income", 1000, "Salary", cash, "pay day");
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
    }

    /**
     * Dates the voucher today, so it falls in the current month that the tab shows by default.
     */
    private static void voucher(String type, double amount, String categoryTitle, Hkb_account account, String note) {
        voucher(type, amount, categoryTitle, account, note, Calendar.getInstance());
    }

    private static void voucher(String type, double amount, String categoryTitle, Hkb_account account, String note, Calendar today) {
        // The category is found by its title in the "titile" column; get(0) throws if the loaded
        // data has no such category.
        Hkb_category category = SugarRecord.find(Hkb_category.class, "titile = ?", categoryTitle).get(0);
        Hkb_voucher v = new Hkb_voucher(type, "1", 0, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(today.getTime()),
                amount, note, "1", category.getId(), account.getId(), 0, "", 1, "", 0,
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), today.get(Calendar.DAY_OF_MONTH), "");
        // Type, category name, account name and use case are filled in after construction. The use
        // case gets the same text as the type.
        v.setVch_type(type);
        v.setCategroryname(categoryTitle);
        v.setAccountname(account.getTitle());
        v.setUse_case(type);
        v.save();
    }

    /** The page of the Money tab (or of the history) that is on screen. */
    private static View currentPage(Fragment pager) {
        ViewPager viewPager = pager.getView().findViewById(R.id.view_pager);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            // An off-screen page may have no view yet, so a matching page without a view is passed
            // over.
            if (page.getArguments() != null && page.getArguments().getInt("position", -1) == viewPager.getCurrentItem()
                    && page.getView() != null) {
                return page.getView();
            }
        }
        // Reached when no page fragment with a view matches the current item.
        throw new AssertionError("no page on screen");
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int rows(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void moneyTabShowsThisMonthsIncomeAndExpense() {
        assertTrue(shown() instanceof PfmDashboardFragment);
        View page = currentPage(shown());
        // Income is the single 1000 voucher. Expense is 300 + 200 = 500, so that text is checked
        // for "500".
        assertTrue(((TextView) page.findViewById(R.id.tv_income_amount)).getText().toString().contains("1,000"));
        assertTrue(((TextView) page.findViewById(R.id.tv_expense_amount)).getText().toString().contains("500"));
    }

    @Test
    public void historyFiltersByTypeAndClearsTheFilter() {
        click(currentPage(shown()), R.id.btn_view_all);
        assertTrue(shown() instanceof ActivitiesFragment);
        ActivitiesFragment history = (ActivitiesFragment) shown();
        assertEquals(3, rows(currentPage(history), R.id.rv_activities));

        click(currentPage(history), R.id.btn_filter);
        ((Spinner) shown().getView().findViewById(R.id.sp_type)).setSelection(2);
        click(shown().getView(), R.id.btn_apply);
        assertEquals(2, rows(currentPage(history), R.id.rv_activities));

        // Clearing the filter brings back all 3 rows.
        click(currentPage(history), R.id.iv_clear_filter);
        assertEquals(3, rows(currentPage(history), R.id.rv_activities));
    }

    /** Opens the history from the Money tab and picks the All time interval. */
    private ActivitiesFragment openAllTimeHistory() {
        click(currentPage(shown()), R.id.btn_view_all);
        ActivitiesFragment history = (ActivitiesFragment) shown();
        // The interval icon opens an IntervalDialog. Checking the All time radio button applies it
        // without any confirm tap.
        click(history.getView(), R.id.iv_interval);
        IntervalDialog intervals = TransactionFormTest.find(main.getSupportFragmentManager(), IntervalDialog.class);
        ((RadioGroup) intervals.getDialog().findViewById(R.id.rg_interval)).check(R.id.rb_all_time);
        idle();
        return history;
    }

    @Test
    public void allTimeHistoryTotalsIncomeAndExpense() {
        ActivitiesFragment history = openAllTimeHistory();
        // The all-time figure on that button is expected to contain 500, the net of 1000 − 300 −
        // 200.
        assertTrue(text(currentPage(history), R.id.btn_add_transaction).contains("500"));
    }

    @Test
    public void allTimeHistoryClearsACategoryFilter() {
        ActivitiesFragment history = openAllTimeHistory();
        click(currentPage(history), R.id.btn_filter);
        Spinner categories = shown().getView().findViewById(R.id.sp_category);
        // The spinner items are category records, so the Food one is found by comparing titles. If
        // several matched, the last one would stay selected.
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Food".equals(((Hkb_category) categories.getItemAtPosition(i)).getTitile())) categories.setSelection(i);
        }
        click(shown().getView(), R.id.btn_apply);
        // Only the groceries voucher is in Food.
        assertEquals(1, rows(currentPage(history), R.id.rv_activities));

        click(currentPage(history), R.id.iv_clear_filter);
        assertEquals(3, rows(currentPage(history), R.id.rv_activities));
    }

    @Test
    public void searchFindsTransactionsByTheirNote() {
        // On the Money tab the right toolbar icon opens search. The query runs on the IME search
        // action, not on each text change.
        main.findViewById(R.id.icon_right).performClick();
        idle();
        View search = shown().getView();
        EditText query = search.findViewById(R.id.et_search);
        query.setText("bus");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Of the three notes, only "bus pass" contains "bus".
        assertEquals(1, rows(search, R.id.rv_deals));
    }

    @Test
    public void allAccountsListsEveryAccountWithTheTotal() {
        click(currentPage(shown()), R.id.tv_view_more_account);
        View all = shown().getView();
        // Two accounts are expected in the list, and the total is expected to contain 500, the net
        // of the three Cash vouchers.
        assertEquals(2, rows(all, R.id.rv_accounts));
        assertTrue(((TextView) all.findViewById(R.id.tv_total_balance)).getText().toString().contains("500"));
    }

    private static Hkb_voucher noted(String note) {
        // Finds a voucher by its note; each note in the seeded data is unique.
        return SugarRecord.find(Hkb_voucher.class, "description = ?", note).get(0);
    }

    @Test
    public void aTransactionFromTheLatestListIsDeleted() {
        // Tapping a row of the latest transactions selects it. After that, the right icon deletes
        // it and the middle icon edits it.
        tapRow(currentPage(shown()), R.id.rv_transaction, "bus pass");
        main.findViewById(R.id.icon_right).performClick();
        idle();
        OneButtonDialog confirm = null;
        // The last OneButtonDialog among the manager's fragments is taken as the confirmation.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneButtonDialog) confirm = (OneButtonDialog) f;
        }
        confirm.getDialog().findViewById(R.id.btn_action).performClick();
        idle();
        // Deleting only marks the voucher inactive: its record stays with active 0, while the
        // others keep 1.
        assertEquals(0, noted("bus pass").getActive());
        assertEquals(1, noted("pay day").getActive());
    }

    @Test
    public void aTransactionFromTheLatestListIsEdited() {
        tapRow(currentPage(shown()), R.id.rv_transaction, "bus pass");
        main.findViewById(R.id.icon_middle).performClick();
        idle();
        TransactionActivity edit = follow(main, TransactionActivity.class);
        View form = edit.findViewById(R.id.frame);
        type(form, R.id.et_amount, "260");
        // The typed 260 is saved as -260, keeping the expense sign. The count stays 3, so the edit
        // updates the voucher in place.
        click(form, R.id.btn_finish);
        assertEquals(-260, noted("bus pass").getVch_amount(), 0.001);
        assertEquals(3, SugarRecord.count(Hkb_voucher.class));
    }

    @Test
    public void historySortsByAmount() {
        click(currentPage(shown()), R.id.btn_view_all);
        ActivitiesFragment history = (ActivitiesFragment) shown();
        click(currentPage(history), R.id.btn_sort);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the ascending-price item, as a tap on that
        // item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.tv_price_asc));
        idle();
        RecyclerView list = currentPage(history).findViewById(R.id.rv_activities);
        // A RecyclerView creates row views only once it is measured and laid out, so it gets a
        // size before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        // "bus pass" first and "pay day" last match the sizes 200, 300, 1000; by signed amount,
        // the -300 would come first.
        assertTrue(Screens.shows(list.getChildAt(0), "bus pass"));
        assertTrue(Screens.shows(list.getChildAt(2), "pay day"));
    }

    @Test
    public void theIncomingLegOfATransferOpensFromTheSourceAccount() {
        Hkb_account cash = SugarRecord.find(Hkb_account.class, "title = ?", "Cash").get(0);
        Hkb_account bank = SugarRecord.find(Hkb_account.class, "title = ?", "Bank").get(0);
        // Two legs of one transfer with the same note: 100 out of Cash and 100 into Bank.
        voucher("Transfer", -100, "Food", cash, "to the bank");
        voucher("Transfer", 100, "Food", bank, "to the bank"); // the newer leg, listed first
        List<Hkb_voucher> legs = SugarRecord.find(Hkb_voucher.class, "description = ?", "to the bank");
        // Each leg's ref_no is set to the other leg's id, linking the pair.
        legs.get(0).setRef_no(String.valueOf(legs.get(1).getId()));
        legs.get(0).save();
        legs.get(1).setRef_no(String.valueOf(legs.get(0).getId()));
        legs.get(1).save();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Switching away and back reloads the Money tab so it lists the new legs.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle();

        // The row reads "Cash > Bank", from source to target, and the detail it opens shows the
        // same account name.
        tapRow(currentPage(shown()), R.id.rv_transaction, "Cash > Bank");
        assertEquals("Cash > Bank", text(shown().getView(), R.id.tv_account_name));
    }

    @Test
    public void quarterlyBalancesLeaveOutLaterMonthsOfTheYear() {
        // JUL-SEP is always offered: of last year in January to March, of this year otherwise.
        Calendar december = Calendar.getInstance();
        // From January to March the offered JUL-SEP is last year's, so December is moved back a
        // year to stay after that quarter.
        if (december.get(Calendar.MONTH) < Calendar.APRIL) december.add(Calendar.YEAR, -1);
        december.set(Calendar.DAY_OF_MONTH, 1);
        december.set(Calendar.MONTH, Calendar.DECEMBER);
        Hkb_account bank = SugarRecord.find(Hkb_account.class, "title = ?", "Bank").get(0);
        // A 700 income in Bank dated December 1, after JUL-SEP ends.
        voucher("Income", 700, "Salary", bank, "year-end bonus", december);

        click(shown().getView(), R.id.iv_interval);
        IntervalDialog intervals = TransactionFormTest.find(main.getSupportFragmentManager(), IntervalDialog.class);
        ((RadioGroup) intervals.getDialog().findViewById(R.id.rg_interval)).check(R.id.rb_quarterly);
        idle();
        TabLayout quarters = shown().getView().findViewById(R.id.tab_layout_dashboard);
        for (int i = 0; i < quarters.getTabCount(); i++) {
            // Quarter tabs carry labels like "JUL-SEP 09" for a year ending in 09: the year's last
            // two digits, zero-padded.
            if (Screens.shows(quarters.getTabAt(i).getCustomView(), String.format(Locale.US, "JUL-SEP %02d", december.get(Calendar.YEAR) % 100))) {
                quarters.getTabAt(i).select();
            }
        }
        idle();

        RecyclerView tiles = currentPage(shown()).findViewById(R.id.rv_accounts);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1000, 3000);
        // Only a tile showing "Bank" is checked. Its JUL-SEP balance must read "0", since the
        // December income falls after September.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (Screens.shows(tiles.getChildAt(i), "Bank")) {
                assertEquals("0", text(tiles.getChildAt(i), R.id.tv_account_amount));
            }
        }
    }
}
