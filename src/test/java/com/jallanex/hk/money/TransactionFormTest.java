/*
 * Checks the transaction screen opened from the main screen's "+" button. Each form tab must save
 * vouchers with the right type, sign and links, refuse incomplete or invalid input, and take
 * amounts from the calculator dialog. openForm starts the app, follows to TransactionActivity and
 * selects a tab by index; the tests use 0 for expense, 1 for income, 2 for transfer and 3 for
 * money with a person. It keeps the activity in a field so tests can check its result and its
 * fragments. find walks fragment managers depth-first to reach dialogs nested in child fragments,
 * and saved vouchers are read straight from the database.
 */
package com.jallanex.hk.money;

import static com.jallanex.hk.money.Screens.click;
import static com.jallanex.hk.money.Screens.follow;
import static com.jallanex.hk.money.Screens.idle;
import static com.jallanex.hk.money.Screens.tapRow;
import static com.jallanex.hk.money.Screens.text;
import static com.jallanex.hk.money.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.dialog.CalculatorDialogFragment;
import com.jallanex.hk.helper.DataLoader;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

/**
 * The "+" card of the main screen: quick expense or income (M2), transfer (M4), money with a
 * person (M5) and the calculator on the amount (M17).
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionFormTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    /**
     * Set by openForm; null until it runs.
     */
    private TransactionActivity screen;

    /** Opens the transaction screen from the main screen's "+" card on the given tab. */
    private View openForm(int tab) {
        MainActivity main = Screens.startApp();
        main.findViewById(R.id.btn_add).performClick();
        screen = follow(main, TransactionActivity.class);
        TabLayout tabs = screen.findViewById(R.id.content_frame).findViewById(R.id.tab_layout);
        // Tab 0 is already selected when the screen opens, so only another tab needs a select and
        // an idle.
        if (tab != 0) {
            tabs.getTabAt(tab).select();
            idle();
        }
        return screen.findViewById(R.id.frame);
    }

    /** The fragment of the given type anywhere under a fragment manager. */
    static <T> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Each fragment is checked before its children, so the first match in depth-first
            // order is returned; null when none matches.
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static List<Hkb_voucher> vouchers() {
        return SugarRecord.listAll(Hkb_voucher.class);
    }

    @Test
    public void quickExpenseIsSavedNegativeAndClosesTheScreen() {
        View form = openForm(0);
        type(form, R.id.et_amount, "250");
        tapRow(form, R.id.rv_accounts, "Cash");
        tapRow(form, R.id.rv_category, "Food");
        click(form, R.id.btn_finish);

        List<Hkb_voucher> saved = vouchers();
        assertEquals(1, saved.size());
        assertEquals("Expense", saved.get(0).getVch_type());
        assertEquals(-250, saved.get(0).getVch_amount(), 0.001);
        assertEquals("Food", saved.get(0).getCategroryname());
        // Saving finishes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void incomeIsSavedPositive() {
        View form = openForm(1);
        type(form, R.id.et_amount, "1200");
        tapRow(form, R.id.rv_accounts, "Bank");
        tapRow(form, R.id.rv_category, "Salary");
        click(form, R.id.btn_finish);

        assertEquals("Income", vouchers().get(0).getVch_type());
        assertEquals(1200, vouchers().get(0).getVch_amount(), 0.001);
    }

    @Test
    public void nothingIsSavedWithoutAnAmount() {
        View form = openForm(0);
        tapRow(form, R.id.rv_accounts, "Cash");
        tapRow(form, R.id.rv_category, "Food");
        click(form, R.id.btn_finish);
        // With no amount typed, finish saves nothing.
        assertEquals(0, SugarRecord.count(Hkb_voucher.class));
    }

    @Test
    public void nothingIsSavedWithoutACategory() {
        View form = openForm(0);
        type(form, R.id.et_amount, "90");
        tapRow(form, R.id.rv_accounts, "Cash");
        click(form, R.id.btn_finish);
        assertEquals(0, SugarRecord.count(Hkb_voucher.class));
    }

    @Test
    public void transferMovesTheAmountBetweenTwoAccounts() {
        View form = openForm(2);
        type(form, R.id.et_amount, "100");
        tapRow(form, R.id.rv_accounts, "Bank");
        // On the transfer tab the second list names the other account, so the pair is Bank and
        // Cash.
        tapRow(form, R.id.rv_category, "Cash");
        click(form, R.id.btn_finish);

        List<Hkb_voucher> legs = vouchers();
        assertEquals(2, legs.size());
        // The legs are told apart by sign, not by list order; the positive one is the incoming
        // leg.
        Hkb_voucher in = legs.get(0).getVch_amount() > 0 ? legs.get(0) : legs.get(1);
        Hkb_voucher out = in == legs.get(0) ? legs.get(1) : legs.get(0);
        assertEquals(100, in.getVch_amount(), 0.001);
        assertEquals(-100, out.getVch_amount(), 0.001);
        // Each leg's ref_no holds the other leg's id.
        assertEquals(String.valueOf(out.getId()), in.getRef_no());
        assertEquals(String.valueOf(in.getId()), out.getRef_no());
    }

    @Test
    public void transferWithinOneAccountIsRefused() {
        View form = openForm(2);
        type(form, R.id.et_amount, "100");
        tapRow(form, R.id.rv_accounts, "Cash");
        // The same account on both sides is refused, and nothing is saved.
        tapRow(form, R.id.rv_category, "Cash");
        click(form, R.id.btn_finish);
        assertEquals(0, SugarRecord.count(Hkb_voucher.class));
    }

    @Test
    public void lendingToAPersonKeepsTheChosenUseCase() {
        // Loads the core data before the person account is saved; openForm loads it again through
        // startApp.
        DataLoader.loadAll(RuntimeEnvironment.getApplication());
        Hkb_account person = new Hkb_account("Sam", 0.0, 0);
        // Sam, an active account of type Person, is what tab 3's accounts list is then tapped for.
        person.setAcctype("Person");
        person.setActive(1);
        person.save();
        View form = openForm(3);
        click(form, R.id.rb_lend_money);
        type(form, R.id.et_amount, "40");
        tapRow(form, R.id.rv_accounts, "Sam");
        tapRow(form, R.id.rv_category, "Cash");
        click(form, R.id.btn_finish);

        List<Hkb_voucher> legs = vouchers();
        assertEquals(2, legs.size());
        assertEquals("Lend", legs.get(0).getUse_case());
        // The two legs carry opposite amounts, summing to 0.
        assertEquals(0, legs.get(0).getVch_amount() + legs.get(1).getVch_amount(), 0.001);
    }

    @Test
    public void calculatorResultGoesIntoTheAmountAndANegativeOneIsRefused() {
        View form = openForm(0);
        tapRow(form, R.id.rv_accounts, "Cash");
        tapRow(form, R.id.rv_category, "Food");
        click(form, R.id.iv_calculator);
        CalculatorDialogFragment calculator = find(screen.getSupportFragmentManager(), CalculatorDialogFragment.class);
        View pad = calculator.getDialog().findViewById(R.id.tv_done).getRootView();
        // 3 − 5 − 12 = −14; done copies the result into the amount field.
        for (int id : new int[]{R.id.buttonThree, R.id.buttonSubtract, R.id.buttonFive, R.id.buttonSubtract,
                R.id.buttonOne, R.id.buttonTwo, R.id.buttonEqual, R.id.tv_done}) {
            click(pad, id);
        }
        assertEquals("-14", text(form, R.id.et_amount));
        // The negative amount is refused on finish, so still nothing is saved.
        click(form, R.id.btn_finish);
        assertEquals(0, SugarRecord.count(Hkb_voucher.class));

        // A number typed after "=" is taken as the next operand: 5 + = 4 then × 2 or ÷ 2.
        for (int op : new int[]{R.id.buttonMultiply, R.id.buttonDivide}) {
            click(form, R.id.iv_calculator);
            pad = find(screen.getSupportFragmentManager(), CalculatorDialogFragment.class).getDialog()
                    .findViewById(R.id.tv_done).getRootView();
            for (int id : new int[]{R.id.buttonFive, R.id.buttonAdd, R.id.buttonEqual, R.id.buttonFour, op,
                    R.id.buttonTwo, R.id.buttonEqual, R.id.tv_done}) {
                click(pad, id);
            }
            // The expected 108 and 27 are 54 × 2 and 54 ÷ 2, so the 4 typed after "=" follows the
            // 5 to make 54.
            assertEquals(op == R.id.buttonMultiply ? "108" : "27", text(form, R.id.et_amount));
        }
    }

    @Test
    public void calculatorResultWithManyDecimalsIsShownToTwoDecimals() {
        click(openForm(0), R.id.iv_calculator);
        View pad = find(screen.getSupportFragmentManager(), CalculatorDialogFragment.class).getDialog()
                .findViewById(R.id.tv_done).getRootView();
        // 10 ÷ 3 = 3.333…, which the display shows as 3.33.
        for (int id : new int[]{R.id.buttonOne, R.id.buttonZero, R.id.buttonDivide, R.id.buttonThree, R.id.buttonEqual}) {
            click(pad, id);
        }
        assertEquals("3.33", text(pad, R.id.editText));
    }

    @Test
    public void typedAmountIsReadAsAWholeNumberInAGermanLocale() {
        Locale before = Locale.getDefault();
        // The default locale is changed for this test and restored in finally, so later tests keep
        // their own.
        Locale.setDefault(Locale.GERMANY);
        try {
            View form = openForm(0);
            type(form, R.id.et_amount, "12345");
            // The field groups digits as "12,345" even under the German locale. The saved -12345
            // shows that comma is read as grouping, not as a decimal mark.
            assertEquals("12,345", text(form, R.id.et_amount));
            tapRow(form, R.id.rv_accounts, "Cash");
            tapRow(form, R.id.rv_category, "Food");
            click(form, R.id.btn_finish);
            assertEquals(-12345, vouchers().get(0).getVch_amount(), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }
}
