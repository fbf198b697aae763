package com.jallanex.hk.c.callback;

/**
 * Marks the host of BudgetLegendAdapter. Nothing is called on it.
 */
public interface Flagged {
}
