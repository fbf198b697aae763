/*
 * Shows a date-range picker in a title-less dialog. onCreateView inflates the layout, binds the
 * calendar and two buttons, limits the calendar to one month either side of today with today
 * preselected, and sends both button clicks to this fragment's onClick, which dismisses the
 * dialog.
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
import com.savvi.rangedatepicker.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class CustomIntervalDialog extends DialogFragment implements View.OnClickListener {
    private TextView backButton, applyButton;
    private CalendarPickerView calendarView;

    public CustomIntervalDialog() {

    }

    private void initDateRange() {
        //set Max Limit and Min Limit for Calendar
        Calendar maxDate = Calendar.getInstance();
        // Both limits start from the same current moment, so the selectable span runs from one
        // calendar month back to one calendar month ahead, with today in the middle.
        maxDate.add(Calendar.MONTH, 1);
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.MONTH, -1);

        //set date range and its type with calendar view
        CalendarPickerView.FluentInitializer dateInit = calendarView.init(minDate.getTime(), maxDate.getTime());
        // RANGE mode lets the user pick a start day and an end day rather than one date; today is
        // the initial selection and always lies inside the limits.
        dateInit.inMode(CalendarPickerView.SelectionMode.RANGE);

        dateInit.withSelectedDate(new Date());

    }

    private void bindViews(View view) {
        calendarView = view.findViewById(R.id.calendar_view);
        backButton = view.findViewById(R.id.btn_back);
        applyButton = view.findViewById(R.id.btn_apply);
    }

    private void setListeners() {
        applyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back and apply take the same action; neither reads the calendar's selection before
        // dismissing.
        switch (view.getId()) {
            case R.id.btn_back:
                getDialog().dismiss();
                break;
            case R.id.btn_apply:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before initDateRange, because it calls init on calendarView.
        View v = inflater.inflate(R.layout.dialog_custom_interval, container, false);
        //bind views
        bindViews(v);

        //init calendar with range and initial selected date
        initDateRange();

        //set listeners
        setListeners();

        // The window comes from getDialog(), which exists by the time onCreateView runs; the
        // no-title feature is requested here, before the dialog's content view is set.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return v;
    }

}
