/*
 * Reads and changes savings goals and their transactions in the local Sugar ORM database, and
 * sends deletions and completion to the server through BackendSync. Deletions and completion wait
 * for BackendSync's callback before setting sync flags or reporting success, and pass only empty
 * strings to the caller's ArrayProvider. The loaders compute each goal's saved amount with
 * AppUtils.sumGoalTransactions and store it as a string in the goal's flex1 field.
 */
package com.jallanex.hk.c.repository;

import android.content.Context;
import android.util.Log;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.List;

public class GoalService {

    // Delete a goal and deactivate its transactions
    public static void deleteGoal(Hkb_goal goal, int todelete, Context context, ArrayProvider callback) {
        // Loaded before the server call, so the success callback updates these same objects.
        List<Hkb_goal_trx> goalTrxList = SugarRecord.find(Hkb_goal_trx.class, "goalid = ?", String.valueOf(goal.getId()));

        // The goal's transactions are deactivated only after the server confirms. On error nothing
        // local changes and the caller gets an empty error string.
        BackendSync.deleteGoal(goal, new AppPreferences(context), new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T data) {

                if (goalTrxList.size() > 0) {
                    for (int i = 0; i < goalTrxList.size(); i++) {
                        goalTrxList.get(i).setActive(0);
                        goalTrxList.get(i).save();
                        // With todelete 0, each transaction is also flagged as synced, and
                        // backupStateLiveData is set to true once per transaction.
                        if (todelete == 0) {
                            goalTrxList.get(i).setSync(1);
                            goalTrxList.get(i).save();
                            MainActivity.backupStateLiveData.setValue(true);
                        }
                    }
                }
                callback.onSuccess("");
                return null;
            }

            @Override
            public void onError(String error) {
                callback.onError("");
            }
        });

    }

    // Delete a single goal transaction
    public static void deleteTransaction(Hkb_goal_trx trx, Context context, ArrayProvider callback) {
        Hkb_voucher voucher, refVoucher;
        int originalsync;
        // hkbvchid holds the voucher id as a string. If no voucher has that id, the calls below
        // throw.
        voucher = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(trx.getHkbvchid()));
        Log.d("deleteTransaction_id", "" + voucher.getId());
        String voucherrefno;
        // Both vouchers are deactivated and saved before the server call, so they stay inactive
        // even if that call fails.
        voucher.setActive(0);
        Hkb_voucher[] pair = new Hkb_voucher[2];
        pair[0] = voucher;
        pair[0].save();

        voucherrefno = voucher.getRef_no();
        Log.d("refNoSplit", "" + voucherrefno);

        // ref_no holds the id of the paired voucher. Savings references are underscore-separated,
        // and the id is their second part, so Saving_42 gives 42.
        if (voucher.getRef_no() != null && voucher.getRef_no().contains("Saving")) {
            String[] refnoSplit = voucher.getRef_no().split("_");
            voucherrefno = refnoSplit[1];
            Log.d("refNoSplit", voucherrefno);
        }

        // The id is parsed as a double and truncated, so 42 and 42.0 both find voucher 42.
        refVoucher = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(Double.valueOf(Double.parseDouble(voucherrefno)).longValue()));
        refVoucher.setActive(0);
        pair[1] = refVoucher;
        pair[1].save();
        // The sync state from before the change, passed on to BackendSync.saveVouchers.
        originalsync = pair[0].getSync();
        BackendSync.deleteGoalTrx(trx, new AppPreferences(context), new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T data) {
                // Once the server has removed the goal transaction, both vouchers and the
                // transaction are flagged as synced. The vouchers are then sent through
                // saveVouchers with the same caller callback.
                pair[0].setSync(1);
                pair[0].save();
                pair[1].setSync(1);
                pair[1].save();
                trx.setSync(1);
                trx.save();
                callback.onSuccess("");

                BackendSync.saveVouchers(new AppPreferences(context), true, originalsync, callback, pair);
                return null;
            }

            @Override
            public void onError(String error) {
                callback.onError("");

            }
        });

    }

    // Load goal by id with recalculated saved amount
    public static void loadGoalById(AppPreferences settings, int filter, long id, ArrayProvider callback) {
        Hkb_goal hkbgoal;
        hkbgoal = SugarRecord.findById(Hkb_goal.class, id);
        // flex1 gets this goal's saved total, counting transactions whose active is 1 or null.
        hkbgoal.setFlex1(String.valueOf(AppUtils.sumGoalTransactions("where (active = 1 or active is null)  And goalid =?", new String[]{String.valueOf(id)})));
        callback.onSuccess(hkbgoal);
    }

    // Load all goals (ongoing or completed) with totals
    public static void loadGoalsWithTotals(AppPreferences settings, int filter, final ArrayProvider callback) {
        List<Hkb_goal> goalsList;
        // Filter 0 lists ongoing goals, which have no actual end date; any other value lists
        // completed ones. Inactive goals never appear.
        if (filter == 0) {
            goalsList = SugarRecord.find(Hkb_goal.class, "actualenddate is null AND active = 1");
        } else {
            goalsList = SugarRecord.find(Hkb_goal.class, "actualenddate is not null And active = 1");
        }

        Log.d("goalDelete", goalsList.size() + " size");
        Double goalsum = 0.0;

        Long sumGoalTransactions;
        for (int i = 0; i < goalsList.size(); i++) {
            goalsum = goalsum + goalsList.get(i).getAmount(); //Total goal amount
            // Only transactions with active = 1 count here, unlike loadGoalById, which also counts
            // null.
            sumGoalTransactions = AppUtils.sumGoalTransactions("where active = 1 And goalid = ?", new String[]{String.valueOf(goalsList.get(i).getId())});
            goalsList.get(i).setFlex1(String.valueOf(sumGoalTransactions.longValue()));

        }

        // Summary row with the totals, placed first in the list
        final Hkb_goal goalTotals = new Hkb_goal();
        goalTotals.setAmount(goalsum);
        // The amount covers only the listed goals, but this saved total covers the active
        // transactions of every goal. For goals of 500 and 300 the row's amount is 800.0. With no
        // goals it is 0.0 and the row is still added, so callers must treat index 0 as the totals
        // row.
        sumGoalTransactions = AppUtils.sumGoalTransactions("where active = 1", new String[]{});
        goalTotals.setFlex1(String.valueOf(sumGoalTransactions));
        goalsList.add(0, goalTotals);


        callback.onSuccess(goalsList);
    }

    // Load all transactions for a specific goal
    public static void loadGoalTransactions(AppPreferences settings, Long goalId, final ArrayProvider callback) {
        List<Hkb_goal_trx> goalTrx = SugarRecord.find(Hkb_goal_trx.class, "active = 1 AND " + "goalid" + " = ?", String.valueOf(goalId));
        Log.d("goalTransact", goalTrx.toString());
        for (int i = 0; i < goalTrx.size(); i++) {
            // Each transaction's description is replaced by its account's title. A null title
            // keeps the stored description.
            String accountName = SugarRecord.findById(Hkb_account.class, Long.valueOf(goalTrx.get(i).getAccount_id())).getTitle();//account title of the transaction
            if (accountName != null ) {
                goalTrx.get(i).setDESCRIPTION(accountName); //show the account title as description
                Log.d("goalTransact Acc", SugarRecord.findById(Hkb_account.class, Long.valueOf(goalTrx.get(i).getAccount_id())).getTitle());
            }
        }

        callback.onSuccess(goalTrx);
    }

    // Mark a goal as complete by setting actual end date
    public static void completeGoal(final AppPreferences settings, Hkb_goal hkbgoal, final ArrayProvider callback) {
        int originalsync;
        originalsync = hkbgoal.getSync();
        // The actual end date moves the goal from the filter-0 list to the completed list in
        // loadGoalsWithTotals. Sync is set to 0 before the call, and the earlier value is passed
        // as originalsync.
        hkbgoal.setActual_end_date(AppUtils.formatDate(AppUtils.getCurrentDate()));
        hkbgoal.setSync(0);
        BackendSync.saveGoal(hkbgoal, settings, true, originalsync, new ArrayProvider() {

            @Override
            public void onError(String error) {
                callback.onError("");

            }

            @Override
            public <T> T[] onSuccess(T data) {
                callback.onSuccess("");
                return null;
            }
        });
    }
}
