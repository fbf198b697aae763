package com.jallanex.hk.c.model;

/**
 * Holds only the month and budgetId; the class has no setters.
 */
public class IdStamp {
    int month;
    long budgetId;

    public long getBudgetId() {
        return this.budgetId;
    }

    public int getMonth() {
        return this.month;
    }

    // The third argument is not stored
    public IdStamp(int month, long budgetId, long categoryId) {
        this.month = month;
        this.budgetId = budgetId;
    }
}
