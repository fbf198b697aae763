/*
 * Opens accounts from the drawer's account list into their history screen and works the header's
 * overflow menu. It checks the stored active flag and, for a deletion, the vouchers that carry the
 * balance to another account. openAccount returns the header row of the history page the pager is
 * showing, and pick triggers one menu item on that header and then waits. Both helpers rely on the
 * Bank and Cash accounts the started app already has. The active column ends at 0 after
 * deactivating and at 2 after deleting.
 */
package com.jallanex.hk.money;

import static com.jallanex.hk.money.Screens.idle;
import static com.jallanex.hk.money.Screens.tapRow;
import static com.jallanex.hk.money.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.dialog.DeleteAccountDialog;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** The drawer's account list, one account's history (M11) and deactivating it there (M12). */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    /** Opens the drawer's account list, then the given account's history; returns its header. */
    private static View openAccount(MainActivity main, String title) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.account_reports, 0);
        // Idling the looper for a second lets the drawer action commit its fragment before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View all = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        tapRow(all, R.id.rv_accounts, title);

        // Tapping a row replaces the content with that account's history, an ActivitiesFragment.
        Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(history instanceof ActivitiesFragment);
        int current = ((ViewPager) history.getView().findViewById(R.id.view_pager)).getCurrentItem();
        View page = null;
        // The pager's pages are child fragments, and the shown page is the one whose position
        // argument equals the pager's current item; page stays null if none matches.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == current) page = f.getView();
        }
        // The first row of the page's list is the account header, and its name is checked to
        // confirm the right account opened.
        View header = ((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.rv_account_category)).getChildAt(0);
        assertEquals(title, text(header, R.id.tv_account_name));
        return header;
    }

    /** Picks an item of the header's "more" menu. */
    private static void pick(View header, int index) {
        // Opening the popup lets Robolectric record it, and its listener is then called directly
        // with the chosen item.
        header.findViewById(R.id.iv_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(index));
        // Lets any dialog the item opens be shown before the caller looks for it.
        idle();
    }

    /** The header counts the account's own opening balance only; the menu's second item reads Deactivate. */
    @Test
    public void anAccountOpenedFromAllAccountsIsDeactivated() {
        MainActivity main = Screens.startApp();
        // Both accounts get an opening balance, so that the header can be shown to count Bank's
        // balance alone.
        for (String[] opening : new String[][]{{"Bank", "1500"}, {"Cash", "500"}}) {
            Hkb_account account = SugarRecord.find(Hkb_account.class, "title = ?", opening[0]).get(0);
            account.setOpeningbalance(Double.parseDouble(opening[1]));
            account.save();
        }
        View header = openAccount(main, "Bank");
        // The amount is shown with a grouping comma.
        assertEquals("Opening balance 1,500", text(header, R.id.tv_opening_balance));
        pick(header, 1);
        // Item 1 is read after the pick to confirm it was the Deactivate entry.
        assertEquals("Deactivate", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1).getTitle().toString());
        // The confirmation is a fragment dialog held by MainActivity's fragment manager, and its
        // single action button confirms.
        OneButtonDialog confirm = TransactionFormTest.find(main.getSupportFragmentManager(), OneButtonDialog.class);
        confirm.getDialog().findViewById(R.id.btn_action).performClick();
        idle();
        // Deactivating keeps the row, with active set to 0.
        assertEquals(0, SugarRecord.find(Hkb_account.class, "title = ?", "Bank").get(0).getActive());
    }

    @Test
    public void deletingAnAccountMovesItsBalanceToTheChosenAccount() {
        MainActivity main = Screens.startApp();
        Hkb_account bank = SugarRecord.find(Hkb_account.class, "title = ?", "Bank").get(0);
        // A 300 opening balance gives the deletion an amount to move.
        bank.setOpeningbalance(300);
        bank.save();
        // Item 2 of the menu opens the delete dialog.
        pick(openAccount(main, "Bank"), 2);
        DeleteAccountDialog delete = TransactionFormTest.find(main.getSupportFragmentManager(), DeleteAccountDialog.class);
        ((Spinner) delete.getDialog().findViewById(R.id.sp_account)).setSelection(1);
        idle();
        delete.getDialog().findViewById(R.id.btn_action).performClick();
        idle();

        // The deleted account keeps its row, with active set to 2 rather than the 0 used for
        // deactivation.
        assertEquals(2, SugarRecord.find(Hkb_account.class, "title = ?", "Bank").get(0).getActive());
        long cash = SugarRecord.find(Hkb_account.class, "title = ?", "Cash").get(0).getId();
        double moved = 0;
        // Summing Cash's active vouchers must give the moved amount, 300, which is Bank's opening
        // balance.
        for (Hkb_voucher v : SugarRecord.find(Hkb_voucher.class, "accountid = ? and active = 1", String.valueOf(cash))) {
            moved += v.getVch_amount();
        }
        assertEquals(300, moved, 0.001);
        // The move is recorded as two vouchers of type Transfer.
        assertEquals(2, SugarRecord.count(Hkb_voucher.class, "vchtype = ?", new String[]{"Transfer"}));
    }
}
