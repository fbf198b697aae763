/*
 * Runs a form that creates a new event or edits one passed in as JSON under the "event" argument.
 * onCreateView loads that event, binds the views and fills in default dates of today and seven
 * days later. If an event was passed, it then overwrites the fields and switches the toolbar title
 * and button to "Edit Event". The chosen dates live as strings in startDate and endDate; the
 * pickers write them as dd/MM/yyyy, the format both save paths parse. Pressing the button runs
 * validateAndSave, then saveNewEvent or updateEvent, which hand the event to BackendSync.saveEvent
 * with the shared callback that leaves the screen when it succeeds.
 */
package com.jallanex.hk.c.fragment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnProgressListener;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddEventFragment extends BaseFragment implements View.OnClickListener {

    private TextView toolbarTitle;
    private EditText nameInput;
    private TextView startDateView;
    private TextView endDateView;
    private EditText descriptionInput;
    private TextView addEventButton;
    private ImageView rightIcon;

    private String startDate;
    private String endDate;
    private Hkb_event event;
    /**
     * Shared by both save paths. A result whose toString equals "backup" in any case is ignored.
     * Otherwise edit mode is read from the toolbar title that populateFields sets. When editing,
     * it pops this screen, empties the whole back stack and opens EventTabsFragment; when adding,
     * it only pops. onError ignores the error.
     */
    ArrayProvider callback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T result) {
            if (!result.toString().equalsIgnoreCase("backup")) {
                Hkb_event hkbEvent = (Hkb_event)result;

                if (toolbarTitle.getText().toString().equalsIgnoreCase("Edit Event")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    clearBackStack();
                    BaseActivity.replaceWithBackStack(new EventTabsFragment());
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            return null;
        }

        @Override
        public void onError(String error) {

        }
    };

    @SuppressLint("ValidFragment")
    public AddEventFragment(OnProgressListener onProgressListener) {

    }

    /**
     * Pops back to and including the first entry, which empties the back stack; with zero entries
     * nothing is popped.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Replaces the default dates from setDefaultDates with the event's own dates. The "Edit Event"
     * title set here is what the callback checks to choose its navigation.
     */
    private void populateFields() {
        descriptionInput.setText(event.getDesc());
        startDateView.setText(AppUtils.formatDateDisplay(event.getStartdate()));
        endDateView.setText(AppUtils.formatDateDisplay(event.getEnddate()));
        nameInput.setText(event.getName());
        startDate = event.getStartdate();
        endDate = event.getEnddate();
        toolbarTitle.setText("Edit Event");
        addEventButton.setText("Edit Event");
    }

    /**
     * With no arguments, event stays null and the form runs in add mode; a missing "event" key
     * gives Gson a null string, which also yields null.
     */
    private void loadEventFromArguments() {
        if (getArguments() != null) {
            Gson gson = new Gson();
            event = gson.fromJson(getArguments().getString("event"), Hkb_event.class);
        }
    }

    /**
     * Hides the soft keyboard only while an input method is taking text, using the window token of
     * the activity's focused view.
     */
    public static void hideKeyboard(Activity ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isAcceptingText()) {
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = ctx.getCurrentFocus();
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public AddEventFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_event, container, false);

        // Order matters: the event must be loaded and the views bound before populateFields runs.
        // Defaults are set first so an edited event's dates override them.
        loadEventFromArguments();
        bindViews(view);
        setDefaultDates();
        setClickListeners();
        if (event != null) {
            populateFields();
        }
        nameInput.requestFocus();
        nameInput.setCursorVisible(true);
        return view;
    }

    /**
     * Also configures the shared toolbar with the key "scr60". Calendar.add rolls over month ends:
     * opened on the 28th of a 30-day month, the end date falls on the 5th of the next month.
     */
    private void setDefaultDates() {
        ToolbarHelper.configure(getActivity(), "scr60");
        Date calNow = AppUtils.getCurrentDate();
        Calendar calNow2 = Calendar.getInstance();
        calNow2.add(Calendar.DATE, 7);
        Date calNowPlus7Days = new Date();
        calNowPlus7Days.setTime(calNow2.getTimeInMillis());
        startDate =  AppUtils.formatDate(AppUtils.getCurrentDate());
        endDate =  AppUtils.formatDate(calNowPlus7Days);

        startDateView.setText(AppUtils.formatDateDisplay(startDate));
        endDateView.setText(AppUtils.formatDateDisplay(endDate));
    }

    /**
     * rightIcon and toolbarTitle come from the activity's layout, not this fragment's view, so
     * they are the shared toolbar views.
     */
    private void bindViews(View view) {
        rightIcon = getActivity().findViewById(R.id.icon_right);
        addEventButton = view.findViewById(R.id.btn_add_event);
        nameInput = view.findViewById(R.id.et_event_name);
        startDateView = view.findViewById(R.id.et_start_date);
        endDateView = view.findViewById(R.id.et_end_date);
        descriptionInput = view.findViewById(R.id.et_description);
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
    }

    /**
     * Parses both strings as dd/MM/yyyy, rejects an end before the start, and builds a fresh event
     * marked active with a newly generated id. It then saves it with the arguments false and 1,
     * where updateEvent passes true and the event's previous sync value.
     */
    private void saveNewEvent() {
        Date firstDate = null;
        Date secondDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            firstDate = sdf.parse(startDate);

            secondDate = sdf.parse(endDate);
        } catch (Exception ex) {
            Log.d("errEvent", ex.getMessage());
        }
        // before() is strict, so equal dates pass this check; validateAndSave has already turned
        // away identical date strings.
        if (secondDate.before(firstDate)) {
            Toast toast;
            CharSequence text;
            text = "End date cannot be before start date";
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Hkb_event hkbEvent = new Hkb_event();
            hkbEvent.setName(nameInput.getText().toString());
            hkbEvent.setEnddate(endDate);
            hkbEvent.setStartdate(startDate);
            hkbEvent.setDesc(descriptionInput.getText().toString());
            hkbEvent.setActive(1);
            hkbEvent.setId(AppUtils.generateUniqueId());
            hkbEvent.getSync();
            AppPreferences appPreferences = new AppPreferences(getActivity());
            BackendSync.saveEvent(hkbEvent, appPreferences, false, 1, callback);
        }
    }

    /**
     * Opens a picker at today's date and stores the choice in endDate, then moves focus to the
     * description. Days before today cannot be picked.
     */
    private void showEndDatePicker() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                DecimalFormat df = new DecimalFormat("00");
                // monthOfYear is zero-based: picking the 5th of March gives monthOfYear 2, month
                // "03" and day "05", so endDate becomes "05/03/" followed by the year.
                String month = String.valueOf(monthOfYear + 1);
                String day = String.valueOf(dayOfMonth);

                if(month.length() == 1){
                    month = "0" + month;
                }
                if(String.valueOf(dayOfMonth).length() == 1){
                    day = "0" + day;
                }
                endDate = day + "/" + month + "/" + year;

                endDateView.setText(AppUtils.formatDateDisplay(endDate));
            }
        };

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),  R.style.DialogTheme,
                onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        endDateView.clearFocus();
        descriptionInput.requestFocus();
    }

    /**
     * Same as the end picker, but it writes startDate and moves focus on to the end date view.
     */
    private void showStartDatePicker() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                DecimalFormat df = new DecimalFormat("00");
                String month = String.valueOf(monthOfYear + 1);
                String day = String.valueOf(dayOfMonth);

                if(month.length() == 1){
                    month = "0" + month;
                }
                if(String.valueOf(dayOfMonth).length() == 1){
                    day = "0" + day;
                }
                startDate = day + "/" + month + "/" + year;
                startDateView.setText(AppUtils.formatDateDisplay(startDate));
            }
        };

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),  R.style.DialogTheme,
                onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        startDateView.clearFocus();
        endDateView.requestFocus();
    }

    /**
     * All four views route to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        rightIcon.setOnClickListener(this);
        addEventButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
    }

    /**
     * Keeps the loaded event's id and edits it in place. A date parse failure is only logged and
     * the save goes on without the order check.
     */
    private void updateEvent() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            if (sdf.parse(endDate).before(sdf.parse(startDate))) {
                Toast.makeText(getActivity(), "End date cannot be before start date", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException ex) {
            Log.d("errEvent", String.valueOf(ex.getMessage()));
        }
        // Read before setSync(0) overwrites it; this earlier value is what saveEvent receives.
        int sync = event.getSync();
        event.setName(nameInput.getText().toString());
        event.setEnddate(endDate);
        event.setStartdate(startDate);
        event.setDesc(descriptionInput.getText().toString());
        event.setActive(1);
        event.setSync(0);
        AppPreferences appPreferences = new AppPreferences(getActivity());
        BackendSync.saveEvent(event, appPreferences, true, sync, callback);
    }

    /**
     * Rejects an empty name through ValidationHelper, then identical start and end strings. The
     * mode is chosen by whether an event was loaded.
     */
    private void validateAndSave() {

        hideKeyboard(getActivity());
        // if validate successful
        if (ValidationHelper.validateNotEmpty(getActivity(), nameInput.getText().toString(), "Please Enter event name")) {
            // Plain string comparison; both values come from the same dd/MM/yyyy building, so this
            // means the same day.
            if (startDate.equals(endDate)) {
                Toast toast;
                CharSequence text;
                text = "End date cannot be same as start date";
                toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                if (event == null) {
                    saveNewEvent();
                } else {
                    updateEvent();
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_event:
                // Any exception from validating or saving ends here with a short message.
                try {
                    validateAndSave();
                } catch (Exception e) {
                    Log.d("errEvent", String.valueOf(e.getMessage()));
                    Toast.makeText(getActivity(), "Unable to save event", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.et_start_date:
                showStartDatePicker();
                break;
            case R.id.et_end_date:
                showEndDatePicker();
                break;
            // Leaves the form without saving by popping this screen off the back stack.
            case R.id.icon_right:
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();
                    break;
                }
        }
    }
}
