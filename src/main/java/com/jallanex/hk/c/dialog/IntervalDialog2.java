/*
 * Shows a list of interval choices as radio buttons and reports the first one the user checks.
 * Checking a button sends its id and label to the listener given to the constructor, then closes
 * the dialog. The back and close icons close it without reporting anything. onCreateView binds the
 * views before any listener is attached, since every setup step reads the bound fields.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnDialogResult;

public class IntervalDialog2 extends DialogFragment {
    private RadioGroup intervalGroup;
    /**
     * Null when the no-arg constructor is used; the check handler then skips the report and only
     * dismisses.
     */
    private OnDialogResult listener;
    private ImageView backButton;
    private ImageView closeButton;

    public IntervalDialog2() {
    }

    @SuppressLint("ValidFragment")
    public IntervalDialog2(OnDialogResult listener) {
        this.listener = listener;
    }

    private void bindViews(View v) {
        intervalGroup = v.findViewById(R.id.rg_interval);
        backButton = v.findViewById(R.id.iv_back);
        closeButton = v.findViewById(R.id.iv_close);
    }

    private void setCloseListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    private void setCheckListener() {
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Callers get the button's label as the text. ReminderDialog stores that label as
                // its interval and matches it against names such as Weekly and Daily, so the label
                // wording matters.
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                if (listener != null) {
                    listener.onResult(checkedId, checkedRadioButton.getText().toString());
                }
                // The dialog closes on the first check, so a user picks exactly one interval per
                // opening.
                getDialog().dismiss();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_interval_reminder, container, false);
        bindViews(layout);
        setCheckListener();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        // Window features must be requested before the dialog's content is set. Content is set
        // from the view this method returns, so the request is made before returning; a later
        // request throws.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCloseListeners();
        return layout;
    }


}
