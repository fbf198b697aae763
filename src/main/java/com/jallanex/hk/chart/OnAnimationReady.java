package com.jallanex.hk.chart;

/**
 * Told when a chart piece may show itself (ChartView chains its slices through this).
 */
public interface OnAnimationReady
{
    void onReady();
}
