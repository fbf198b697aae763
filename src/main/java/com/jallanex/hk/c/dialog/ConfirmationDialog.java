/*
 * Generic yes/no dialog that shows a title and description. The close icon and the no button
 * dismiss it. The yes button reports 1 to an IntCallback and does not close the dialog. The
 * constructor supplies the texts and the listener, and onCreateView binds them after the views are
 * found.
 */
package com.jallanex.hk.c.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.IntCallback;

/**
 * Dialog to confirm a user's action
 */
public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {

    private String titleText;
    private String descriptionText;

    private IntCallback listener;

    private TextView titleView;
    private TextView descriptionView;
    private TextView yesButton;
    private TextView noButton;
    private ImageView closeButton;


    /**
     * The texts are bound in onCreateView, and the listener receives 1 on yes.
     */
    public ConfirmationDialog(String title, String description, IntCallback listener) {
        this.titleText = title;
        this.descriptionText = description;
        this.listener = listener;
    }

    /**
     * Leaves the texts and the listener null, so a yes tap does nothing.
     */
    public ConfirmationDialog() {
    }

    private void setTexts() {
        titleView.setText(titleText);
        this.descriptionView.setText(descriptionText);
    }

    private void findViews(View v) {

        closeButton = v.findViewById(R.id.iv_close);
        yesButton = v.findViewById(R.id.btn_yes);
        noButton = v.findViewById(R.id.btn_no);

        titleView = v.findViewById(R.id.tv_title);
        descriptionView = v.findViewById(R.id.tv_description);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_close:
            case R.id.btn_no:
                getDialog().dismiss();
                break;
            // The dialog stays open after a yes; only close and no dismiss it here.
            case R.id.btn_yes:
                if (listener != null) {
                    listener.onResult(1);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_confirmation, container, false);
        findViews(dialogView);
        setListeners();
        // Runs after findViews, because it writes into the views that findViews looks up.
        setTexts();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialogView;
    }
}
