/*
 * Fills in budget and spent amounts on active expense categories and lists the months of a
 * category that carry a budget, reading from the local SugarRecord store. Each category's budget
 * comes from VoucherReport.budgetTotal for the chosen period, month and year, and its balance is
 * the absolute value of VoucherReport.expenseTotal over the same selection. updateCategoryBudget
 * and loadBudgetMonths deliver their result through an ArrayProvider, while loadExpenseCategories
 * returns a Pair of the list and the summed budget.
 */
package com.jallanex.hk.c.repository;

import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.IdStamp;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class BudgetRepository {

    public static void updateCategoryBudget(String month, String year, String period, String cateId, final ArrayProvider arrayProvider) {
        if (year == null)
            year = "0";
        // cateId and year must be numeric strings; otherwise Long.valueOf and
        // Integer.parseInt throw NumberFormatException. A null year counts as "0".
        Hkb_category category = SugarRecord.findById(Hkb_category.class, Long.valueOf(cateId));
        category.setBudget_amount(VoucherReport.budgetTotal(period, month, Integer.parseInt(year), cateId));
        // Math.abs makes the stored balance non-negative whatever sign expenseTotal returns, and
        // the same month and year fill every month/year pair of the call.
        category.setBalance_amount(Math.abs(VoucherReport.expenseTotal(0, category.getId(), 0, period, year,
                month, year, month, year,
                month, year)));

        // The callback receives the single updated category object, not a list.
        arrayProvider.onSuccess(category);
    }

    /**
     * Unlike updateCategoryBudget, a null year is not replaced here, so year must already be a
     * numeric string or Integer.parseInt throws.
     */
    public static Pair<List<Hkb_category>, Double> loadExpenseCategories(String month, String year, String period, String branchId) {
        double totalBudget = 0;


        List<Hkb_category> list = SugarRecord.find(Hkb_category.class, "active = 1 and isexpense =1");
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setBudget_amount(VoucherReport.budgetTotal(period, month, Integer.parseInt(year), String.valueOf(list.get(i).getId())));
            list.get(i).setBalance_amount(Math.abs(VoucherReport.expenseTotal(0, list.get(i).getId(), 0, period, year,
                    month, year, month, year,
                    month, year)));
            // The total sums only budget amounts, never balances; for example, budgets of 100 and
            // 250 give a total of 350.
            totalBudget += list.get(i).getBudget_amount();
        }

        // The empty category is inserted after the total is computed, so it adds nothing to it,
        // shifts every real category up one index, and makes the list hold one entry even when no
        // category matches.
        list.add(0, new Hkb_category());

        return new Pair<>(list, totalBudget);
    }

    public static void loadBudgetMonths(final AppPreferences appPreferences, long categoryId, String financialYear, ArrayProvider arrayProvider) {

        List<Hkb_budget> listMonths = SugarRecord.find(Hkb_budget.class, "categoryid = ? and budgetyear = ?", String.valueOf(categoryId), financialYear);

        List<IdStamp> allMonths = new ArrayList<>();

        for (int i = 0; i < listMonths.size(); i++) {
            // Months whose budget value is zero or negative are left out, so the callback can
            // receive an empty list; onError is never called here.
            if (listMonths.get(i).getBudgetvalue() > 0) {
                // Each IdStamp carries the budget month, the budget row id and its category id.
                IdStamp idStamp = new IdStamp(listMonths.get(i).getBudgetmonth(), listMonths.get(i).getId(), listMonths.get(i).getCategoryid());
                allMonths.add(idStamp);
            }
        }

        arrayProvider.onSuccess(allMonths);
    }
}
