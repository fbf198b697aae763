/*
 * Collects a reminder's date, time and repeat interval and hands all three to a
 * TripleStringListener when Apply is tapped. The values live in three string fields. initValues
 * seeds them with today's date, the current time and Monthly; the date picker, time picker and
 * IntervalDialog2 overwrite them. After the date or interval changes, updateRecurringText rebuilds
 * the summary line from the interval field and the parsed date and time. Views are bound first,
 * then values are seeded and listeners attached, since both of those steps touch the views.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.c.callback.TripleStringListener;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;

import java.text.DecimalFormat;
import java.util.Calendar;

public class ReminderDialog extends DialogFragment implements View.OnClickListener, OnDialogResult {
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout intervalLayout;
    private TextView intervalText;
    private TextView timeText;
    private TextView applyButton;
    private ImageView closeButton;
    private TripleStringListener listener;
    /**
     * Interval label, matched case-insensitively by updateRecurringText; it holds whatever label
     * IntervalDialog2 returns.
     */
    private String interval;
    /**
     * Holds dd/MM/yyyy once the picker sets it; at first it holds whatever AppUtils.formatDate
     * gives for today.
     */
    private String date;
    /**
     * Stored as hour:minute on a 24-hour clock without zero padding; for example, 9:05 is stored
     * as 9:5.
     */
    private String time;
    private TextView recurringText;

    public ReminderDialog() {
    }

    /**
     * The listener is set only through this constructor. The no-arg one leaves it null, and Apply
     * calls it only when it is set.
     */
    @SuppressLint("ValidFragment")
    public ReminderDialog(TripleStringListener listener) {
        this.listener = listener;
    }

    private void bindViews(View v) {
        dateLayout = v.findViewById(R.id.rl_date);
        timeLayout = v.findViewById(R.id.rl_time);
        intervalLayout = v.findViewById(R.id.rl_interval);
        intervalText = v.findViewById(R.id.tv_interval);
        timeText = v.findViewById(R.id.tv_time);
        applyButton = v.findViewById(R.id.btn_apply);
        recurringText = v.findViewById(R.id.tv_recuring);
        closeButton = v.findViewById(R.id.iv_close);
    }

    private void initValues() {
        Calendar calendar = Calendar.getInstance();
        date = AppUtils.formatDate(AppUtils.getCurrentDate());
        time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        interval = "Monthly";
        intervalText.setText("Monthly");
        timeText.setText(AppUtils.formatTimeDisplay(time));
        // This must run after the interval is assigned, because updateRecurringText reads the
        // interval field. With the Monthly default it shows today's day of the month.
        updateRecurringText(0, ReminderScheduler.parseDateTime(date, time));
    }

    private void setListeners() {
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_reminder, container, false);
        bindViews(layout);
        initValues();
        setListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The picker always opens on today's date, not on the date chosen earlier.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        DecimalFormat formatter = new DecimalFormat("00");
                        // monthOfYear counts from 0, so March arrives as 2 and becomes 03 after
                        // padding. Day 5 becomes 05, giving 05/03/ followed by the year.
                        String month = String.valueOf(monthOfYear + 1);
                        String dayMonth = String.valueOf(dayOfMonth);

                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (String.valueOf(dayOfMonth).length() == 1) {
                            dayMonth = "0" + dayMonth;
                        }

                        date = dayMonth + "/"
                                + (month)
                                + "/" + year;
                        // The summary is recomputed because the Weekly and Monthly messages depend
                        // on the chosen date.
                        updateRecurringText(0, ReminderScheduler.parseDateTime(date, time));
                    }
                }, year, month, day);

        datePickerDialog.show();

    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The false argument shows a 12-hour picker, but onTimeSet still reports hours from 0 to
        // 23, so 2:07 PM is stored as 14:7.
        TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                time = hour + ":" + minute;
                timeText.setText(AppUtils.formatTimeDisplay(time));
            }
        }, hour, minute, false);
        timeDialog.setTitle("Select Time");
        timeDialog.show();

    }

    /**
     * The message is chosen from the interval field, and only the calendar's day fields are read.
     * An interval matching none of the names yields Repeat Never.
     */
    private void updateRecurringText(int interval, Calendar reminderDate) {
        String message = "Repeat Never";
        if (this.interval.equalsIgnoreCase("Weekly")) {
            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 gives a
            // zero-based index. A Tuesday gives index 2.
            message = "Repeat on every " + AppUtils.getWeekdayNames()[reminderDate.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (this.interval.equalsIgnoreCase("Daily")) {
            message = "Repeat daily";
        } else if (this.interval.equalsIgnoreCase("Monthly")) {
            // A date whose day is 15 gives "Repeat on 15 of every month".
            message = "Repeat on " + reminderDate.get(Calendar.DAY_OF_MONTH) + " of every month";
        } else if (this.interval.equalsIgnoreCase("once")) {
            message = "Only once";
        }
        recurringText.setText(message);
    }


    @Override
    public void onResult(int position, String text) {
        // The checked button's label from IntervalDialog2 becomes the interval that Apply sends.
        this.interval = text;
        intervalText.setText(text);

        updateRecurringText(0, ReminderScheduler.parseDateTime(date, time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date:
                showDatePicker();
                break;
            case R.id.rl_time:
                showTimePicker();
                break;
            case R.id.rl_interval:
                // Passing this as the OnDialogResult makes the selection come back through
                // onResult.
                new IntervalDialog2(this).show(getFragmentManager(), "");
                break;
            case R.id.btn_apply:
                Log.d("TAG", "btn_apply");
                if (listener != null) {
                    // Arguments go out in the order interval, time, date, as the fields hold them
                    // when Apply is tapped.
                    listener.onReminderSet(interval, time, date);
                }
                // The dialog closes after Apply whether or not a listener was set.
                this.getDialog().dismiss();
                break;
            case R.id.iv_close:
                this.getDialog().dismiss();
                break;
        }
    }
}
