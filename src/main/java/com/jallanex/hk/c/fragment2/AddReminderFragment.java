/*
 * Builds the screen for adding or editing a reminder, with a title, a date, a time, a repeat
 * interval and one of four categories. On creation it reads the arguments, binds views, fills in
 * defaults and the interval list, then loads a stored reminder when an id was passed. The pickers
 * and the interval list write the shared fields dateValue, timeValue, recurring and vchType, and
 * the add button reads them back. Saving stores the record first, then schedules an alarm under
 * the returned id, then leaves the screen.
 */
package com.jallanex.hk.c.fragment2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.GenderAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.c.components.GradientButton;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.c.dialog.IntervalDialog2;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.receiver.ReminderReceiver;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance serves both modes; reminderId 0 means a new reminder, any other value means the
 * stored reminder with that id is edited.
 */
public class AddReminderFragment extends BaseFragment implements View.OnClickListener {

    private EditText titleEdit;
    private TextView timeText;
    private TextView dateText;
    private RecyclerView intervalList;
    private GradientButton addButton;
    /**
     * Time as "hour:minute" in 24-hour form with no zero padding, for example "9:5" for five past
     * nine.
     */
    private String timeValue;
    /**
     * Date string; the date picker writes it as "dd/MM/yyyy".
     */
    private String dateValue;
    private TextView repeatText;
    /**
     * Category chosen by the last click on a category label; it stays null until a label is
     * clicked.
     */
    private String vchType;
    /**
     * One of "Monthly", "Daily", "Weekly" or "Never", the values offered by the interval list.
     */
    private String recurring;
    private ImageView rightIcon;
    private GenderAdapter intervalAdapter;
    /**
     * Set only by loadReminder and reused by persistReminder when editing.
     */
    private Hkb_reminder reminder;
    /**
     * Zero unless the arguments carry a "reminder_id" value.
     */
    private long reminderId;
    /**
     * Null when there are no arguments, and "" when the arguments lack a "name" value.
     */
    private String argName;
    private TextView expenseText;
    private TextView incomeText;
    private TextView transferText;
    private TextView otherText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_reminder, container, false);
        // Arguments are read first, because the steps below branch on reminderId and argName.
        readArguments();
        bindViews(view);
        setDefaults();
        // The list is built before any load, because loadReminder calls selectItem on its adapter.
        setupIntervalList();
        titleEdit.requestFocus();
        setClickListeners();
        // Loading runs after setClickListeners, because its performClick calls reach onClick only
        // once the listeners are set; that is how they style the label and set vchType.
        if (reminderId != 0) {
            loadReminder();
        }
        // Opened with a preset name: fix the category to "Other" and lock it
        if (argName != null && !argName.equalsIgnoreCase("")) {
            titleEdit.setText(argName);
            otherText.performClick();

            // Removing the listeners keeps any later click from changing the category away from
            // "Other".
            otherText.setOnClickListener(null);
            transferText.setOnClickListener(null);
            incomeText.setOnClickListener(null);
            expenseText.setOnClickListener(null);
        }
        return view;
    }

    private void loadReminder() {
        // Overwrites the defaults from setDefaults with the stored values.
        reminder = SugarRecord.findById(Hkb_reminder.class, reminderId);
        recurring = reminder.getRecurring();
        timeValue = reminder.getTime();
        dateValue = reminder.getDate();
        dateText.setText(AppUtils.formatDateDisplay(dateValue));
        timeText.setText(AppUtils.formatTimeDisplay(timeValue));
        intervalAdapter.selectItem(recurring);
        titleEdit.setText(reminder.getTitle());
        // A stored reminder with no category leaves every label unselected and vchType null.
        if (reminder.getVchtype() != null) {
            if (reminder.getVchtype().equalsIgnoreCase("Expense")) {
                expenseText.performClick();
            } else if (reminder.getVchtype().equalsIgnoreCase("Income")) {
                incomeText.performClick();
            } else if (reminder.getVchtype().equalsIgnoreCase("Transfer")) {
                transferText.performClick();
            } else {
                otherText.performClick();
            }
        }
        // The first argument is always 0 here; the repeat text depends only on recurring and the
        // parsed date.
        updateRepeatText(0, ReminderScheduler.parseDateTime(dateValue, timeValue));
    }

    private void readArguments() {
        // With no arguments both fields keep their defaults, so the screen opens empty in add
        // mode.
        if (getArguments() != null) {
            reminderId = getArguments().getLong("reminder_id", 0);
            argName = getArguments().getString("name", "");
        }
    }

    private void showTimePicker() {
        // The dialog always opens at the current clock time, not at the time already chosen.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Values are joined unpadded, for example hour 14 and minute 7 give "14:7"; saving
                // splits on ":" and parses each part, so padding is not needed.
                timeValue = hourOfDay + ":" + minute;
                timeText.setText(AppUtils.formatTimeDisplay(timeValue));
            }
        }, hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
        timeText.clearFocus();
        dateText.requestFocus();
    }


    private void setDefaults() {
        Calendar cal = Calendar.getInstance();
        // The date is formatted once for storage and once more for display, so dateText and
        // dateValue start on the same day.
        dateText.setText(AppUtils.formatDateDisplay(AppUtils.formatDate(AppUtils.getCurrentDate())));
        dateValue = AppUtils.formatDate(AppUtils.getCurrentDate());
        timeValue = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
        // Must match the item that setupIntervalList selects, so the stored value and the
        // highlighted chip agree.
        recurring = "Monthly";
        timeText.setText(AppUtils.formatTimeDisplay(timeValue));
        ToolbarHelper.configure(getActivity(), "scr54");
    }

    private void bindViews(View view) {
        titleEdit = view.findViewById(R.id.et_title);
        timeText = view.findViewById(R.id.et_time);
        intervalList = view.findViewById(R.id.et_interval);
        dateText = view.findViewById(R.id.et_date);
        expenseText = view.findViewById(R.id.tv_expense);
        incomeText = view.findViewById(R.id.tv_income);
        transferText = view.findViewById(R.id.tv_transfer);
        otherText = view.findViewById(R.id.tv_other);
        addButton = view.findViewById(R.id.btn_add);
        repeatText = view.findViewById(R.id.tv_repeat);
        // The right icon is found in the activity layout, not in this fragment's view.
        rightIcon = getActivity().findViewById(R.id.icon_right);
    }

    private void saveReminder() {
        // Day, month and year come from the stored date string; the month goes unchanged into
        // Calendar.MONTH, which counts from 0.
        int month = AppUtils.getMonthFromDate(dateValue);
        int year = AppUtils.getYearFromDate(dateValue);
        int day = AppUtils.getDayFromDate(dateValue);

        Calendar calendar = Calendar.getInstance();
        long timeInMilliSeconds = System.currentTimeMillis();
        calendar.setTimeInMillis(timeInMilliSeconds);
        // clear resets every field, so the millisecond part is zero and only the fields set below
        // define the moment.
        calendar.clear();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Assumes the "hour:minute" form; a value with no ":" would throw when index 1 is read.
        String[] hourAndMinute = timeValue.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
        calendar.set(Calendar.SECOND, 0);

        // The record is saved first, because its id is the key under which the alarm is scheduled.
        long id = persistReminder(month, year, day, hourAndMinute, calendar);
        ReminderScheduler.scheduleReminder(calendar, getActivity(), id, true);
        // Leaves the screen only after saving and scheduling have both run.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private long persistReminder(int month, int year, int day, String[] hourAndMinute, Calendar calendar) {
        // Add and edit write the same fields, but only edit keeps the record loaded earlier.
        if (reminderId == 0) {
            // This local shadows the field, so the field stays null in add mode.
            Hkb_reminder reminder = new Hkb_reminder();
            reminder.setTitle(titleEdit.getText().toString());
            reminder.setCreatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
            reminder.setDate(dateValue);
            reminder.setRmday(day);
            reminder.setRmhours(Integer.parseInt(hourAndMinute[0]));
            reminder.setRmmonth(month);
            reminder.setRmyear(year);
            reminder.setRmminutes(Integer.parseInt(hourAndMinute[1]));
            reminder.setTime(timeValue);
            reminder.setActive(1);
            reminder.setRecurring(recurring);
            // Every save, new or edited, stores "false" here.
            reminder.setFlex1(String.valueOf(false));
            reminder.setVchtype(vchType);
            // flex2 holds the day of the week
            reminder.setFlex2(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
            // The value returned by save is used as the alarm id.
            return reminder.save();
        } else {
            // The old alarm is cancelled under the same id before the record is rewritten, so an
            // edit does not leave the earlier schedule running.
            ReminderScheduler.cancelReminder(reminder.getId(), getActivity(), ReminderReceiver.class);
            reminder.setTitle(titleEdit.getText().toString());
            // An edit also overwrites the creation stamp with the current time.
            reminder.setCreatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
            reminder.setDate(dateValue);
            reminder.setRmday(day);
            reminder.setRmhours(Integer.parseInt(hourAndMinute[0]));
            reminder.setRmmonth(month);
            reminder.setRmyear(year);
            reminder.setRmminutes(Integer.parseInt(hourAndMinute[1]));
            reminder.setTime(timeValue);
            reminder.setActive(1);
            reminder.setVchtype(vchType);
            reminder.setRecurring(recurring);
            reminder.setFlex1(String.valueOf(false));
            reminder.setFlex2(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
            return reminder.save();
        }
    }

    private void showDatePicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear counts from 0, so 2 becomes "3" and then "03"; day 5 becomes "05",
                // giving "05/03/" followed by the year.
                String monthValue = String.valueOf(monthOfYear + 1);
                String dayValue = String.valueOf(dayOfMonth);
                monthValue = monthValue.length() == 1 ? "0" + monthValue : monthValue;
                dayValue = String.valueOf(dayOfMonth).length() == 1 ? "0" + dayValue : dayValue;
                dateValue = dayValue + "/" + monthValue + "/" + year;
                dateText.setText(AppUtils.formatDateDisplay(dateValue));
                // Picking a date refreshes the repeat text, because the weekday and day of month
                // shown there come from the date.
                updateRepeatText(0, ReminderScheduler.parseDateTime(dateValue, timeValue));
            }
        }, mYear, mMonth, mDay);
        // The minimum is one second before now, so earlier days are blocked while today stays
        // selectable.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dpd.show();
    }


    private void setupIntervalList() {
        // These strings are the values recurring can take, and updateRepeatText and the add button
        // compare against them.
        ArrayList<String> intervals = new ArrayList<>();
        intervals.add("Monthly");
        intervals.add("Daily");
        intervals.add("Weekly");
        intervals.add("Never");
        // The adapter reports a picked item through intervalListener, which sets recurring.
        intervalAdapter = new GenderAdapter(getActivity(), intervals, intervalListener, false);
        intervalList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        intervalList.setAdapter(intervalAdapter);
        intervalAdapter.selectItem("Monthly");
    }

    /**
     * Created as a field initializer, so it already exists when onCreateView passes it to the
     * adapter and to the interval dialog.
     */
    OnDialogResult intervalListener = new OnDialogResult() {

        @Override
        public void onResult(int btId, String value) {
            recurring = value;
            // A new interval refreshes the repeat text from the current date and time.
            updateRepeatText(0, ReminderScheduler.parseDateTime(dateValue, timeValue));
        }
    };

    private void updateRepeatText(final int id, Calendar calendar) {
        if (recurring.equalsIgnoreCase("Weekly")) {
            // DAY_OF_WEEK starts at 1 for Sunday, so subtracting 1 gives an index from 0 to 6 into
            // the weekday names.
            repeatText.setText("Repeat on every " + AppUtils.getWeekdayNames()[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        } else if (recurring.equalsIgnoreCase("Daily")) {
            repeatText.setText("Repeat daily");
        } else if (recurring.equalsIgnoreCase("Monthly")) {
            // The day comes from the calendar, for example day 15 gives "Repeat on 15 of every
            // month".
            repeatText.setText("Repeat on " + calendar.get(Calendar.DAY_OF_MONTH) + " of every month");
        } else {
            // "Never" and any unmatched value both read as a one-time reminder.
            repeatText.setText("Only once");
        }
    }

    private void setClickListeners() {
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        expenseText.setOnClickListener(this);
        incomeText.setOnClickListener(this);
        otherText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        transferText.setOnClickListener(this);
        // The toolbar icon shares this handler; its case in onClick pops the back stack.
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_time:
                showTimePicker();
                break;
            case R.id.et_interval:
                new IntervalDialog2(intervalListener).show(getFragmentManager(), "");
                break;
            case R.id.et_date:
                showDatePicker();
                break;
            case R.id.tv_expense:
                // Each category case marks its own label with the filled shape and dark text and
                // resets the other three to the transparent shape and white text, so exactly one
                // label looks selected.
                expenseText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                expenseText.setBackgroundResource(R.drawable.round_shape_button);
                AppUtils.tintTextView(expenseText, ContextCompat.getColor(getActivity(), R.color.white));

                transferText.setTextColor(Color.WHITE);
                transferText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(transferText, ContextCompat.getColor(getActivity(), R.color.white));

                incomeText.setTextColor(Color.WHITE);
                incomeText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(incomeText, ContextCompat.getColor(getActivity(), R.color.white));

                otherText.setTextColor(Color.WHITE);
                otherText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(otherText, ContextCompat.getColor(getActivity(), R.color.white));

                vchType = "Expense";
                break;
            case R.id.tv_income:
                expenseText.setTextColor(Color.WHITE);
                expenseText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(expenseText, ContextCompat.getColor(getActivity(), R.color.white));

                transferText.setTextColor(Color.WHITE);
                transferText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(transferText, ContextCompat.getColor(getActivity(), R.color.white));

                incomeText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                incomeText.setBackgroundResource(R.drawable.round_shape_button);
                AppUtils.tintTextView(incomeText, ContextCompat.getColor(getActivity(), R.color.white));

                otherText.setTextColor(Color.WHITE);
                otherText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(otherText, ContextCompat.getColor(getActivity(), R.color.white));

                vchType = "Income";
                break;
            case R.id.tv_other:
                expenseText.setTextColor(Color.WHITE);
                expenseText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(expenseText, ContextCompat.getColor(getActivity(), R.color.white));

                transferText.setTextColor(Color.WHITE);
                transferText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(transferText, ContextCompat.getColor(getActivity(), R.color.white));

                incomeText.setTextColor(Color.WHITE);
                incomeText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(incomeText, ContextCompat.getColor(getActivity(), R.color.white));

                otherText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                otherText.setBackgroundResource(R.drawable.round_shape_button);
                AppUtils.tintTextView(otherText, ContextCompat.getColor(getActivity(), R.color.white));
                vchType = "Other";
                break;
            case R.id.tv_transfer:
                expenseText.setTextColor(Color.WHITE);
                expenseText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(expenseText, ContextCompat.getColor(getActivity(), R.color.white));

                transferText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                transferText.setBackgroundResource(R.drawable.round_shape_button);
                AppUtils.tintTextView(transferText, ContextCompat.getColor(getActivity(), R.color.white));

                incomeText.setTextColor(Color.WHITE);
                incomeText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(incomeText, ContextCompat.getColor(getActivity(), R.color.white));

                otherText.setTextColor(Color.WHITE);
                otherText.setBackgroundResource(R.drawable.round_corners_transperant);
                AppUtils.tintTextView(otherText, ContextCompat.getColor(getActivity(), R.color.white));

                vchType = "Transfer";
                break;
            case R.id.btn_add:
                Log.d("title", titleEdit.getText().toString());
                // An empty title stops the save; a title of spaces only is accepted.
                if (titleEdit.getText().toString().equals("")) {
                    titleEdit.requestFocus();
                    titleEdit.setError("Insert a title");
                } else if (recurring.equals("Never")) {
                    int month = AppUtils.getMonthFromDate(dateValue);
                    int year = AppUtils.getYearFromDate(dateValue);
                    int day = AppUtils.getDayFromDate(dateValue);

                    Calendar calendar = Calendar.getInstance();
                    long timeInMilliSeconds = System.currentTimeMillis();
                    calendar.setTimeInMillis(timeInMilliSeconds);
                    // Rebuilds the same moment that saveReminder will build, so the check and the
                    // stored alarm use one date and time.
                    calendar.clear();
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    String[] hourAndMinute = timeValue.split(":");
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
                    calendar.set(Calendar.SECOND, 0);

                    // A one-time reminder must lie in the future
                    if (Calendar.getInstance().getTime().before(calendar.getTime())) {
                        saveReminder();
                    } else {
                        // An empty error string still marks the time field, while the toast gives
                        // the message.
                        timeText.setError("");
                        Toast.makeText(getActivity(), "Please select any future time / date.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    saveReminder();
                }
                // The keyboard is hidden in every branch, including after a failed check.
                AppUtils.hideKeyboard(getActivity());
                break;
            case R.id.icon_right:
                // Guards against a click that arrives after the fragment has left its activity.
                if (null != getActivity())
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
