/*
 * Shows a single description string with an okay button that dismisses the dialog. The text comes
 * from the one-argument constructor and is bound after the views are found.
 */
package com.jallanex.hk.c.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;

/**
 * Dialog to display a description
 */
public class DescriptionDialog extends DialogFragment implements View.OnClickListener {

    private TextView descriptionView;
    private TextView okayButton;
    private String description;

    /**
     * The description is kept until onCreateView binds it.
     */
    public DescriptionDialog(String description) {
        this.description = description;
    }

    /**
     * Leaves the description null.
     */
    public DescriptionDialog() {
    }

    private void bindDescription() {
        descriptionView.setText(description);
    }

    private void findViews(View v) {

        descriptionView = v.findViewById(R.id.tv_description);
        okayButton = v.findViewById(R.id.tv_okay);
    }

    private void setListeners() {
        okayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the okay button is registered, and only its id is handled.
        if (v.getId() == R.id.tv_okay) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View dialogView = inflater.inflate(R.layout.dialog_account_exist, container, false);
        findViews(dialogView);
        setListeners();

        // Runs after findViews, because descriptionView must already be looked up.
        bindDescription();

        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialogView;
    }
}
