/*
 * Shows styled Material snackbars for success, warning and error messages, each with white text,
 * an icon on the left and a coloured background. Each method looks up the library's own message
 * view by R.id.snackbar_text, restyles it, and shows the snackbar at once. The retry variants add
 * a RETRY action, and only showRetrySnackbarWithCallback passes a value back, through a
 * StringCallback.
 */
package com.jallanex.hk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.StringCallback;
import com.jallanex.hk.helper.AppPreferences;

public class SnackbarHelper {

    public static void showSuccessSnackbar(View view, String message, int length) {
        Snackbar snackbar = Snackbar.make(view, message, length);
        View snackbarView = snackbar.getView();
        // The cast relies on the Material snackbar layout holding its message TextView under this
        // id; a layout without it would make tv null.
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // The icon is drawn at the start of the text, and all paddings here are raw pixels, not
        // dp.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_white_24dp, 0, 0, 0);
        tv.setCompoundDrawablePadding(10);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(10, 10, 0, 0);
        tv.setCompoundDrawablePadding(10);
        // Success uses colorPrimaryDark, warnings use hk_black and errors use red, so the
        // background is what tells the three apart.
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.colorPrimaryDark));
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static Snackbar showWarningSnackbar(View view, String message, int length) {
        // Shown with LENGTH_INDEFINITE, so it stays until the DISMISS action runs or a caller
        // dismisses the returned snackbar.
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        View snackbarView = snackbar.getView();
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0);
        tv.setPadding(10, 10, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(10);
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.hk_black));
        tv.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);

        // The listener captures the final snackbar reference so its own action can dismiss it.
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
        // Returned so the caller can dismiss this indefinite snackbar itself.
        return snackbar;
    }

    public static void showErrorSnackbar(View view, String message, int length) {
        Snackbar snackbar = Snackbar.make(view, message, length);
        View snackbarView = snackbar.getView();
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0);
        tv.setPadding(10, 10, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(10);
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.red));
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showRetrySnackbar(Context context, View view, String message, int length) {
        AppPreferences appPreferences = new AppPreferences(context);
        Snackbar snackbar = Snackbar.make(view, message, length);
        View snackbarView = snackbar.getView();
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0);
        tv.setPadding(10, 10, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(10);
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.red));
        tv.setTextColor(Color.WHITE);

        // The action text colour comes from the white colour resource, read through the passed
        // context rather than the view.
        snackbar.setActionTextColor(context.getResources().getColor(R.color.white));

        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry action has no handler here
            }
        });

        snackbar.show();
    }

    public static void showRetrySnackbarWithCallback(Context context, View view, String message, int length, final StringCallback callback, TextView tv) {
        final AppPreferences appPreferences = new AppPreferences(context);
        Snackbar snackbar = Snackbar.make(view, message, length);
        View snackbarView = snackbar.getView();
        TextView txtview = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        txtview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0);
        txtview.setPadding(10, 10, 0, 0);
        txtview.setGravity(Gravity.CENTER_VERTICAL);
        txtview.setCompoundDrawablePadding(10);
        snackbarView.setBackgroundColor(view.getResources().getColor(R.color.red));
        txtview.setTextColor(Color.WHITE);

        snackbar.setActionTextColor(context.getResources().getColor(R.color.white));

        // Material dismisses the snackbar once its action has run, so each shown snackbar fires
        // the callback at most once.
        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch id is read from preferences when the action is tapped, not when the
                // snackbar is built.
                callback.onResult(appPreferences.getUserDetails().get("branch_id"));
            }
        });

        snackbar.show();
    }
}
