package com.jallanex.hk.c.callback;

/**
 * A confirmed action without a value.
 */
public interface VoidAction {
    void execute();
}
