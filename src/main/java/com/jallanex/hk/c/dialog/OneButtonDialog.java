/*
 * Shows a title, a description and one action button, all read from the fragment arguments, and
 * calls a VoidCallback when the action is pressed. onCreateView reads the arguments and binds the
 * views before populateViews, which needs both. The close icon dismisses without calling back; the
 * action button calls back and then dismisses.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

public class OneButtonDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleText, descText;
    private boolean isDelete;
    private String titleValue, descValue, actionLabel;
    private TextView actionButton;
    private ImageView closeButton;

    private VoidCallback listener;

    @SuppressLint("ValidFragment")
    public OneButtonDialog(VoidCallback listener){
        this.listener = listener;
    }

    private void readArguments(){
        // Without an arguments bundle the text fields stay null and isDelete stays false; a key
        // missing from a present bundle falls back to an empty string or false.
        if(getArguments() != null) {
            titleValue = getArguments().getString("title", "");
            descValue = getArguments().getString("desc", "");
            actionLabel = getArguments().getString("action","");
            isDelete = getArguments().getBoolean("is_delete", false);
        }
    }

    private void populateViews(){
        descText.setText(descValue);
        titleText.setText(titleValue);
        actionButton.setText(actionLabel);
        // When is_delete is set, the action button gets the fixed background and text colours
        // below; otherwise the layout's colours are kept.
        if(isDelete){
            actionButton.setBackgroundColor(Color.parseColor("#FFFDD1D1"));
            actionButton.setTextColor(Color.parseColor("#FF9D5252"));
        }
    }

    private void bindViews(View view){
        closeButton = view.findViewById(R.id.iv_close);
        actionButton = view.findViewById(R.id.btn_action);
        titleText = view.findViewById(R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
    }

    private void setClickListeners(){
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.btn_action:
                if(listener != null) {
                    // The callback runs before the dismiss, and a null listener skips it so the
                    // button still closes the dialog.
                    listener.onAction();
                }
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_one_button, container, false);
        readArguments();
        bindViews(view);
        populateViews();
        setClickListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * A dialog built this way has no listener, so the action button only dismisses.
     */
    public OneButtonDialog(){

    }
}
