package com.jallanex.hk.c.callback;

/**
 * An account picked in AccountsAdapter (position -1 is the "Add Account" footer).
 */
public interface OnCategoryListener {
    void onValueSelected(String id, String title, int position, Boolean selectAll);
}
