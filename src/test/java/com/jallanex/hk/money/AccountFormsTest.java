/*
 * Opens the account form from the transaction screen, fills it in as a user would, and reads the
 * saved Hkb_account rows by title to check type, opening balance and currency. addAccountFrom
 * starts MainActivity and follows the add button to TransactionActivity. It then switches tab if
 * one is asked for, taps the "Add Account" row, and keeps the resulting AccountActivity in a field
 * that screen() reads. For that reason screen() works only after addAccountFrom. After each test,
 * closeAll shuts the opened screens.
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

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Accounts created from the transaction screen's "Add Account" entries: cash and bank accounts
 * with a bank picker (M12) and people (M13).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    /**
     * Set by addAccountFrom, which every test calls before touching the form.
     */
    private AccountActivity accounts;

    /** Opens AccountActivity from the "Add Account" row of the transaction screen's given tab. */
    private View addAccountFrom(int tab, int listId) {
        MainActivity main = Screens.startApp();
        main.findViewById(R.id.btn_add).performClick();
        TransactionActivity transaction = follow(main, TransactionActivity.class);
        // Tab 0 is the one already selected when the screen opens, so only other tabs need
        // switching.
        if (tab != 0) {
            ((TabLayout) transaction.findViewById(R.id.content_frame).findViewById(R.id.tab_layout)).getTabAt(tab).select();
            // Lets the tab change settle before the row is looked up.
            idle();
        }
        // The row is found by its text in the given list, inside the transaction screen's frame.
        tapRow(transaction.findViewById(R.id.frame), listId, "Add Account");
        accounts = follow(transaction, AccountActivity.class);
        return screen();
    }

    private View screen() {
        return accounts.findViewById(R.id.content_frame);
    }

    /**
     * Matches the title exactly, so a variant in a different letter case is not found.
     */
    private static List<Hkb_account> named(String title) {
        return SugarRecord.find(Hkb_account.class, "title = ?", title);
    }

    @Test
    public void cashAccountIsCreatedWithANegativeOpeningBalance() {
        addAccountFrom(0, R.id.rv_accounts);
        click(screen(), R.id.ll_cash);
        type(screen(), R.id.et_account_name, "Wallet");
        type(screen(), R.id.et_amount, "500");
        // The negative toggle turns the 500 entered above into -500.
        click(screen(), R.id.ll_negative);
        click(screen(), R.id.btn_add);

        List<Hkb_account> wallet = named("Wallet");
        assertEquals(1, wallet.size());
        assertEquals("Cash", wallet.get(0).getAcctype());
        assertEquals(-500, wallet.get(0).getOpeningbalance(), 0.001);
        // A successful save closes the form.
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void shortAndTakenNamesAreRefused() {
        addAccountFrom(0, R.id.rv_accounts);
        click(screen(), R.id.ll_cash);
        // An amount is filled in first, so only the name decides whether the save is refused.
        type(screen(), R.id.et_amount, "5");
        // A name of two letters is refused.
        type(screen(), R.id.et_account_name, "ab");
        click(screen(), R.id.btn_add);
        // "cash" differs only in letter case from the existing Cash account's title.
        type(screen(), R.id.et_account_name, "cash");
        click(screen(), R.id.btn_add);
        // Neither attempt adds a row, so the count stays at the two accounts, Bank and Cash, that
        // the app starts with.
        assertEquals(2, SugarRecord.count(Hkb_account.class));
    }

    @Test
    public void bankPickedFromTheBankRowBecomesABankAccount() {
        addAccountFrom(0, R.id.rv_accounts);
        // Picking a bank from the bank row fills the name field with the bank's name, and the
        // account is then saved as a Bank account.
        tapRow(screen(), R.id.rv_banks, "City Bank");
        assertEquals("City Bank", text(screen(), R.id.et_account_name));
        type(screen(), R.id.et_amount, "1200");
        click(screen(), R.id.btn_add);

        List<Hkb_account> bank = named("City Bank");
        assertEquals(1, bank.size());
        assertEquals("Bank", bank.get(0).getAcctype());
        assertEquals(1200, bank.get(0).getOpeningbalance(), 0.001);
    }

    @Test
    public void personAddedFromThePeopleTabIsAPersonAccount() {
        // Tab 3 is the people tab, whose Add Account row opens a person form with its own name
        // field.
        addAccountFrom(3, R.id.rv_accounts);
        type(screen(), R.id.et_person_name, "Sam Lee");
        type(screen(), R.id.et_amount, "30");
        click(screen(), R.id.btn_add);

        List<Hkb_account> sam = named("Sam Lee");
        assertEquals(1, sam.size());
        assertEquals("Person", sam.get(0).getAcctype());
        assertEquals(30, sam.get(0).getOpeningbalance(), 0.001);
    }

    @Test
    public void currencyChosenOnTheFormIsTheNewAccountsCurrency() {
        addAccountFrom(0, R.id.rv_accounts);
        click(screen(), R.id.ll_cash);
        click(screen(), R.id.btn_change_currency);
        // The search narrows the currency list so the country row can be found by its text, and
        // the chosen country's currency becomes the account's currency.
        type(screen(), R.id.et_search, "emir");
        tapRow(screen(), R.id.recycler_view, "United Arab Emirates");
        type(screen(), R.id.et_account_name, "Travel cash");
        type(screen(), R.id.et_amount, "50");
        click(screen(), R.id.btn_add);

        assertEquals("AED", named("Travel cash").get(0).getAccount_currency());
    }
}
