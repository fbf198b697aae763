package com.jallanex.hk.c.model;

/**
 * Holds only the id and updatedAt; the class has no setters.
 */
public class IdStamp {
    int id;
    long updatedAt;

    public long getBudgetId() {
        return this.updatedAt;
    }

    public int getId() {
        return this.id;
    }

    // The third argument is not stored
    public IdStamp(int id, long updatedAt, long extraTime) {
        this.id = id;
        this.updatedAt = updatedAt;
    }
}
