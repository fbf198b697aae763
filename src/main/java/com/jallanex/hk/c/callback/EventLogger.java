package com.jallanex.hk.c.callback;

/**
 * Selections made in the add-transaction flow (TransactionActivity.transactionListener).
 */
public interface EventLogger {
    void onAccountSelected(String title, String id, int position);

    void onCategorySelected(String title, long id, int position);
}
