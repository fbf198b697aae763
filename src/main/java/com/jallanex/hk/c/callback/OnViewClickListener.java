package com.jallanex.hk.c.callback;

import android.view.View;

/**
 * A click on a view inside a list row.
 */
public interface OnViewClickListener {
    void onViewClick(View view);
}
