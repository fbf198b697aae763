package com.jallanex.hk.c.callback;

/**
 * Marks the host of DashboardAdapter. Nothing is called on it.
 */
public interface Tagged {
}
