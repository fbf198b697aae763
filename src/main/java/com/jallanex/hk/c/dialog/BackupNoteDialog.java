/*
 * Shows a one-time note about backups. Both the close icon and the continue button record in
 * AppPreferences that the note has been shown, and then dismiss. The preferences come from the
 * constructor, or, when none were given, are created from the activity in onCreateView before any
 * click can use them.
 */
package com.jallanex.hk.c.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.components.GradientButton;
import com.jallanex.hk.helper.AppPreferences;

/**
 * Dialog showing a note about backups
 */
public class BackupNoteDialog extends DialogFragment implements View.OnClickListener {

    GradientButton continueButton;
    ImageView closeButton;
    AppPreferences helper;

    /**
     * Preferences given here are used in place of the ones onCreateView would otherwise create.
     */
    public BackupNoteDialog(AppPreferences preferences, VoidCallback callback) {
        helper = preferences;
    }

    /**
     * Leaves helper null; onCreateView then creates it.
     */
    public BackupNoteDialog() {
    }

    private void findViews(View v) {
        closeButton = v.findViewById(R.id.iv_close);
        continueButton = v.findViewById(R.id.btn_continue);
    }

    private void setListeners() {

        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both ids share one branch, so closing with the icon sets the same flag as continuing.
        // Back or an outside tap cancels without going through onClick, and the flag stays unset.
        switch (v.getId()) {
            case R.id.btn_continue:
            case R.id.iv_close:
                helper.setBackupNoteDialogDisplayed(true);
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_backup_note_dialog, container, false);
        findViews(dialogView);
        setListeners();
        // A dialog rebuilt by the system gets no preferences passed in.
        if (helper == null) {
            helper = new AppPreferences(getActivity());
        }

        // The window gets a rounded background and no title bar.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialogView;
    }
}
