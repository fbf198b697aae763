/*
 * Asks the user to confirm an account step, with title, description and button labels set by the
 * constructor. The action string picks both the yes button's color and what a yes tap does. For
 * "confirm_delete" the dialog dismisses. If there is a network connection, it then either opens
 * PasscodeActivity, when a PIN is set, or hands the stored branch_id to the StringCallback. With
 * no connection it shows a snackbar. Any other action hands feedbackForm to the BackupCallback.
 * onCreateView must find the views before setupContent and setupListeners run, and the dialog
 * cannot be cancelled by back or an outside tap.
 */
package com.jallanex.hk.c.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.PasscodeActivity;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.BackupCallback;
import com.jallanex.hk.c.callback.StringCallback;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.AccountDeleteForm;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

/**
 * Dialog to confirm account deletion
 */
public class ConfirmDeleteAccountDialog extends DialogFragment implements View.OnClickListener {

    private String titleText;
    private String descriptionText;
    private String noText;
    private String yesText;
    /**
     * Compared with the literal "confirm_delete" in setupContent and in onClick.
     */
    private String action;
    private Context context;
    private StringCallback listener;
    private BackupCallback accountListener;
    private AccountDeleteForm feedbackForm;

    private TextView noButton;
    private TextView yesButton;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeButton;
    private AppPreferences helper;

    /**
     * Default constructor
     */
    public ConfirmDeleteAccountDialog() {
    }

    /**
     * Sets listener but not feedbackForm or accountListener, and shareIcon is not kept. Pair this
     * constructor with action "confirm_delete", because the other branch of onClick calls
     * accountListener.
     */
    public ConfirmDeleteAccountDialog(String title, String description, String action, String no,
                                      String yes, Context c, StringCallback listener, TextView shareIcon) {

        this.titleText = title;
        this.descriptionText = description;
        this.noText = no;
        this.yesText = yes;
        this.action = action;
        this.context = c;
        this.listener = listener;
    }

    /**
     * Sets feedbackForm and accountListener but not listener, which suits any action other than
     * "confirm_delete".
     */
    public ConfirmDeleteAccountDialog(String title, String description, String action, String no,
                                      String yes, Context c, AccountDeleteForm feedbackForm, BackupCallback listener) {

        this.titleText = title;
        this.descriptionText = description;
        this.noText = no;
        this.yesText = yes;
        this.action = action;
        this.context = c;
        this.feedbackForm = feedbackForm;
        this.accountListener = listener;
    }

    /**
     * Writes into views, so it needs findViews to have run first; it also creates the helper that
     * onClick later uses to check the PIN.
     */
    private void setupContent() {

        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setCancelable(false);
        helper = new AppPreferences(getActivity());

        titleView.setText(titleText);
        descriptionView.setText(descriptionText);
        yesButton.setText(yesText);
        noButton.setText(noText);

        // "confirm_delete" colors the yes button with deleteAccount; any other action uses
        // colorPrimaryDark.
        if (action == "confirm_delete")
            yesButton.setTextColor(getResources().getColor(R.color.deleteAccount));
        else
            yesButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Must run before setupContent and setupListeners, which both use these fields.
     */
    private void findViews(View v) {

        noButton = v.findViewById(R.id.btn_no);
        yesButton = v.findViewById(R.id.btn_yes);
        closeButton = v.findViewById(R.id.iv_close);
        titleView = v.findViewById(R.id.tv_title);
        descriptionView = v.findViewById(R.id.tv_description);
    }

    private void setupListeners() {

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_no:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_yes:

                if (action == "confirm_delete") {
                    // The dialog is gone before the network check, so the offline snackbar is
                    // attached to the activity's content view rather than to the dialog.
                    dismiss();

                    if (AppUtils.isNetworkConnected(getContext())) {
                        // With a PIN set, PasscodeActivity is opened with setting
                        // "account_delete", and listener is not called from here.
                        if (helper.isPinSet()) {
                            Intent i = new Intent(getActivity(), PasscodeActivity.class);
                            i.putExtra("setting", "account_delete");
                            startActivity(i);
                        } else {
                            // Only the "branch_id" entry of the stored user details is passed to
                            // the callback.
                            listener.onResult(helper.getUserDetails().get("branch_id"));
                            dismiss();
                        }
                    } else
                        SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content),
                                "Please check your internet connection", Snackbar.LENGTH_SHORT);
                } else {
                    // Every action other than "confirm_delete" dismisses first and then hands the
                    // feedback form to accountListener, when one is set.
                    dismiss();
                    if (accountListener != null) {
                        accountListener.onResult(feedbackForm);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_confirm_delete_account, container, false);
        // Views first, then texts, colors and helper, then listeners, so no click can arrive
        // before helper exists.
        findViews(dialogView);
        setupContent();
        setupListeners();

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialogView;
    }
}
