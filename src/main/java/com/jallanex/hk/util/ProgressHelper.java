/*
 * Shows or hides a progress bar through its visibility and does nothing when the bar is null.
 */
package com.jallanex.hk.util;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressHelper {

    public static void hideProgressBar(ProgressBar pbar, Activity context) {
        if (pbar != null) {
            // GONE removes the bar from layout, so it takes no space while hidden.
            pbar.setVisibility(View.GONE);
        }
    }

    public static void showProgressBar(ProgressBar pbar, Activity context) {
        if (pbar != null) {
            pbar.setVisibility(View.VISIBLE);
        }
    }
}
