/*
 * Shows a greeting built from a message string, with continue, cancel and close actions. Continue
 * runs the VoidCallback and then closes the dialog; cancel and close only close it. The title is
 * written in onCreateView right after the views are bound, because showTitle needs the title view.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.VoidCallback;

public class SessionBreakDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView continueText;
    private TextView cancelText;
    private ImageView closeButton;
    private VoidCallback listener;
    private String message;

    public SessionBreakDialog() {
    }

    @SuppressLint("ValidFragment")
    public SessionBreakDialog(String message, VoidCallback listener) {
        this.message = message;
        this.listener = listener;
    }

    private void showTitle() {
        // The message is appended as given after "Hello ", so the caller supplies everything
        // beyond that single space.
        titleText.setText("Hello " + message);
    }

    private void bindViews(View v) {
        closeButton = v.findViewById(R.id.iv_close);
        continueText = v.findViewById(R.id.tv_continue);
        cancelText = v.findViewById(R.id.tv_cancel);
        titleText = v.findViewById(R.id.tv_title);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        continueText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_session_break_alert, container, false);
        bindViews(layout);
        showTitle();
        setListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and cancel share one branch, so neither of them informs the listener.
            case R.id.iv_close:
            case R.id.tv_cancel:
                this.getDialog().dismiss();
                break;
            case R.id.tv_continue:
                // The callback runs before dismissal. It is skipped when the no-arg constructor
                // left it null.
                if (listener != null) {
                    listener.onAction();
                }
                this.getDialog().dismiss();
                break;
        }
    }
}
