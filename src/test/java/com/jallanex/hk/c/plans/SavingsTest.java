/*
 * Walks the saving-goal screens on the main activity's fourth tab: creating a goal, putting money
 * in from an account, deleting that deposit, completing the goal, deleting a goal, and the overall
 * progress bar. saveAccount and saveGoal store rows directly so a test can start from a known
 * state. A deposit is expected to produce two vouchers with usecase "Savings" whose amounts add up
 * to zero. The delete test starts the local backend and polls with await, since the goal is only
 * marked inactive after asynchronous work.
 */
package com.jallanex.hk.c.plans;

import static com.jallanex.hk.c.plans.PlansScreens.await;
import static com.jallanex.hk.c.plans.PlansScreens.find;
import static com.jallanex.hk.c.plans.PlansScreens.idle;
import static com.jallanex.hk.c.plans.PlansScreens.pickFromFirstRowMenu;
import static com.jallanex.hk.c.plans.PlansScreens.screen;
import static com.jallanex.hk.c.plans.PlansScreens.startMain;
import static com.jallanex.hk.c.plans.PlansScreens.tap;
import static com.jallanex.hk.c.plans.PlansScreens.tapRow;
import static com.jallanex.hk.c.plans.PlansScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.fragment2.AddSavingFragment;
import com.jallanex.hk.c.fragment2.AddSavingTransactionFragment;
import com.jallanex.hk.c.fragment2.SavingFragment;
import com.jallanex.hk.c.fragment2.SavingTransactionFragment;
import com.jallanex.stubserver.BackendServer;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** P3: saving goals — create, open, put money in, take it out, complete, delete, and the overall progress. */
@RunWith(RobolectricTestRunner.class)
public class SavingsTest {

    @Test
    public void createGoalDepositAndComplete() {
        MainActivity main = startMain();
        saveAccount("Cash", "Cash");
        // Tab index 3 is the saving screen, as the next assertion confirms.
        main.tabLayout.getTabAt(3).select();
        idle();
        assertTrue(screen(main) instanceof SavingFragment);
        tap(find(main, R.id.btn_add_saving));
        assertTrue(screen(main) instanceof AddSavingFragment);
        type(main, R.id.et_goal_amount, "1000");
        type(main, R.id.et_goal_name, "New car");
        tap(find(main, R.id.btn_add_goal));
        List<Hkb_goal> goals = SugarRecord.listAll(Hkb_goal.class);
        assertEquals(1, goals.size());
        assertEquals("New car", goals.get(0).getTitle());
        assertEquals(1000, goals.get(0).getAmount(), 0.001);

        assertTrue(screen(main) instanceof SavingFragment);
        tapRow(find(main, R.id.rv_saving), 0);
        assertTrue(screen(main) instanceof SavingTransactionFragment);
        tap(find(main, R.id.btn_add_money));
        assertTrue(screen(main) instanceof AddSavingTransactionFragment);
        type(main, R.id.et_amount, "250");
        // The first account row, the only account here, is chosen as the source of the money.
        tapRow(find(main, R.id.rv_accounts), 0);
        tap(find(main, R.id.btn_add_transaction));

        List<Hkb_goal_trx> deposits = SugarRecord.listAll(Hkb_goal_trx.class);
        assertEquals(1, deposits.size());
        assertEquals((long) goals.get(0).getId(), deposits.get(0).getGoalid());
        assertEquals(250, deposits.get(0).getAmount(), 0.001);
        List<Hkb_voucher> transfer = SugarRecord.find(Hkb_voucher.class, "usecase = ?", "Savings");
        assertEquals(2, transfer.size());
        // The two vouchers cancel out, for example -250 and +250, so moving money into the goal
        // leaves the ledger total unchanged.
        assertEquals(0, transfer.get(0).getVch_amount() + transfer.get(1).getVch_amount(), 0.001);

        assertTrue(screen(main) instanceof SavingTransactionFragment);
        RecyclerView rows = find(main, R.id.rv_saving_transactions);
        assertEquals(1, rows.getAdapter().getItemCount());
        pickFromFirstRowMenu(rows, R.id.delete);
        // Deleting from the row's menu only asks for confirmation; the dialog's action button
        // performs the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_action));
        assertEquals(0, ((RecyclerView) find(main, R.id.rv_saving_transactions)).getAdapter().getItemCount());
        tap(find(main, R.id.btn_complete_goal));
        // Completing the goal is recorded as an actual end date on the stored goal.
        assertNotNull(SugarRecord.findById(Hkb_goal.class, goals.get(0).getId()).getActual_end_date());
    }

    /**
     * An account titled "SAVINGS" of type Savings already exists; the 50 must be booked to it by
     * id, and UPPER(title) counts accounts with that title in any case, which must stay at one.
     */
    @Test
    public void depositGoesIntoTheSavingsAccountTitledInAnotherCaseWithoutAddingAnother() {
        MainActivity main = startMain();
        saveAccount("Cash", "Cash");
        Hkb_account savings = saveAccount("SAVINGS", "Savings");
        saveGoal("Bike", 400, 0);
        main.tabLayout.getTabAt(3).select();
        idle();
        tapRow(find(main, R.id.rv_saving), 0);
        tap(find(main, R.id.btn_add_money));
        type(main, R.id.et_amount, "50");
        tapRow(find(main, R.id.rv_accounts), 0);
        tap(find(main, R.id.btn_add_transaction));

        assertEquals(1, SugarRecord.count(Hkb_account.class, "UPPER(title) = 'SAVINGS'", null));
        assertEquals(1, SugarRecord.count(Hkb_voucher.class, "accountid = ? and vchamount = 50", new String[]{String.valueOf(savings.getId())}));
    }

    @Test
    public void deleteGoalFromItsMenu() throws Exception {
        TestSupport.startBackend();
        MainActivity main = startMain();
        saveGoal("Holiday", 500, 0);
        main.tabLayout.getTabAt(3).select();
        idle();
        RecyclerView list = find(main, R.id.rv_saving);
        pickFromFirstRowMenu(list, R.id.delete);
        // The goal is counted as gone once no active goal remains; the row itself may still exist.
        await(() -> SugarRecord.count(Hkb_goal.class, "active = 1", null) == 0);
        BackendServer.stop();
    }

    @Test
    public void overallProgressIsSavedOverTargetOfAllGoals() {
        MainActivity main = startMain();
        saveGoal("Phone", 500, 100);
        saveGoal("Laptop", 300, 50);
        main.tabLayout.getTabAt(3).select();
        idle();
        // (100 + 50) / (500 + 300) = 18.75 %
        assertEquals(18, ((ProgressBar) find(main, R.id.progressBar)).getProgress());
        // Only the label's leading slash is checked, not the formatted target amount.
        assertTrue(((TextView) find(main, R.id.tv_goal_amount)).getText().toString().startsWith("/"));
    }

    /**
     * Active is set so the account shows in the form's account list; it is returned so a test can
     * match vouchers by its id.
     */
    private static Hkb_account saveAccount(String title, String type) {
        Hkb_account account = new Hkb_account(title, 0.0, 0);
        account.setAcctype(type);
        account.setActive(1);
        account.save();
        return account;
    }

    /**
     * For example, saveGoal("Phone", 500, 100) stores a goal of 500 with one active deposit of 100
     * already in it; a saved amount of 0 adds no deposit.
     */
    private static void saveGoal(String title, double amount, double saved) {
        Hkb_goal goal = new Hkb_goal();
        goal.setTitle(title);
        goal.setAmount(amount);
        goal.setIcon("home_active");
        goal.setTarget_end_date("01/01/2030");
        goal.setActive(1);
        goal.save();
        if (saved > 0) {
            Hkb_goal_trx trx = new Hkb_goal_trx();
            trx.setGoalid(goal.getId());
            trx.setAmount(saved);
            trx.setActive(1);
            trx.save();
        }
    }
}
