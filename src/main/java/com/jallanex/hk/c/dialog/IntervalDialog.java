/*
 * Offers a set of intervals as radio buttons with the saved choice pre-checked and reports a new
 * pick to an OnDialogResult. onCreateView binds the views, checks the saved interval, then
 * attaches the click and check listeners. Choosing a different radio button sends its view id to
 * the listener and dismisses; the custom-interval entry opens CustomIntervalDialog on top instead.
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
import com.jallanex.hk.helper.AppPreferences;

public class IntervalDialog extends DialogFragment implements View.OnClickListener {

    private RadioGroup intervalGroup;
    private RadioButton customIntervalButton;
    private ImageView closeButton;

    private OnDialogResult listener;

    @SuppressLint("ValidFragment")
    public IntervalDialog(OnDialogResult listener){
        this.listener = listener;
    }

    /**
     * getInterval must not return null, since a switch on a null String throws
     * NullPointerException; a value outside the five cases leaves no button checked.
     */
    private void checkCurrentInterval(){
        AppPreferences preferences = new AppPreferences(getActivity());
        String selectedInterval = preferences.getInterval();
        switch (selectedInterval){
            case "MONTHLY":
                intervalGroup.check(R.id.rb_monthly);
                break;
            case "HALF_YEARLY":
                intervalGroup.check(R.id.rb_half_yearly);
                break;
            case "YEARLY":
                intervalGroup.check(R.id.rb_yearly);
                break;
            case "QUARTERLY":
                intervalGroup.check(R.id.rb_quarterly);
                break;
            case "ALL_TIME":
                intervalGroup.check(R.id.rb_all_time);
                break;
        }
    }

    private void bindViews(View view){
        customIntervalButton = view.findViewById(R.id.tv_custom_interval);
        intervalGroup = view.findViewById(R.id.rg_interval);
        closeButton = view.findViewById(R.id.iv_close);
    }

    private void setClickListeners(){
        customIntervalButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_custom_interval:
                // Created without a listener and shown with an empty tag, while this dialog stays
                // open underneath.
                CustomIntervalDialog customIntervalDialog = new CustomIntervalDialog();
                customIntervalDialog.show(getFragmentManager(), "");
                break;
            case R.id.iv_close:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_interval, container, false);
        bindViews(view);
        // checkCurrentInterval runs before setCheckListener so pre-checking the saved value does
        // not fire the listener and dismiss the dialog at once.
        checkCurrentInterval();
        setClickListeners();
        setCheckListener();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void setCheckListener() {
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    // Passes the checked button's view id, not an interval string, with an empty
                    // second argument; tapping the button that is already checked changes nothing
                    // and so fires nothing.
                    listener.onResult(checkedId,"");
                }
                getDialog().dismiss();
            }
        });
    }

    public IntervalDialog(){

    }
}
