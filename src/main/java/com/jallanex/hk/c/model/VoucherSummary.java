package com.jallanex.hk.c.model;

import com.jallanex.hk.c.database.Hkb_voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Totals for a set of vouchers; the amounts are plain doubles with no rounding.
 */
public class VoucherSummary {
    double discount;
    List<Hkb_voucher> vouchers;
    double subtotal;
    double tax;

    /**
     * Starts with an empty list and all amounts at zero.
     */
    public VoucherSummary() {
        this.subtotal = 0.0d;
        this.discount = 0.0d;
        this.vouchers = new ArrayList();
        this.tax = 0.0d;
    }

    /**
     * The list is stored as given, not copied; tax keeps the Java default of 0.0 until setTax.
     */
    public VoucherSummary(List<Hkb_voucher> vouchers, double subtotal, double discount) {
        this.vouchers = vouchers;
        this.subtotal = subtotal;
        this.discount = discount;
    }

    public List<Hkb_voucher> getVouchers() {
        return this.vouchers;
    }

    public double getSubtotal() {
        return this.subtotal;
    }

    public double getTax() {
        return this.tax;
    }

    public double getDiscount() {
        return this.discount;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
