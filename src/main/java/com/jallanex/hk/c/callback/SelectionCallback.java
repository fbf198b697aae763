package com.jallanex.hk.c.callback;

import com.jallanex.hk.c.listener.OnBankSelectedListener;

/**
 * One value picked from a list (a retailer, bank, brand or category).
 */
public interface SelectionCallback extends OnBankSelectedListener {
}
