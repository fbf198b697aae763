package com.jallanex.hk.c.callback;

/**
 * FilterFragment's result: a filter applied, or the filter cleared.
 */
public interface OnFinishListener {
    void onFilterApplied(String from, String type, String amount, String account, String category, String event,
                         String query);

    void onFinish();
}
