package com.jallanex.hk.c.callback;

/**
 * SyncRecordsDialog's "Sync now".
 */
public interface ActionCallback {
    void onSyncNow();
}
