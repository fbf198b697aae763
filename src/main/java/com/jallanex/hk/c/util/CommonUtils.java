/*
 * Each method is a one-line pass-through with the same parameters and result as its AppUtils
 * namesake, so changing a format here changes it for every AppUtils caller too.
 */
package com.jallanex.hk.c.util;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallanex.hk.util.AppUtils;

/**
 * The formatting and resource helpers the adapters import statically; the work is AppUtils'.
 */
public final class CommonUtils
{
    /**
     * The private constructor keeps other classes from creating instances of this static-only
     * class.
     */
    private CommonUtils()
    {
    }

    public static String formatAmountWithCurrency(double amount, Integer formatLimit, boolean fixedDecimals)
    {
        return AppUtils.formatAmountWithCurrency(amount, formatLimit, fixedDecimals);
    }

    public static int getDrawableId(String name, Context context)
    {
        return AppUtils.getDrawableId(name, context);
    }

    /** month is 0-based (0 = January). */
    public static String getMonthName(int month)
    {
        return AppUtils.getMonthName(month);
    }

    public static void updateProgressBar(Context context, int progress, ProgressBar progressBar, TextView label)
    {
        AppUtils.updateProgressBar(context, progress, progressBar, label);
    }
}
