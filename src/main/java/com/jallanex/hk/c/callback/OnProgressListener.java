package com.jallanex.hk.c.callback;

/**
 * Event choice from EventDialog: an event picked (id 0 for none) or "Create New".
 */
public interface OnProgressListener {
    void onEventSelected(String name, long id);

    void onCreateEvent();
}
