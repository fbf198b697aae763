package com.jallanex.hk.c.callback;

import android.app.ProgressDialog;

/**
 * WipeDataDialog's choice (0 local, 1 server) with the progress dialog it shows.
 */
public interface ProgressHandler {
    void onWipeSelected(int option, ProgressDialog progressDialog);
}
