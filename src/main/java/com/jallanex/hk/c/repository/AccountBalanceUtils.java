/*
 * Computes per-account balances from the local account table and shapes them into lists for
 * display, plus formatted totals for the "0" and "1" report types. Both public balance methods
 * pick accounts by type with a SugarRecord query, fill each record's balance from
 * VoucherReport.cumulativeTotal, then sort by balance plus opening balance, largest first. In
 * total mode they return a list whose first entry is an empty account, whose second carries the
 * grand total from calculateTotalBalance, and whose remaining entries are the sorted accounts.
 * loadAccountBalances hands its list to a callback; getAccountBalanceSummary returns it with a
 * running sum.
 */
package com.jallanex.hk.c.repository;

import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ReportHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for account balance calculations.
 */
public class AccountBalanceUtils {

    /**
     * Load account balances, sorted by descending balance, and pass them to the callback
     */
    public static void loadAccountBalances(boolean isTotal, AppPreferences appPreferences,
                                           String month, String year, String timeframe,
                                           String currentDate, long fromId, long categoryId,
                                           String today, String assetFilter, final ArrayProvider callback) {
        // Holds either a comma-separated type list or, in the total branch, a full where-clause;
        // the two branches use it differently.
        String accttypes;

        if (!isTotal) {
            // Only the exact, case-sensitive text "all" expands to the four types; any other
            // value, whether a single type or its own comma list, goes into the query unchanged.
            if (assetFilter.equals("all")) {
                accttypes = "Cash,Bank,Person,Savings";
            } else {
                accttypes = assetFilter;
            }

            String aquery = "active = 1 and acctype IN(";

            // Each type is wrapped in double quotes and joined with commas, so "Cash,Bank" becomes
            // active = 1 and acctype IN("Cash","Bank").
            if (accttypes.contains(",")) {
                String[] accttypesArr = accttypes.split(",");
                for (int i = 0; i < accttypesArr.length; i++) {
                    if (i == (accttypesArr.length - 1)) {
                        aquery = aquery + "\"" + accttypesArr[i] + "\"";
                    } else {
                        aquery = aquery + "\"" + accttypesArr[i] + "\",";
                    }
                }
            } else {
                aquery = aquery + "\"" + accttypes + "\"";
            }
            aquery = aquery + ")";

            // The query imposes no order, so the sort below sets the order the caller sees.
            List<Hkb_account> allaccount = SugarRecord.find(Hkb_account.class, aquery);

            for (int i = 0; i < allaccount.size(); i++) {
                // The computed balance overwrites the record's balance field; the opening balance
                // is kept apart and is only added in the comparator.
                double acctbalance = VoucherReport.cumulativeTotal(allaccount.get(i).getId(),
                        categoryId, 0, timeframe, year, month, year, month, year, month,
                        year);
                allaccount.get(i).setBalance_amount(acctbalance);
            }

            // Orders by balance plus opening balance in float: an account at 100 + 50 = 150 sorts
            // after one at 200 + 0 = 200.
            Collections.sort(allaccount, new Comparator<Hkb_account>() {
                @Override
                public int compare(Hkb_account mAcct1, Hkb_account mAcct2) {
                    Float x = (float) (mAcct1.getBalance_amount());
                    x += (float) (mAcct1.getOpeningbalance());
                    Float y = (float) (mAcct2.getBalance_amount());
                    y += (float) (mAcct2.getOpeningbalance());
                    // Comparing y to x rather than x to y makes the order descending.
                    return y.compareTo(x);
                }
            });

            // The callback runs on the calling thread before this method returns and receives only
            // the sorted accounts, with no placeholder or total rows.
            callback.onSuccess(allaccount);
        } else {
            final List<Hkb_account> vheadtoshow = new ArrayList<>();
            // An empty account takes index 0, the total row index 1, and the sorted accounts start
            // at index 2; display code relying on these positions depends on this order.
            vheadtoshow.add(new Hkb_account());

            // The total row sums every account not marked active = 2, of any type, using 0L rather
            // than categoryId. It need not equal the sum of the rows listed after it.
            double assetbalance = calculateTotalBalance(timeframe, month, year);

            Hkb_account totalRow = new Hkb_account();
            totalRow.setBalance_amount(assetbalance);
            vheadtoshow.add(totalRow);

            // Unlike the other branch this admits any account whose active is not 2 and matches
            // the literal type text "null", and it ignores assetFilter.
            accttypes = "active !=2 and acctype IN (\"Cash\",\"Bank\",\"null\",\"Person\")";
            List<Hkb_account> allaccount = SugarRecord.find(Hkb_account.class, accttypes);

            for (int i = 0; i < allaccount.size(); i++) {
                double acctbalance = VoucherReport.cumulativeTotal(allaccount.get(i).getId(),
                        categoryId, 0, timeframe, year, month, year, month, year, month,
                        year);
                allaccount.get(i).setBalance_amount(acctbalance);
            }

            Collections.sort(allaccount, new Comparator<Hkb_account>() {
                @Override
                public int compare(Hkb_account mAcct1, Hkb_account mAcct2) {
                    Float x = (float) (mAcct1.getBalance_amount());
                    x += (float) (mAcct1.getOpeningbalance());
                    Float y = (float) (mAcct2.getBalance_amount());
                    y += (float) (mAcct2.getOpeningbalance());
                    return y.compareTo(x);
                }
            });

            vheadtoshow.addAll(allaccount);
            callback.onSuccess(vheadtoshow);
        }
    }

    /**
     * Get account balances together with their summed total
     */
    public static kotlin.Pair<List<Hkb_account>, Double> getAccountBalanceSummary(boolean isTotal,
                                                                   AppPreferences appPreferences,
                                                                   String month, String year,
                                                                   String timeframe, String currentDate,
                                                                   long fromId, long categoryId,
                                                                   String today, String assetFilter,
                                                                   int accountCount) {
        // Only the per-type branch adds to this sum; the total branch returns it as 0.0 and puts
        // its total in the list's second row instead.
        Double tasset = 0.0;
        String accttypes;

        if (!isTotal) {
            if (assetFilter.equals("all")) {
                accttypes = "Cash,Bank,Person,Savings";
            } else {
                accttypes = assetFilter;
            }

            String aquery = "active = 1 and acctype IN(";

            if (accttypes.contains(",")) {
                String[] accttypesArr = accttypes.split(",");
                for (int i = 0; i < accttypesArr.length; i++) {
                    if (i == (accttypesArr.length - 1)) {
                        aquery = aquery + "\"" + accttypesArr[i] + "\"";
                    } else {
                        aquery = aquery + "\"" + accttypesArr[i] + "\",";
                    }
                }
            } else {
                aquery = aquery + "\"" + accttypes + "\"";
            }
            aquery = aquery + ")";

            List<Hkb_account> allaccount = SugarRecord.find(Hkb_account.class, aquery);

            for (int i = 0; i < allaccount.size(); i++) {
                // This branch passes categoryId and timeframe, so balances match
                // loadAccountBalances for the same arguments.
                double acctbalance = VoucherReport.cumulativeTotal(allaccount.get(i).getId(),
                        categoryId, 0, timeframe, year, month, year, month, year, month,
                        year);
                allaccount.get(i).setBalance_amount(acctbalance);
                // The sum covers every matched account before the cut to six below, and unlike the
                // sort it leaves out opening balances; with eight accounts the total includes all
                // eight while only six are returned.
                tasset += acctbalance;
            }

            Collections.sort(allaccount, new Comparator<Hkb_account>() {
                @Override
                public int compare(Hkb_account mAcct1, Hkb_account mAcct2) {
                    Float x = (float) (mAcct1.getBalance_amount());
                    x += (float) (mAcct1.getOpeningbalance());
                    Float y = (float) (mAcct2.getBalance_amount());
                    y += (float) (mAcct2.getOpeningbalance());
                    return y.compareTo(x);
                }
            });

            List<Hkb_account> subList;
            // Caps the returned list at the six highest-ranked accounts.
            if (allaccount.size() > 6) {
                // subList is a view over allaccount, not a separate list.
                subList = allaccount.subList(0, 6);
            } else {
                subList = allaccount;
            }

            return new kotlin.Pair<>(subList, tasset);

        } else {
            final List<Hkb_account> vheadtoshow = new ArrayList<>();
            vheadtoshow.add(new Hkb_account());

            double assetbalance = calculateTotalBalance(timeframe, month, year);

            Hkb_account totalRow = new Hkb_account();
            totalRow.setBalance_amount(assetbalance);
            vheadtoshow.add(totalRow);

            accttypes = "active !=2 and acctype IN (\"Cash\",\"Bank\",\"null\",\"Person\")";
            List<Hkb_account> allaccount = SugarRecord.find(Hkb_account.class, accttypes);

            for (int i = 0; i < allaccount.size(); i++) {
                double acctbalance = VoucherReport.cumulativeTotal(allaccount.get(i).getId(),
                        categoryId, 0, timeframe, year, month, year, month, year, month,
                        year);
                allaccount.get(i).setBalance_amount(acctbalance);
            }

            Collections.sort(allaccount, new Comparator<Hkb_account>() {
                @Override
                public int compare(Hkb_account mAcct1, Hkb_account mAcct2) {
                    Float x = (float) (mAcct1.getBalance_amount());
                    x += (float) (mAcct1.getOpeningbalance());
                    Float y = (float) (mAcct2.getBalance_amount());
                    y += (float) (mAcct2.getOpeningbalance());
                    return y.compareTo(x);
                }
            });

            vheadtoshow.addAll(allaccount);
            // tasset is still 0.0 here; callers of total mode read the grand total from index 1 of
            // the list.
            return new kotlin.Pair<>(vheadtoshow, tasset);
        }
    }

    /**
     * Get balance reports for income and expense
     */
    public static ArrayList getBalanceReports(AppPreferences appPreferences, String month,
                                              String year, String timeframe, String currentDate,
                                              long fromId, long categoryId, String today) {
        // Index 0 holds the formatted total for type "0", index 1 the formatted total for type
        // "1".
        ArrayList l = new ArrayList();

        double totalincome = ReportHelper.getTotalByType("0", timeframe, year, month,
                year, month, year, month, year);
        l.add(AppUtils.formatAmountWithCurrency(totalincome, appPreferences.getFormatLimit(), false));

        double totalexpense = ReportHelper.getTotalByType("1", timeframe, year, month,
                year, month, year, month, year);
        l.add(AppUtils.formatAmountWithCurrency(totalexpense, appPreferences.getFormatLimit(), false));

        return l;
    }

    /**
     * Calculate total balance across all accounts that are not marked with active = 2
     */
    private static double calculateTotalBalance(String timeframe, String month, String year) {
        // The ordering by active has no effect on the sum; every account not marked active = 2
        // counts, whatever its type.
        List<Hkb_account> allaccount = SugarRecord.find(Hkb_account.class,
                "active != 2 order by active desc");

        double tasset = 0;

        for (int i = 0; i < allaccount.size(); i++) {
            // Passes 0L as the category, unlike the list queries, which pass the caller's
            // categoryId.
            double acctbalance = VoucherReport.cumulativeTotal(allaccount.get(i).getId(), 0L, 0,
                    timeframe, year, month, year, month, year, month,
                    year);
            allaccount.get(i).setBalance_amount(acctbalance);
            // Adds the value just stored on the record, so each account is counted once.
            tasset += allaccount.get(i).getBalance_amount();
        }

        return tasset;
    }
}
