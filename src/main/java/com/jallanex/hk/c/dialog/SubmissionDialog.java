/*
 * Asks for confirmation with continue, cancel and close controls and runs a VoidAction only on
 * continue. onCreateView binds the views, makes the dialog non-cancelable and wires the three
 * controls, so the back button and outside taps cannot close it and one of those controls must end
 * it.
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
import com.jallanex.hk.c.callback.VoidAction;

public class SubmissionDialog extends DialogFragment implements View.OnClickListener {

    private TextView continueButton;
    private ImageView closeButton;
    private TextView cancelButton;

    VoidAction listener;

    /**
     * With this constructor the listener stays null, so continue only dismisses.
     */
    public SubmissionDialog(){
    }

    public SubmissionDialog(VoidAction listener){
        this.listener = listener;
    }

    /**
     * setCancelable(false) blocks the back button and setCanceledOnTouchOutside(false) blocks
     * outside taps; getDialog already returns the dialog when onCreateView calls this.
     */
    private void disableCancel(){
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setCancelable(false);
    }

    private void bindViews(View view){
        closeButton = view.findViewById(R.id.iv_close);
        continueButton = view.findViewById(R.id.tv_continue);
        cancelButton = view.findViewById(R.id.tv_cancel);
    }

    private void setClickListeners(){
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Close and cancel share one branch and dismiss without running the listener.
            case R.id.iv_close:
            case R.id.tv_cancel:
                getDialog().dismiss();
                break;
            case R.id.tv_continue:
                // Runs the action before dismissing; a null listener skips it and the dialog still
                // closes.
                if (listener != null) listener.execute();
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nit_submission, container, false);
        bindViews(view);
        disableCancel();
        setClickListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }
}
