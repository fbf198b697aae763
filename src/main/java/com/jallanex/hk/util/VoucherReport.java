/*
 * Computes report data from stored vouchers and budgets through Sugar ORM: lists of matching
 * vouchers, income and expense totals for a period, running balances before or up to a period, and
 * budget sums. The report methods branch on a period string (YEARLY, HALF_YEARLY, QUARTERLY,
 * MONTHLY, ALL_TIME) and build a SQL where clause for that range. They then add optional account,
 * category and event conditions with appendAccountCategory or buildFilter. The matching argument
 * arrays come from appendIds or bindArgs, which must append values in the same order the clause
 * helpers add placeholders. Sums go to AppUtils helpers, and cumulativeTotal combines
 * priorPeriodTotal, incomeTotal and expenseTotal for half years.
 */
package com.jallanex.hk.util;

import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class has no fields, so each call must carry all of its filters
 * and period values as arguments.
 */
public class VoucherReport {

    /**
     * Looks the account up by primary key and returns its sync value, or 1 when no account has
     * that id; a missing row and a row whose sync is 1 give the same result.
     */
    public static int accountSync(long accountId) {
        Hkb_account account = SugarRecord.findById(Hkb_account.class, accountId);
        return account != null ? account.getSync() : 1;
    }

    /**
     * Same lookup as accountSync but for a category, with 1 returned when the id matches no row.
     */
    public static int categorySync(long categoryId) {
        Hkb_category category = SugarRecord.findById(Hkb_category.class, categoryId);
        return category != null ? category.getSync() : 1;
    }

    /**
     * Same lookup as accountSync but for an event, with 1 returned when the id matches no row.
     */
    public static int eventSync(long eventId) {
        Hkb_event event = SugarRecord.findById(Hkb_event.class, eventId);
        return event != null ? event.getSync() : 1;
    }

    /**
     * Same lookup as accountSync but for a goal, with 1 returned when the id matches no row.
     */
    public static int goalSync(long goalId) {
        Hkb_goal goal = SugarRecord.findById(Hkb_goal.class, goalId);
        return goal != null ? goal.getSync() : 1;
    }

    /**
     * Returns the active vouchers of one period that pass the optional filters, or an empty list
     * when period names none of the five cases. period, goalkeyword and amountFilter must be
     * non-null because equals is called on them. Only the year, month, half or quarter arguments
     * of the chosen branch are read. column and sortorder are placed into the ORDER BY text as
     * given, not bound.
     */
    public static List<Hkb_voucher> findVouchers(String goalkeyword, long accountId, long categoryId, long eventId, int vchtype, String period, String year, String month, String monthyear, String half, String halfyear, String quarter, String quarteryear, String sortorder, String amountFilter, String column) {
        List<Hkb_voucher> vouchers = new ArrayList<>();
        // Every branch builds its SQL, filter and argument array the same way and differs only in
        // the date condition and its bound values.
        if (period.equals("YEARLY")) {
            // The first five placeholders are the three vchtype values and the two vchno values;
            // bindArgs rewrites those slots by index, so any new base placeholder must come after
            // them.
            String sql = "select * from hkbvoucher where (vchtype =? or vchtype=? or (vchtype=? and vchno in (?,?))) and vchyear = ? and active = 1 ";
            // buildFilter has to run before the ORDER BY is appended, because its conditions
            // belong to the where clause.
            sql = VoucherReport.buildFilter(sql, accountId, categoryId, goalkeyword, eventId, amountFilter);
            sql += " order by " + column + " " + sortorder;
            String[] baseArgs = {"Expense", "Income", "Transfer", "1", "1", year};
            // bindArgs appends account, category and event ids in the same order that buildFilter
            // added their placeholders, after the year at index 5.
            String[] params = VoucherReport.bindArgs(baseArgs, accountId, categoryId, vchtype, eventId, amountFilter);
            vouchers = SugarRecord.findWithQuery(Hkb_voucher.class, sql,
                    params);
        } else if (period.equals("HALF_YEARLY")) {
            String sql = "select * from hkbvoucher where (vchtype =? or vchtype=? or (vchtype=? and vchno in (?,?))) and month >= ? and month <= ? and vchyear = ? and active = 1 ";
            sql = VoucherReport.buildFilter(sql, accountId, categoryId, goalkeyword, eventId, amountFilter);
            sql += " order by " + column + " " + sortorder;
            String season = half;
            // Half bounds are shifted up by one: if the two parts of "6-11" come back as 6 and 11,
            // month is bound from 7 to 12 inclusive.
            String[] baseArgs = {"Expense", "Income", "Transfer", "1", "1", String.valueOf(AppUtils.getFirstPartAsInt(season) + 1), String.valueOf(AppUtils.getSecondPartAsInt(season) + 1), halfyear};
            String[] params = VoucherReport.bindArgs(baseArgs, accountId, categoryId, vchtype, eventId, amountFilter);
            vouchers = SugarRecord.findWithQuery(Hkb_voucher.class, sql,
                    params);
        } else if (period.equals("QUARTERLY")) {
            String sql = "select * from hkbvoucher where (vchtype =? or vchtype=? or (vchtype=? and vchno in (?,?))) and month >= ? and month <= ? and vchyear = ? and active = 1 ";
            sql = VoucherReport.buildFilter(sql, accountId, categoryId, goalkeyword, eventId, amountFilter);
            sql += " order by " + column + " " + sortorder;
            String season = quarter;
            // Quarter bounds are bound with no offset, so "4-6" gives month 4 to 6 inclusive when
            // the parts come back as 4 and 6.
            String[] baseArgs = {"Expense", "Income", "Transfer", "1", "1", String.valueOf(AppUtils.getFirstPartAsInt(season)), String.valueOf(AppUtils.getSecondPartAsInt(season)), quarteryear};
            String[] params = VoucherReport.bindArgs(baseArgs, accountId, categoryId, vchtype, eventId, amountFilter);
            vouchers = SugarRecord.findWithQuery(Hkb_voucher.class, sql,
                    params);
        } else if (period.equals("MONTHLY")) {
            String sql = "select * from hkbvoucher where (vchtype =? or vchtype=? or (vchtype=? and vchno in (?,?))) and month = ? and vchyear = ? and active = 1 ";
            sql = VoucherReport.buildFilter(sql, accountId, categoryId, goalkeyword, eventId, amountFilter);
            sql += " order by " + column + " " + sortorder;
            // month is bound exactly as given, so it must use the same numbering as the stored
            // month column.
            String[] baseArgs = {"Expense", "Income", "Transfer", "1", "1", month, monthyear};
            String[] params = VoucherReport.bindArgs(baseArgs, accountId, categoryId, vchtype, eventId, amountFilter);
            vouchers = SugarRecord.findWithQuery(Hkb_voucher.class, sql,
                    params);
        } else if (period.equals("ALL_TIME")) {
            String sql = "select * from hkbvoucher where (vchtype =? or vchtype=? or (vchtype=? and vchno in (?,?))) and active = 1 ";
            sql = VoucherReport.buildFilter(sql, accountId, categoryId, goalkeyword, eventId, amountFilter);
            sql += " order by " + column + " " + sortorder;
            // With no date condition, any appended ids start directly at index 5.
            String[] baseArgs = {"Expense", "Income", "Transfer", "1", "1"};
            String[] params = VoucherReport.bindArgs(baseArgs, accountId, categoryId, vchtype, eventId, amountFilter);
            vouchers = SugarRecord.findWithQuery(Hkb_voucher.class, sql,
                    params);
        }
        return vouchers;
    }


    /**
     * Sums active budget values for a period and an optional category; the account argument is
     * always 0 here, so only categoryId can narrow the rows. categoryId must be a numeric string
     * since Long.parseLong throws otherwise, and "0" adds no category condition. budgetmonth is
     * compared as a zero-based month while MONTHLY's month argument is one-based.
     */
    public static double budgetTotal(String period, String month, int year, String categoryId) {
        double budgetSum = 0;
        if (period.equals("MONTHLY")) {
            // SugarRecord.find takes the clause without the where keyword, unlike the clauses
            // handed to AppUtils.sumExpenseBudgets below; month "3" binds budgetmonth 2.
            List<Hkb_budget> records = SugarRecord.find(Hkb_budget.class, appendAccountCategory(" budgetmonth = ? and budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)),
                    appendIds(new String[]{String.valueOf(Integer.parseInt(month) - 1), String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            // The monthly case adds up the loaded records in memory instead of using the summing
            // helper.
            for (Hkb_budget record : records) {
                budgetSum += record.getBudgetvalue();
            }
        } else if (period.equals("YEARLY")) {
            budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where  budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
        } else if (period.equals("HALF_YEARLY")) {
            // Half keys are "0-5" and "6-11"; any other value returns 0 at once without a query.
            if (month.equals("0-5")) {
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where  budgetmonth >= 0 and budgetmonth <= 5 and budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            } else if (month.equals("6-11")) {
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where budgetmonth > 5 and budgetmonth <= 12 and budgetyear = ?  and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            } else {
                return 0;
            }
        } else if (period.equals("ALL_TIME")) {
            // The constant 1 makes a where clause that matches every row, giving the appended and
            // conditions something to follow; the argument array then holds only the category id,
            // if set.
            budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where 1 and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{}, 0, Long.parseLong(categoryId)));
        } else {
            // Any other period is treated as a quarter
            if (month.equals("1-3")) {
                // "1-3" covers budgetmonth 0 to 2, "4-6" covers 3 to 5, "7-9" covers 6 to 8, and
                // any other month string, not only "10-12", falls to the last range above 8.
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where  budgetmonth >= 0 and budgetmonth <= 2 and budgetyear = ?  and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            } else if (month.equals("4-6")) {
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where budgetmonth > 2 and budgetmonth <= 5 and budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            } else if (month.equals("7-9")) {
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where  budgetmonth > 5 and budgetmonth <= 8 and budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            } else {
                budgetSum = AppUtils.sumExpenseBudgets(appendAccountCategory("where budgetmonth > 8 and budgetmonth <= 12 and budgetyear = ? and active = 1", 0, Long.parseLong(categoryId)), appendIds(new String[]{String.valueOf(year)}, 0, Long.parseLong(categoryId)));
            }
        }
        return budgetSum;
    }

    /**
     * Returns the running total of active vouchers up to the end of the given period, with
     * optional account and category filters, or 0 for an unknown period. The YEARLY, QUARTERLY,
     * MONTHLY and ALL_TIME branches read no vchtype, while HALF_YEARLY passes it on to incomeTotal
     * and expenseTotal.
     */
    public static double cumulativeTotal(long accountId, long categoryId, int vchtype, String period, String year, String month, String monthyear, String half, String halfyear, String quarter, String quarteryear) {
        double cumulativeTotal = 0;
        if (period.equals("YEARLY")) {
            // vchyear <= year takes in the chosen year and every earlier one in a single query,
            // with accountId as the helper's last argument.
            cumulativeTotal = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where vchyear <= ? and active = 1 ", accountId, categoryId), appendIds(new String[]{year}, accountId, categoryId), accountId);
        } else if (period.equals("HALF_YEARLY")) {
            double totalUntil = priorPeriodTotal(accountId, categoryId, vchtype,period, year, month, monthyear, half, halfyear, quarter, quarteryear);
            double incomeTotal = VoucherReport.incomeTotal(accountId, categoryId, vchtype,period, year, month, monthyear, half, halfyear, quarter, quarteryear);
            double expenseTotal = VoucherReport.expenseTotal(accountId, categoryId, vchtype,period, year, month, monthyear, half, halfyear, quarter, quarteryear);
            // Balance before the half plus that half's income and expense; expense sums amounts
            // below zero, so it is added rather than subtracted.
            cumulativeTotal = expenseTotal + (totalUntil + incomeTotal);
        } else if (period.equals("QUARTERLY")) {
            // Sums quarteryear up to the quarter's last month: for "7-9" the condition is month <=
            // 9 when the second part comes back as 9.
            double totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<=? and vchyear = ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(AppUtils.getSecondPartAsInt(quarter)), String.valueOf(quarteryear)}, accountId, categoryId), accountId);
            // month <= 13 keeps every month of earlier years; this sum passes 0 as its last
            // argument while the same-year sum passes accountId, so that argument reaches the
            // helper on one query only.
            double totalTillLastYear = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<=? and vchyear < ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(13), String.valueOf(quarteryear)}, accountId, categoryId), 0);
            cumulativeTotal = totalTillLastYear + totalUntil;
        } else if (period.equals("MONTHLY")) {
            // month is bound as given, so month "4" sums months up to and including 4 of monthyear
            // before the earlier years are added.
            double totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<=? and vchyear = ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(month), String.valueOf(monthyear)}, accountId, categoryId), accountId);
            double totalTillLastYear = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<=? and vchyear < ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(13), String.valueOf(monthyear)}, accountId, categoryId), 0);
            cumulativeTotal = totalTillLastYear + totalUntil;
        } else if (period.equals("ALL_TIME")) {
            // No date condition, so all active vouchers that match the optional ids are summed.
            cumulativeTotal = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where active = 1", accountId, categoryId), appendIds(new String[]{}, accountId, categoryId), accountId);
        }
        return cumulativeTotal;
    }


    /**
     * Sums active vouchers with vchamount at or above zero in one period, after the type filter
     * and the optional account and category conditions; an unknown period gives 0. The text from
     * AppUtils.getVoucherTypeFilter is joined straight after where and before the next condition,
     * so it has to form valid SQL in that spot. A zero amount counts here and never in
     * expenseTotal.
     */
    public static double incomeTotal(long accountId, long categoryId, int vchtype,String period, String year, String month, String monthyear, String half, String halfyear, String quarter, String quarteryear) {
        double incomeTotal = 0;
        if (period.equals("YEARLY")) {
            incomeTotal = AppUtils.sumVouchers(
                    appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+ " vchyear = ? and vchamount >= 0  and active = 1 ",
                            accountId,
                            categoryId),
                    appendIds(new String[]{year}, accountId, categoryId)
            );
        } else if (period.equals("HALF_YEARLY")) {
            if (half.equals("0-5")) {
                // With half "6-11" and a first part of 6, secondMonth is 12 and the bound values
                // are 7 and 13, so month runs from 7 to 12.
                int firstMonth = AppUtils.getFirstPartAsInt(half);
                int secondMonth = firstMonth + 6;
                // The upper bound is exclusive (month < secondMonth + 1), unlike findVouchers,
                // which uses month <= for the same half.
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+ " month>=? and month < ?and vchyear = ? and vchamount>=0  and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth + 1), String.valueOf(secondMonth + 1), String.valueOf(halfyear)},
                                accountId,
                                categoryId)
                );
            } else {
                int firstMonth = AppUtils.getFirstPartAsInt(half);
                int secondMonth = firstMonth + 6;
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month < ?and vchyear = ? and vchamount>=0  and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth + 1), String.valueOf(secondMonth + 1), String.valueOf(halfyear)},
                                accountId,
                                categoryId)
                );
            }

        } else if (period.equals("QUARTERLY")) {
            // Quarter bounds have no offset: the first part is inclusive and the first part plus
            // three is exclusive, so "4-6" with a first part of 4 gives months 4 to 6.
            if (quarter.equals("1-3")) {
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month < ?and vchyear = ? and vchamount>=0  and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else if (quarter.equals("4-6")) {
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month < ?and vchyear = ? and vchamount>=0  and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else if (quarter.equals("7-9")) {
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month < ?and vchyear = ? and vchamount>=0  and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else {
                // Any quarter string other than the three named ones lands here, so "10-12" gives
                // months 10 to 12 if its first part is 10.
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                incomeTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype) + "  month>=? and month < ?and vchyear = ? and vchamount>=0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            }
        } else if (period.equals("MONTHLY")) {
            // month and monthyear are bound directly, so month must match the numbering of the
            // month column.
            incomeTotal = AppUtils.sumVouchers(
                    appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month=? and vchyear = ? and vchamount>=0 and active = 1 ",
                            accountId,
                            categoryId),
                    appendIds(new String[]{String.valueOf(month), monthyear}, accountId, categoryId)
            );
        } else if (period.equals("ALL_TIME")) {
            // No range, only the sign of the amount, the type filter and the optional ids.
            incomeTotal = AppUtils.sumVouchers(
                    appendAccountCategory(" where " + AppUtils.getVoucherTypeFilter(vchtype) + " vchamount>=0 and active = 1 ",
                            accountId,
                            categoryId),
                    appendIds(new String[]{}, accountId, categoryId)
            );
        }
        return incomeTotal;
    }

    /**
     * Returns the running total of active vouchers before the given period begins, which
     * cumulativeTotal extends with the period's own income and expense for half years. For
     * ALL_TIME nothing lies before the period, so the result is the account's opening balance when
     * an account without a category is selected, and 0 otherwise.
     */
    public static double priorPeriodTotal(long accountId,long categoryId,int vchtype,String period, String year, String month, String monthyear, String half, String halfyear, String quarter, String quarteryear) {
        double totalUntil = 0;

        double totalTillLastYear;
        if (period.equals("YEARLY")) {
            appendAccountCategory("where vchyear < ?  and active = 1",
                    accountId,
                    categoryId);
            appendIds(new String[]{year}, accountId, categoryId);
            // vchyear < year leaves the chosen year out entirely, and accountId is the helper's
            // last argument.
            totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where vchyear < ?  and active = 1"
                    , accountId, categoryId), appendIds(new String[]{year}, accountId, categoryId), accountId);
        } else if (period.equals("HALF_YEARLY")) {
            // month < 13 with vchyear < halfyear keeps every month of earlier years; this sum
            // takes accountId as its last argument.
            totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear < ? and active = 1", accountId, categoryId), appendIds(new String[]{String.valueOf(13), String.valueOf(halfyear)}, accountId, categoryId), accountId);

            // Adds the months of halfyear before the half starts: "6-11" with a first part of 6
            // binds month < 7, and "0-5" binds month < 1.
            totalTillLastYear = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear = ? and active = 1", accountId, categoryId), appendIds(new String[]{String.valueOf(AppUtils.getFirstPartAsInt(half) + 1), String.valueOf(halfyear)}, accountId, categoryId), 0);
            totalUntil = totalTillLastYear + totalUntil;
        } else if (period.equals("QUARTERLY")) {
            // For "4-6" with a first part of 4 this sums months below 4 of quarteryear, and the
            // next line adds all earlier years.
            totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear = ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(AppUtils.getFirstPartAsInt(quarter)), String.valueOf(quarteryear)}, accountId, categoryId), accountId);
            totalTillLastYear = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear < ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(13), String.valueOf(quarteryear)}, accountId, categoryId), 0);
            totalUntil = totalTillLastYear + totalUntil;
        } else if (period.equals("MONTHLY")) {
            // Parsing and formatting again turns padded input such as "04" into "4" before
            // binding, and throws NumberFormatException on text that is not a number.
            int monthInt = Integer.parseInt(month);
            int yearInt = Integer.parseInt(monthyear);
            // month < monthInt leaves the chosen month itself out, so month 4 sums months below 4.
            totalUntil = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear = ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(monthInt), String.valueOf(yearInt)}, accountId, categoryId), accountId);
            totalTillLastYear = AppUtils.sumVouchersWithOpeningBalance(appendAccountCategory("where month<? and vchyear < ? and active = 1 ", accountId, categoryId), appendIds(new String[]{String.valueOf(13), String.valueOf(yearInt)}, accountId, categoryId), 0);
            totalUntil = totalTillLastYear + totalUntil;
        } else if (period.equals("ALL_TIME")) {
            // Only an account without a category gets an opening balance; the result of findById
            // is used without a null check, so the account must exist.
            if (accountId != 0 && categoryId == 0) {
                Hkb_account account = SugarRecord.findById(Hkb_account.class, accountId);

                totalUntil = account.getOpeningbalance();
            } else {
                totalUntil = 0;
            }
        }
        return totalUntil;
    }

    /**
     * Mirrors incomeTotal with vchamount below zero and the same period ranges and filters; an
     * unknown period gives 0. Keep both methods in step when a range changes, because
     * cumulativeTotal adds the two together.
     */
    public static double expenseTotal(long accountId, long categoryId, int vchtype,String period, String year, String month, String monthyear, String half, String halfyear, String quarter, String quarteryear) {
        double expenseTotal = 0;
        if (period.equals("YEARLY")) {
            expenseTotal = AppUtils.sumVouchers(
                    appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  vchyear = ? and vchamount < 0  and active = 1 ",
                            accountId,
                            categoryId),
                    appendIds(new String[]{year},
                            accountId,
                            categoryId));
        } else if (period.equals("HALF_YEARLY")) {
            if (half.equals("0-5")) {
                // With half "0-5" and a first part of 0, the bound values are 1 and 7, so month
                // runs from 1 to 6.
                int firstMonth = AppUtils.getFirstPartAsInt(half);
                int secondMonth = firstMonth + 6;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  month>=? and month < ?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth + 1), String.valueOf(secondMonth + 1), String.valueOf(halfyear)},
                                accountId,
                                categoryId)
                );
            } else {
                int firstMonth = AppUtils.getFirstPartAsInt(half);
                int secondMonth = firstMonth + 6;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month < ?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth + 1), String.valueOf(secondMonth + 1), String.valueOf(halfyear)},
                                accountId,
                                categoryId)
                );
            }
        } else if (period.equals("QUARTERLY")) {
            if (quarter.equals("1-3")) {
                // For "1-3" with a first part of 1 the bound values are 1 and 4, so month runs
                // from 1 to 3.
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  month>=? and month <?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else if (quarter.equals("4-6")) {
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  month>=? and month <?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else if (quarter.equals("7-9")) {
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month <?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            } else {
                // Any quarter string other than the three named ones lands here with the same
                // first-part-plus-three rule.
                int firstMonth = AppUtils.getFirstPartAsInt(quarter);
                int secondMonth = firstMonth + 3;
                expenseTotal = AppUtils.sumVouchers(
                        appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+" month>=? and month <?and vchyear = ? and vchamount<0 and active = 1 ",
                                accountId,
                                categoryId),
                        appendIds(new String[]{String.valueOf(firstMonth), String.valueOf(secondMonth), String.valueOf(quarteryear)}
                                , accountId,
                                categoryId)
                );
            }
        } else if (period.equals("MONTHLY")) {
            // Only negative amounts of the given month and year, with month bound as given.
            expenseTotal = AppUtils.sumVouchers(
                    appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  month=? and vchyear = ? and vchamount<0 and active = 1 ",
                            accountId,
                            categoryId),
                    appendIds(new String[]{String.valueOf(month), monthyear}
                            , accountId,
                            categoryId)
            );
        } else if (period.equals("ALL_TIME")) {
            // No date range; all active negative amounts that pass the type filter and optional
            // ids.
            expenseTotal = AppUtils.sumVouchers(
                    appendAccountCategory("where " + AppUtils.getVoucherTypeFilter(vchtype)+"  vchamount<0 and active = 1 "
                            , accountId,
                            categoryId),
                    appendIds(new String[]{}, accountId, categoryId)

            );
        }
        return expenseTotal;
    }

    /**
     * Returns the arguments extended with accountId and then categoryId, each only when non-zero,
     * which is the order appendAccountCategory adds its placeholders. With both ids zero the same
     * array object is returned. Example: {"5"} with account 7 and category 0 becomes {"5", "7"}.
     */
    public static String[] appendIds(String[] arrayIds, long accountId, long categoryId) {
        String[] newArray = arrayIds;
        if (accountId != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < newArray.length; i++) {
                list.add(newArray[i]);
            }
            list.add(String.valueOf(accountId));
            // A new array is built for each appended id, so the caller's array is left unchanged.
            newArray = list.toArray(new String[0]);
        }
        if (categoryId != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < newArray.length; i++) {
                list.add(newArray[i]);
            }
            list.add(String.valueOf(categoryId));
            newArray = list.toArray(new String[0]);
        }
        return newArray;
    }

    /**
     * Builds the bound arguments for findVouchers by appending account, category and event ids in
     * buildFilter's order and then rewriting leading slots by index. arrayIds needs at least five
     * entries: the three vchtype values at indexes 0 to 2 and the two vchno values at 3 and 4.
     */
    public static String[] bindArgs(String[] arrayIds, long accountId, long categoryId, int vchtype, long eventId, String amountFilter) {
        String[] newArray = arrayIds;
        if (accountId != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < newArray.length; i++) {
                list.add(newArray[i]);
            }
            list.add(String.valueOf(accountId));
            // The copy happens before the vchno slots are set, so the caller's array keeps its own
            // values there.
            newArray = list.toArray(new String[0]);
            // With an account filter, transfers match vchno 0 as well as 1
            newArray[3] = "0";
            newArray[4] = "1";
        }
        if (categoryId != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < newArray.length; i++) {
                list.add(newArray[i]);
            }
            list.add(String.valueOf(categoryId));
            newArray = list.toArray(new String[0]);
        }



        if (eventId != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < newArray.length; i++) {
                list.add(newArray[i]);
            }
            list.add(String.valueOf(eventId));
            newArray = list.toArray(new String[0]);
        }

        // Restrict the three vchtype placeholders to the requested voucher type
        if (vchtype != 0) {
            // 1 keeps only Income, 2 only Expense and 3 only Transfer; 0 or any other value leaves
            // all three. Example: vchtype 2 turns the first three slots into Expense three times.
            // When no id was appended, newArray is still the caller's array and these writes
            // change it in place.
            if (vchtype == 2) {
                newArray[0] = "Expense";
                newArray[1] = "Expense";
                newArray[2] = "Expense";

            } else if (vchtype == 1) {
                newArray[0] = "Income";
                newArray[1] = "Income";
                newArray[2] = "Income";

            } else if (vchtype == 3) {
                // Emptying the first two slots leaves Transfer only in the third slot, whose match
                // also needs vchno to be one of the two bound values.
                newArray[0] = "";
                newArray[1] = "";
                newArray[2] = "Transfer";
            }
        }
        // && binds tighter than ||, so this reads as (vchtype and account set) or (category and
        // vchtype set).
        if (vchtype!= 0 && accountId!= 0 || categoryId!= 0 && vchtype!=0 ) {
            if (vchtype == 2) {
                newArray[0] = "Expense";
                newArray[1] = "Expense";
                newArray[2] = "Expense";

            } else if (vchtype == 1) {
                newArray[0] = "Income";
                newArray[1] = "Income";
                newArray[2] = "Income";

            } else if (vchtype == 3) {
                newArray[0] = "";
                newArray[1] = "";
                newArray[2] = "Transfer";
            }
        }
        return newArray;
    }

    /**
     * Appends account and then category conditions, each only for a non-zero id, so the base query
     * must already end in a full condition; call appendIds with the same ids so placeholders and
     * values line up.
     */
    public static String appendAccountCategory(String query, long accountId, long categoryId) {
        String newquery = query;
        if (accountId != 0) {
            newquery = newquery + " and accountid = ? ";
        }
        if (categoryId != 0) {
            newquery = newquery + " and categoryid = ?";
        }
        return newquery;
    }
    /**
     * Extends the findVouchers where clause with bound account, category and event conditions, in
     * the order bindArgs appends their values, then with keyword and amount conditions written
     * into the text itself. goalkeyword and amountFilter must be non-null, and an empty string
     * skips each of them.
     */
    public static String buildFilter(String query, long accountId, long categoryId, String goalkeyword, long eventId, String amountFilter) {
        String newquery = query;
        if (accountId != 0) {
            newquery = newquery + " and accountid = ? ";
        }
        if (categoryId != 0) {
            newquery = newquery + " and categoryid = ?";
        }
        if (eventId != 0) {
            newquery = newquery + " and eventid = ?";
        }
        if(!goalkeyword.equals("")){
            // Escape quotes so the keyword stays inside the SQL literal
            newquery = newquery + " and tag like " + "'%" + goalkeyword.replace("'", "''") + "%'";
        }

        // Amount filter has the form "min~max"
        if(!amountFilter.equalsIgnoreCase("") && amountFilter.contains("~")){
            // "100~500" yields abs(vchamount) >= 100 and abs(vchamount) <= 500, so the sign is
            // ignored and both ends are inclusive. Text after the tilde must be present because
            // amounts[1] is read, and both parts go into the SQL as written.
            String[] amounts = amountFilter.split("~");
            newquery = newquery + " and abs(vchamount) >= " + amounts[0] + " and abs(vchamount) <= " + amounts[1];
        }

        return newquery;
    }

}
