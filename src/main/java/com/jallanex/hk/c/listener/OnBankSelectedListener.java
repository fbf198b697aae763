package com.jallanex.hk.c.listener;

/**
 * A row picked in a bank, retailer or brand list.
 */
public interface OnBankSelectedListener {
    void onSelected(String value);
}
