/*
 * Sums and groups vouchers for the reports. Every public method reaches findVouchers, which turns
 * the type and period arguments into a Sugar where-clause with bound arguments. getTotalByType
 * adds the matching amounts, and getPieData groups them by category id in the order first seen and
 * turns each group into a pie slice with a share and colour. An unknown period, an unreadable half
 * or quarter range, or a null argument that the chosen period needs yields an empty list, so the
 * total is 0 and the chart has no entries.
 */
package com.jallanex.hk.helper;

import android.graphics.Color;

import com.github.mikephil.charting.data.PieEntry;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.model.ChartData;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Income and expense totals and per-category breakdowns of one period. type "1" means expense
 * vouchers, anything else income. The period arguments follow VoucherReport: period is one of
 * YEARLY, HALF_YEARLY (half = zero-based months "0-5"/"6-11"), QUARTERLY (quarter = one-based
 * months "1-3" …), MONTHLY (one-based month) or ALL_TIME. Amounts keep their sign (expenses are
 * negative).
 */
public class ReportHelper {

    /**
     * No instances; every member is static.
     */
    private ReportHelper() {
    }

    public static double getTotalByType(String type, String period, String year, String month, String monthyear,
                                        String half, String halfyear, String quarter, String quarteryear) {
        // Starting at 0 means a period without vouchers totals 0.
        double total = 0;
        for (Hkb_voucher v : findVouchers(type, period, year, month, monthyear, half, halfyear, quarter, quarteryear)) {
            total += v.getVch_amount();
        }
        return total;
    }

    /**
     * Same result as getTotalByType under another name.
     */
    public static double getTotalAmount(String type, String period, String year, String month, String monthyear,
                                        String half, String halfyear, String quarter, String quarteryear) {
        return getTotalByType(type, period, year, month, monthyear, half, halfyear, quarter, quarteryear);
    }

    /**
     * Same result as getTotalByType, returned boxed as a Double.
     */
    public static Double getBalanceTotal(String type, String period, String year, String month, String monthyear,
                                         String half, String halfyear, String quarter, String quarteryear) {
        return getTotalByType(type, period, year, month, monthyear, half, halfyear, quarter, quarteryear);
    }

    /**
     * Delegates to getPieData unchanged.
     */
    public static ChartData getChartData(String type, double sum, String period, String year, String month, String monthyear,
                                         String half, String halfyear, String quarter, String quarteryear) {
        return getPieData(type, sum, period, year, month, monthyear, half, halfyear, quarter, quarteryear);
    }

    /**
     * One entry per category with vouchers in the period: the category with its period total in
     * balance_amount, its share of |sum| in percent, a pie entry of that share and a colour.
     */
    public static ChartData getPieData(String type, double sum, String period, String year, String month, String monthyear,
                                       String half, String halfyear, String quarter, String quarteryear) {
        // A linked map keeps categories in the order their first voucher came back, which fixes
        // the order and the colours of the slices.
        Map<Long, Double> totals = new LinkedHashMap<>();
        for (Hkb_voucher v : findVouchers(type, period, year, month, monthyear, half, halfyear, quarter, quarteryear)) {
            Double t = totals.get(v.getCategory_id());
            // Adds the signed amount to the category's running total; vouchers of -300 and -200 in
            // one category give -500.
            totals.put(v.getCategory_id(), (t == null ? 0 : t) + v.getVch_amount());
        }
        ArrayList<Hkb_category> categories = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // sum is taken by magnitude so a negative expense total still gives positive shares; it is
        // the caller's figure, not recomputed here, so the shares add to 100 only when it equals
        // these vouchers' total.
        double whole = Math.abs(sum);
        for (Map.Entry<Long, Double> e : totals.entrySet()) {
            // A category whose vouchers cancel out to exactly 0 gets no slice.
            if (e.getValue() == 0) {
                continue;
            }
            // Vouchers whose category row does not exist are left out of the chart, so the shares
            // can add to less than 100.
            Hkb_category category = SugarRecord.findById(Hkb_category.class, e.getKey());
            if (category == null) {
                continue;
            }
            // The loaded record carries the period total in memory; nothing here saves it.
            category.setBalance_amount(e.getValue());
            // A total of -500 against a sum of -2000 gives 500 * 100 / 2000 = 25.0; a zero sum
            // gives every slice 0 instead of dividing by zero.
            float percent = whole == 0 ? 0f : (float) (Math.abs(e.getValue()) * 100 / whole);
            categories.add(category);
            values.add(percent);
            entries.add(new PieEntry(percent, category.getTitile()));
            // The hue moves 47 degrees per slice and wraps at 360: slices 1, 2 and 8 get 47, 94
            // and 16.
            colors.add(Color.HSVToColor(new float[]{(categories.size() * 47) % 360, 0.65f, 0.85f}));
        }
        return new ChartData(categories, values, entries, colors);
    }

    private static List<Hkb_voucher> findVouchers(String type, String period, String year, String month, String monthyear,
                                                  String half, String halfyear, String quarter, String quarteryear) {
        // Only active vouchers count, and vchtype is bound to Expense for type "1" and Income for
        // anything else.
        StringBuilder where = new StringBuilder("vchtype = ? and active = 1");
        List<String> args = new ArrayList<>();
        args.add("1".equals(type) ? "Expense" : "Income");
        if ("YEARLY".equals(period)) {
            where.append(" and vchyear = ?");
            args.add(year);
        } else if ("HALF_YEARLY".equals(period)) {
            // half is zero-based, so "6-11" becomes months 7 to 12 through the +1 below.
            int[] range = range(half);
            if (range == null) return new ArrayList<>();
            where.append(" and month >= ? and month <= ? and vchyear = ?");
            args.add(String.valueOf(range[0] + 1));
            args.add(String.valueOf(range[1] + 1));
            args.add(halfyear);
        } else if ("QUARTERLY".equals(period)) {
            // quarter is already one-based, so "4-6" is bound as it stands.
            int[] range = range(quarter);
            if (range == null) return new ArrayList<>();
            where.append(" and month >= ? and month <= ? and vchyear = ?");
            args.add(String.valueOf(range[0]));
            args.add(String.valueOf(range[1]));
            args.add(quarteryear);
        } else if ("MONTHLY".equals(period)) {
            where.append(" and month = ? and vchyear = ?");
            args.add(month);
            args.add(monthyear);
        } else if (!"ALL_TIME".equals(period)) {
            return new ArrayList<>();
        }
        // Checked after building, so a null year, month or period year for the chosen period ends
        // in an empty list rather than a bound null.
        for (String a : args) {
            if (a == null) return new ArrayList<>();
        }
        return SugarRecord.find(Hkb_voucher.class, where.toString(), args.toArray(new String[0]));
    }

    /**
     * Turns " 1 - 3 " into {1, 3}; gives null for null, for text without a dash, for "5-" (split
     * drops the empty tail, so there is no second part) and for parts that are not numbers.
     */
    private static int[] range(String text) {
        if (text == null || !text.contains("-")) return null;
        String[] parts = text.trim().split("-");
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
