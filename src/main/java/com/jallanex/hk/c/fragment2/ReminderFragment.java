/*
 * Shows reminders stored with isexpense = 1 in two ways: as green events on a month calendar and
 * as a list ordered by rmdate, newest first. onAttach keeps the host activity. onCreateView binds
 * views, sets the month label and color array, wires clicks, loads the list and then the calendar.
 * Tapping a day shows the add button for today or later and hides it for past days. While the
 * fragment is started it listens for shared preference changes and reloads the list on any change.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.ReminderAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ReminderFragment extends BaseFragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set when the instance is built; setupCalendar compares clicks against the start of this day,
     * so the cutoff stays fixed while this instance lives.
     */
    Date today = new Date();
    private AppPreferences prefs;
    private Activity activity;
    private View rootView;
    private RecyclerView reminderList;
    private CompactCalendarView calendarView;
    private TextView monthText;
    private ImageView previousMonthButton;
    private ImageView nextMonthButton;
    private TextView noReminderText;
    private TextView addReminderButton;
    /**
     * Read in setupMonthLabel and handed to ReminderAdapter, so it must be loaded before
     * loadReminders runs.
     */
    private int[] monthColors;

    public ReminderFragment() {
        // Required empty public constructor
    }

    /**
     * Uses the device clock's current month; Calendar.MONTH is zero-based, so getMonthName
     * receives 0 for January.
     */
    private void setupMonthLabel() {
        Calendar cal = Calendar.getInstance();
        monthColors = getResources().getIntArray(R.array.mdcolor_700);
        ToolbarHelper.configure(activity, "scr53");
        monthText.setText(AppUtils.getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR));

    }

    private void bindViews(View view) {
        activity.findViewById(R.id.tab_layout);
        FloatingActionButton incomeFab = view.findViewById(R.id.fab_income);
        FloatingActionButton expenseFab = view.findViewById(R.id.fab_expense);
        FloatingActionMenu fabAdd = view.findViewById(R.id.fab_add);
        reminderList = view.findViewById(R.id.recycler_view);
        calendarView = view.findViewById(R.id.calender_view);
        monthText = view.findViewById(R.id.tv_month);
        previousMonthButton = view.findViewById(R.id.iv_previous_month);
        nextMonthButton = view.findViewById(R.id.iv_next_month);
        noReminderText = view.findViewById(R.id.tv_no_reminder);
        ImageView iconRight = getActivity().findViewById(R.id.icon_right);
        FloatingActionButton transferFab = view.findViewById(R.id.fab_transfer);
        addReminderButton = view.findViewById(R.id.btn_add_reminder);
    }

    private void setupListeners() {
        nextMonthButton.setOnClickListener(this);
        previousMonthButton.setOnClickListener(this);
        addReminderButton.setOnClickListener(this);
    }

    /**
     * Keeps the calendar day and zeroes the clock in the default time zone, e.g. 14:35:20.500
     * becomes 00:00:00.000 of the same day.
     */
    public static Date truncateToDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();

    }

    private void setupCalendar() {
        final Date startOfToday = truncateToDay(today);

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                Log.d("Reminder", dateClicked.toString());
                // Later than startOfToday shows the button, earlier hides it, equal shows it; so
                // only days before today hide the add button.
                if (dateClicked.compareTo(startOfToday) > 0) {
                    Log.d("DATE", "Date 1 comes after Date 2");
                    Log.d("DATE", String.valueOf(startOfToday));
                    Log.d("DATE", String.valueOf(dateClicked));
                    addReminderButton.setVisibility(View.VISIBLE);

                } else if (dateClicked.compareTo(startOfToday) < 0) {
                    Log.d("DATE", "Date 1 comes before Date 2");
                    Log.d("DATE", String.valueOf(startOfToday));
                    Log.d("DATE", String.valueOf(dateClicked));
                    addReminderButton.setVisibility(View.GONE);

                } else if (dateClicked.compareTo(startOfToday) == 0) {
                    Log.d("DATE", "Both dates are equal");
                    Log.d("DATE", String.valueOf(startOfToday));
                    Log.d("DATE", String.valueOf(dateClicked));
                    addReminderButton.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(firstDayOfNewMonth);
                // Rebuilds the label from the first day of the month scrolled to.
                monthText.setText(String.format("%s %d", AppUtils.getMonthName(cal.get(Calendar.MONTH)), cal.get(Calendar.YEAR)));
            }
        });
        calendarView.setUseThreeLetterAbbreviation(false);

        // Only reminders with isexpense = 1 get events, matching the list query in loadReminders.
        List<Hkb_reminder> reminders = SugarRecord.find(Hkb_reminder.class, "isexpense  = " + 1);
        for (int i = 0; i < reminders.size(); i++) {
            Calendar cal1 = Calendar.getInstance();

            // clear() resets every field, milliseconds included, so the event time comes only from
            // the stored date, hour and minute. rmmonth is taken as Calendar's zero-based month.
            cal1.clear();
            cal1.set(Calendar.MONTH, reminders.get(i).getRmmonth());
            cal1.set(Calendar.YEAR, reminders.get(i).getRmyear());
            cal1.set(Calendar.DAY_OF_MONTH, reminders.get(i).getRmday());
            cal1.set(Calendar.HOUR_OF_DAY, reminders.get(i).getRmhours());
            cal1.set(Calendar.MINUTE, reminders.get(i).getRmminutes());
            cal1.set(Calendar.SECOND, 0);
            calendarView.setFirstDayOfWeek(Calendar.MONDAY);
            // Each reminder becomes one green event at its exact timestamp.
            Event ev1 = new Event(Color.GREEN, cal1.getTimeInMillis(), "Some extra data that I want to store.");
            calendarView.addEvent(ev1);
        }


    }


    private void loadReminders() {
        // An empty result hides the list and shows the empty-state text; any rows do the reverse.
        List<Hkb_reminder> hkb_reminders = SugarRecord.findWithQuery(Hkb_reminder.class, "select * from hkbreminder where isexpense = 1 order by rmdate desc");

        if (hkb_reminders.size() > 0) {
            reminderList.setVisibility(View.VISIBLE);
            noReminderText.setVisibility(View.GONE);
        } else {
            reminderList.setVisibility(View.GONE);
            noReminderText.setVisibility(View.VISIBLE);
        }
        for (Hkb_reminder hkb_reminder : hkb_reminders) {
            Log.d("reminder ", hkb_reminder.toString());

        }
        // A new adapter is built on each call, so a reload replaces the whole list.
        ReminderAdapter adapter = new ReminderAdapter(hkb_reminders, activity, monthColors);
        reminderList.setLayoutManager(new LinearLayoutManager(activity));
        reminderList.setAdapter(adapter);
    }

    private void showHelp() {
        String message = getString(R.string.reminder_help);
        // The popup is anchored to a new View that is not part of any layout.
        View anchor = new View(getContext());
        AppUtils.showPopupMessage(getActivity(), message, "Reminder", anchor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity. onAttach runs before onCreateView, so
        // activity is set when bindViews, setupMonthLabel and loadReminders use it.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; setupListeners attaches this listener only to the two month
        // arrows and the add button.
        switch (v.getId()) {

            case R.id.icon_right:
                showHelp();
                break;
            case R.id.iv_previous_month:
                calendarView.scrollLeft();
                break;
            case R.id.iv_next_month:
                calendarView.scrollRight();
                break;
            case R.id.btn_add_reminder:
                // Pushes AddReminderFragment on the back stack, so Back returns here.
                BaseActivity.replaceWithBackStack(new AddReminderFragment());
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
        // Order matters: views are bound before the other steps use them, and setupMonthLabel
        // loads monthColors before loadReminders passes them to the adapter.
        bindViews(rootView);
        setupMonthLabel();
        setupListeners();
        loadReminders();
        setupCalendar();
        // Created here so prefs exists when onStart registers the listener, since onStart runs
        // after onCreateView.
        prefs = new AppPreferences(getActivity());
        List<String> header = new ArrayList<String>();
        return rootView;
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Both branches reload, so any preference change refreshes the list.
        if ("hasUpdate".equals(key)) {
            loadReminders();
        } else {
            loadReminders();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so reloads happen only while the fragment
        // is started.
        prefs.registerListener(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        prefs.unregisterListener(getActivity(), this);
    }
}
