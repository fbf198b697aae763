/*
 * Groups a list of voucher rows with three totals: income, expense and a prior-period figure. The
 * no-argument constructor starts every total at zero with an empty ArrayList, while the
 * three-argument one takes the list and two totals. Totals can be changed later through setters,
 * but the list has no setter.
 */
package com.jallanex.hk.c.model;

import com.jallanex.hk.c.database.Hkb_voucher;

import java.util.ArrayList;
import java.util.List;

public class VoucherSummary {
    double expenseTotal;
    List<Hkb_voucher> vouchers;
    double incomeTotal;
    double priorPeriodTotal;

    /**
     * Supplies a fresh empty list, so getVouchers never returns null for objects built this way.
     */
    public VoucherSummary() {
        this.incomeTotal = 0.0d;
        this.expenseTotal = 0.0d;
        this.vouchers = new ArrayList();
        this.priorPeriodTotal = 0.0d;
    }

    /**
     * The list is stored as given, not copied; priorPeriodTotal keeps the Java default of 0.0 until setPriorPeriodTotal.
     */
    public VoucherSummary(List<Hkb_voucher> vouchers, double incomeTotal, double expenseTotal) {
        this.vouchers = vouchers;
        this.incomeTotal = incomeTotal;
        this.expenseTotal = expenseTotal;
    }

    public List<Hkb_voucher> getVouchers() {
        return this.vouchers;
    }

    public double getIncomeTotal() {
        return this.incomeTotal;
    }

    public double getPriorPeriodTotal() {
        return this.priorPeriodTotal;
    }

    public double getExpenseTotal() {
        return this.expenseTotal;
    }

    public void setIncomeTotal(double incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    /**
     * Independent of the other totals; nothing here recomputes one from another, so callers must
     * keep them consistent.
     */
    public void setPriorPeriodTotal(double priorPeriodTotal) {
        this.priorPeriodTotal = priorPeriodTotal;
    }

    public void setExpenseTotal(double expenseTotal) {
        this.expenseTotal = expenseTotal;
    }
}
