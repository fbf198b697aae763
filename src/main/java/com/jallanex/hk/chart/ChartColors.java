/*
 * Four fixed integer ids, held in one public shared static array.
 */
package com.jallanex.hk.chart;

public final class ChartColors
{
    public static final int[] colorResIds = {
            2130968742,
            2130968743,
            2130968744,
            2130968967
        };
}
