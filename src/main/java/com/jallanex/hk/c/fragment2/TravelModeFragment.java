/*
 * Lets the user switch on travel mode, pick a destination currency and a start and end date, look
 * up a conversion rate in Firebase Realtime Database and save the trip as JSON in AppPreferences.
 * The pieces share state through fields and views: startDate and endDate hold slash-separated
 * day/month/year strings, descText's content description carries the rate as a four-decimal string
 * for saveTravel, and currencyToText holds "---" until a currency is chosen. onCreateView fixes
 * the order: prefs and views must exist before restoreTravelState reads and fills them. A
 * self-reposting handler re-checks connectivity every two seconds until onDestroyView removes it.
 */
package com.jallanex.hk.c.fragment2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnEntryListener;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.NetworkChecker;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.ContactInfo;
import com.jallanex.hk.c.model.TravelModel;
import com.jallanex.hk.c.navigation.FragmentNavigator;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelModeFragment extends Fragment implements View.OnClickListener, OnEntryListener {

    private TextView startDateText, endDateText, currencyToText, countryToText;
    private TextView currencyFromText, countryFromText, descText;
    private RelativeLayout currencyToLayout;
    private LinearLayout startDateLayout, endDateLayout;
    private LinearLayout middleLayout;
    private TextView travelOnText;
    private TextView travelModeButton, setTravelButton;
    private RelativeLayout placeholderLayout;

    /**
     * Filled with unpadded values by setDefaultDates (e.g. "5/3/…") or zero-padded ones by the
     * pickers, and written into the saved TravelModel as they stand.
     */
    private String startDate, endDate;
    /**
     * Set only by onCurrencySelected and saved as the trip's travelTo value.
     */
    private String countryToCode;

    private AppPreferences prefs;
    private FirebaseDatabase database;

    private SwitchCompat travelToggle;

    private TabLayout tabLayout;
    private Snackbar snackbar;
    /**
     * Kept in a field so onDestroyView can cancel the polling runnable posted on it.
     */
    private Handler pollHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_mode, container, false);
        // Must come first: restoreTravelState and the listeners all read prefs.
        initPrefsAndDatabase();
        bindViews(view);
        // Runs before setupToggleListener, so its travelToggle.setChecked(true) for a saved trip
        // does not fire the toggle listener or its confirmation dialog.
        restoreTravelState();
        setClickListeners();
        setupToggleListener();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides a visible no-connection warning when the fragment stops; polling may show it
        // again.
        if (snackbar != null) snackbar.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending post on this handler, which ends the two-second
        // polling loop.
        if (pollHandler != null) pollHandler.removeCallbacksAndMessages(null);
    }

    private void initPrefsAndDatabase() {
        prefs = new AppPreferences(getActivity());
        database = FirebaseDatabase.getInstance();
    }

    private void bindViews(View view) {
        // The tab bar belongs to the host activity rather than this fragment's layout, and
        // restoreTravelState hides it.
        tabLayout = getActivity().findViewById(R.id.tab_layout);

        startDateText = view.findViewById(R.id.et_start_date);
        endDateText = view.findViewById(R.id.et_end_date);

        currencyToText = view.findViewById(R.id.tv_currency_to);
        countryToText = view.findViewById(R.id.tv_country_to);
        countryFromText = view.findViewById(R.id.tv_country_from);
        currencyFromText = view.findViewById(R.id.tv_currency_from);

        descText = view.findViewById(R.id.tv_desc);
        ImageView ivRight = getActivity().findViewById(R.id.icon_right);

        currencyToLayout = view.findViewById(R.id.rl_currency_to);
        ImageView ivMiddle = getActivity().findViewById(R.id.icon_middle);

        travelToggle = view.findViewById(R.id.toggle_button);
        middleLayout = view.findViewById(R.id.ll_middle);
        travelOnText = view.findViewById(R.id.tv_travel_on);

        startDateLayout = view.findViewById(R.id.ll_start_date);
        placeholderLayout = view.findViewById(R.id.rl_placeholder);

        travelModeButton = view.findViewById(R.id.btn_travel_mode);
        setTravelButton = view.findViewById(R.id.btn_set_travel);

        endDateLayout = view.findViewById(R.id.ll_end_date);
    }

    private void setClickListeners() {
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);

        currencyToLayout.setOnClickListener(this);

        travelModeButton.setOnClickListener(this);
        setTravelButton.setOnClickListener(this);
    }

    private void setupToggleListener() {

        travelToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch on reveals the trip form; with no saved trip the form is
                // reset to the "---" placeholder state.
                if (isChecked) {
                    middleLayout.setVisibility(View.VISIBLE);
                    placeholderLayout.setVisibility(View.GONE);

                    // "---" is the sentinel that hasCurrencySelected tests, so the two strings
                    // must stay identical. A saved trip keeps its currency and rate on screen.
                    if (prefs.getTravelMode() == null) {
                        currencyToText.setText("---");
                        descText.setText("");
                        countryToText.setText("Tap to select currency");
                    }

                    travelOnText.setText("ON");
                } else {
                    // Turning the switch off hides the form at once; only when a trip is saved is
                    // the user asked to confirm.
                    middleLayout.setVisibility(View.GONE);
                    placeholderLayout.setVisibility(View.VISIBLE);
                    travelOnText.setText("OFF");
                    if (prefs.getTravelMode() != null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.content("Do you really want to disable Travel Mode?");
                        builder.positiveText("Yes");
                        builder.negativeText("No");
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // setChecked(true) runs this listener's checked branch first;
                                // the trip is still saved, so its currency and rate stay shown.
                                travelToggle.setChecked(true);
                                middleLayout.setVisibility(View.VISIBLE);
                                placeholderLayout.setVisibility(View.GONE);
                                travelOnText.setText("On");
                            }
                        });

                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Confirming passes null to resetTravelMode and puts the date
                                // fields back to today and a week from today.
                                prefs.resetTravelMode(null, "FromTravelMode");
                                setDefaultDates();
                            }
                        });
                        // Until a button is pressed, the switch stays off and the form stays
                        // hidden.
                        builder.show();
                    }
                }
            }
        });
    }

    private void restoreTravelState() {

        ToolbarHelper.configure(getActivity(), "scr50");
        tabLayout.setVisibility(View.GONE);
        // The home currency from preferences is the "from" side of every rate shown here.
        currencyFromText.setText(prefs.getCurrency());
        // Defaults are set first so startDate and endDate hold a range even when no trip is saved.
        setDefaultDates();

        countryFromText.setText(findCountryForCurrency(prefs.getCurrency()));
        // Polling begins on every view creation; the earlier handler was already cleared in
        // onDestroyView.
        startConnectionPolling();
        if (prefs.getTravelMode() != null) {
            // The saved dates replace the defaults from setDefaultDates, both in the text views and
            // in the fields that saveTravel stores.
            TravelModel model = new Gson().fromJson(prefs.getTravelMode(), TravelModel.class);
            // The saved strings are in the dd/MM/yyyy form the pickers produce, which
            // showStartDatePicker and showEndDatePicker later parse.
            startDate = model.getStartDate();
            endDate = model.getEndDate();

            currencyToText.setText(model.getCurrencyTo());
            startDateText.setText(AppUtils.formatDate(model.getStartDate()));
            endDateText.setText(AppUtils.formatDate(model.getEndDate()));
            countryToText.setText(findCountryForCurrency(model.getCurrencyTo()));
            countryFromText.setText(findCountryForCurrency(model.getCurrencyFrom()));

            travelToggle.setChecked(true);
            middleLayout.setVisibility(View.VISIBLE);
            travelOnText.setText("ON");
            placeholderLayout.setVisibility(View.GONE);

            // Locale.ENGLISH keeps a dot as the decimal separator, which Double.parseDouble in
            // saveTravel needs; a saved rate of 1.08 with EUR as destination and USD at home gives
            // "1.0800" here and "1 EUR = 1.0800 USD" below.
            descText.setContentDescription(String.format(Locale.ENGLISH, "%.4f", model.getConversionRate()));
            descText.setText(String.format("1 %s = %s %s", model.getCurrencyTo(), String.format(Locale.ENGLISH, "%.4f", model.getConversionRate()), prefs.getCurrency()));
        }
    }

    @Override
    public void onClick(View v) {

        // The icon_right and btn_set_travel cases apply the same currency-then-form checks before
        // saving.
        switch (v.getId()) {
            case R.id.icon_right: {

                if (hasCurrencySelected()) {
                    if (isFormComplete()) {
                        saveTravel();
                    } else if (getActivity() != null)
                        Toast.makeText(getActivity(), "Fill All Fields", Toast.LENGTH_SHORT).show();
                } else if (getActivity() != null)
                    Toast.makeText(getActivity(), "Enter Currency", Toast.LENGTH_SHORT).show();
            }

            break;
            case R.id.rl_currency_to: {
                // Passing this fragment as the OnEntryListener routes the chosen currency back
                // into onCurrencySelected.
                FragmentNavigator.open(new CurrencyFragment(TravelModeFragment.this));
            }

            break;

            case R.id.ll_start_date: {

                // A value of 1 tells the picker to write startDate and startDateText; any other
                // value writes endDate and endDateText.
                int value = 1;
                showStartDatePicker(value);
            }

            break;

            case R.id.ll_end_date: {

                int value = 0;
                showEndDatePicker(value);
            }

            break;

            case R.id.btn_travel_mode: {
                // Checking the switch here fires the toggle listener's checked branch, which
                // reveals the form.
                travelToggle.setChecked(true);
            }

            break;

            case R.id.btn_set_travel: {
                onSetTravelClicked();
            }

            break;
        }

    }

    @Override
    public void onCurrencySelected(String currencyCode, String currencyName, String currencyCountryCode, int decimalPoint, String flagUrl) {

        // The text update is posted 100 ms later on a new Handler, while countryToCode and the
        // rate lookup below run straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                currencyToText.setText(currencyCode);
                countryToText.setText(currencyCountryCode);
            }
        }, 100);

        // Stored for saveTravel, which writes it as the trip's travelTo.
        countryToCode = currencyCountryCode;
        fetchConversionRate(currencyCode);
    }

    // Re-checks the connection every two seconds.
    private void startConnectionPolling() {

        // A new Handler replaces the field each time, so onDestroyView always cancels the latest
        // loop.
        pollHandler = new Handler();
        final Handler handler = pollHandler;
        final int delay = 2000;

        handler.postDelayed(new Runnable() {
            public void run() {

                checkInternetConnection();
                // The runnable re-posts itself after each check, so checks continue every 2000 ms
                // until its callbacks are removed.
                handler.postDelayed(this, delay);
            }
        }, delay);
    }

    /**
     * Runs two sequential single-shot reads, the destination value first and the home value
     * second, and shows home divided by destination as the price of one destination unit in the
     * home currency.
     */
    private void fetchConversionRate(String currencyToCode) {

        descText.setText("");
        // The same progress dialog is dismissed by whichever callback ends the lookup: a cancel, a
        // missing value or the final result.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Getting Currency Conversion");

        // The key is "USD" plus the code, uppercased; for example, choosing "eur" reads the node
        // currency/USDEUR.
        String currencyCombo = "USD" + currencyToCode;
        database.getReference()
                .child("currency").child(currencyCombo.toUpperCase())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        // On a cancelled read the rate text stays empty and the content
                        // description keeps any earlier rate.
                        dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Expects a number at the node. getValue returns null for a missing node,
                        // and the lookup then ends without a rate.
                        final Double targetUsdRate = dataSnapshot.getValue(Double.class);
                        if (targetUsdRate == null) {
                            dialog.dismiss();
                            return;
                        }
                        Log.d("conversion", "value : " + targetUsdRate);
                        // The base lookup starts only after the target value arrives, so
                        // targetUsdRate is set when the ratio is taken.
                        database.getReference()
                                .child("currency").child("USD" + prefs.getCurrency().toUpperCase())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Dismissed before the null check, so the dialog closes
                                        // even when the home node is missing.
                                        dialog.dismiss();
                                        Double homeUsdRate = dataSnapshot.getValue(Double.class);
                                        if (homeUsdRate == null) return;
                                        Log.d("conversion", "base value : " + homeUsdRate);
                                        // Worked example: with USDEUR = 0.9 and home currency GBP
                                        // with USDGBP = 0.8, the ratio 0.8 / 0.9 is stored as
                                        // "0.8889" and shown as "1 EUR = 0.8889 GBP".
                                        descText.setContentDescription(String.format(Locale.ENGLISH, "%.4f", homeUsdRate / targetUsdRate));
                                        descText.setText(String.format("1 %s = %s %s", currencyToCode, String.format(Locale.ENGLISH, "%.4f", homeUsdRate / targetUsdRate), prefs.getCurrency()));
                                    }
                                });
                    }
                });
    }

    private void saveTravel() {

        // The displayed date texts are parsed with this pattern; a parse failure drops to the
        // catch and shows "Could not save travel".
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        try {
            // after is strict, so equal start and end dates pass and are saved.
            if (sdf.parse(startDateText.getText().toString()).after(sdf.parse(endDateText.getText().toString()))) {
                Toast.makeText(getActivity(), "Start date cannot be after end date !", Toast.LENGTH_SHORT).show();
            } else {
                TravelModel model = new TravelModel();
                // If no rate has ever been set, the content description is null, the resulting
                // exception is caught below, and nothing is saved.
                model.setConversionRate(Double.parseDouble(descText.getContentDescription().toString()));
                model.setCurrencyTo(currencyToText.getText().toString());
                model.setCurrencyFrom(currencyFromText.getText().toString());
                model.setEndDate(endDate);
                model.setStartDate(startDate);
                model.setTravelTo(countryToCode);
                int days = AppUtils.daysBetween(endDate, startDate, 0);
                model.setDateDiff(String.valueOf(days));
                Gson gson = new Gson();
                String json = gson.toJson(model);
                // This JSON is what restoreTravelState, the toggle listener and the date pickers
                // later test and parse.
                prefs.setTravelMode(json);

                // Leaves this screen and refreshes the host activity after saving, then logs a
                // "travel_created" analytics event carrying the same JSON.
                getActivity().getSupportFragmentManager().popBackStack();
                AppUtils.refreshScreen(getActivity());
                Bundle b = new Bundle();
                b.putString("travel_json", json);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("travel_created", b);
            }
        } catch (Exception error) {
            // Catches date-parse, rate-parse and null-view failures alike, so none of them leaves
            // a partial trip in preferences.
            Log.d("ERROR", error.getMessage());
            Toast.makeText(getActivity(), "Could not save travel", Toast.LENGTH_SHORT).show();
        }
    }

    private void showStartDatePicker(final int which) {

        // With a saved trip the picker opens on the saved start date; without one it opens in the
        // current month.
        if (prefs.getTravelMode() != null) {

            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            try {
                // The stored start date must match dd/MM/yyyy; a parse or JSON failure reaches the
                // empty catch, and no picker appears.
                Date date = sdf.parse(new Gson()
                        .fromJson(prefs.getTravelMode(), TravelModel.class).getStartDate());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                if (which == 1)
                    AppUtils.getDayOfMonth(this.startDate);
                else AppUtils.getDayOfMonth(this.endDate);
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDay) {
                        DecimalFormat formatter = new DecimalFormat("00");
                        // DatePicker months are zero-based, so the month is raised by one and both
                        // parts are padded; day 5 with month index 2 becomes "05/03/".
                        selectedMonth = selectedMonth + 1;
                        String month = String.valueOf(selectedMonth);
                        String day = String.valueOf(selectedDay);
                        if (month.length() == 1)
                            month = "0" + month;
                        if (String.valueOf(selectedDay).length() == 1)
                            day = "0" + day;
                        if (which == 1)
                            startDate = String.valueOf(day) + "/"
                                    + String.valueOf(month) + "/"
                                    + String.valueOf(selectedYear);
                        else {
                            endDate = String.valueOf(day) + "/"
                                    + String.valueOf(month) + "/"
                                    + String.valueOf(selectedYear);
                        }

                        if (which == 1)
                            startDateText.setText(AppUtils.formatDate(startDate));
                        else {
                            endDateText.setText(AppUtils.formatDate(endDate));
                        }
                    }
                }, year, month, day);
                // The earliest selectable point is one second after the saved date's parsed
                // midnight.
                dpd.getDatePicker().setMinDate(c.getTime().getTime() + 1000);
                dpd.show();
            } catch (Exception e) {

            }
        } else {
            // Without a saved trip the calendar keeps today's year and month and takes its day
            // from AppUtils.getDayOfMonth on the current field.
            int day = 0;
            if (which == 1)
                day = AppUtils.getDayOfMonth(startDate);
            else day = AppUtils.getDayOfMonth(endDate);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, day);
            final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                      int selectedDay) {
                    DecimalFormat formatter = new DecimalFormat("00");
                    selectedMonth = selectedMonth + 1;
                    String month = String.valueOf(selectedMonth);
                    String day = String.valueOf(selectedDay);
                    if (month.length() == 1)
                        month = "0" + month;
                    if (String.valueOf(selectedDay).length() == 1)
                        day = "0" + day;
                    if (which == 1)
                        startDate = String.valueOf(day) + "/"
                                + String.valueOf(month) + "/"
                                + String.valueOf(selectedYear);
                    else {
                        endDate = String.valueOf(day) + "/"
                                + String.valueOf(month) + "/"
                                + String.valueOf(selectedYear);
                    }

                    if (which == 1)
                        startDateText.setText(AppUtils.formatDate(startDate));
                    else {
                        endDateText.setText(AppUtils.formatDate(endDate));
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
            dpd.getDatePicker().setMinDate(c.getTime().getTime() + 1000);
            // This is the last call, so the minimum that stands is one second before now, which
            // keeps past days out of reach.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dpd.show();
        }
    }

    /**
     * Called with 0 from the end-date row, so its listener writes endDate. Without a saved trip it
     * behaves like showStartDatePicker; with one it opens on the saved end date.
     */
    private void showEndDatePicker(final int which) {

        if (prefs.getTravelMode() != null) {

            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            try {
                // As in the start picker, a stored end date not in dd/MM/yyyy ends in the empty
                // catch without showing a picker.
                Date date = sdf.parse(new Gson()
                        .fromJson(prefs.getTravelMode(), TravelModel.class).getEndDate());
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                final int day2 = which == 1 ? AppUtils.getDayOfMonth(this.startDate) : AppUtils.getDayOfMonth(this.endDate);
                final Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.DATE, day2);
                final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                          int selectedDay) {
                        DecimalFormat formatter = new DecimalFormat("00");
                        selectedMonth = selectedMonth + 1;
                        String month = String.valueOf(selectedMonth);
                        String day = String.valueOf(selectedDay);
                        if (month.length() == 1)
                            month = "0" + month;
                        if (String.valueOf(selectedDay).length() == 1)
                            day = "0" + day;
                        if (which == 1)
                            startDate = String.valueOf(day) + "/"
                                    + String.valueOf(month) + "/"
                                    + String.valueOf(selectedYear);
                        else {
                            endDate = String.valueOf(day) + "/"
                                    + String.valueOf(month) + "/"
                                    + String.valueOf(selectedYear);
                        }

                        if (which == 1)
                            startDateText.setText(AppUtils.formatDate(startDate));
                        else {
                            endDateText.setText(AppUtils.formatDate(endDate));
                        }
                    }
                }, year, month, day);
                // The saved end date, plus one second, becomes the picker's minimum.
                dpd.getDatePicker().setMinDate(c.getTime().getTime() + 1000);
                dpd.show();
            } catch (Exception e) {

            }

        } else {
            int day = 0;
            if (which == 1)
                day = AppUtils.getDayOfMonth(startDate);
            else day = AppUtils.getDayOfMonth(endDate);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, day);
            final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                                      int selectedDay) {
                    DecimalFormat formatter = new DecimalFormat("00");
                    selectedMonth = selectedMonth + 1;
                    String month = String.valueOf(selectedMonth);
                    String day = String.valueOf(selectedDay);
                    if (month.length() == 1)
                        month = "0" + month;
                    if (String.valueOf(selectedDay).length() == 1)
                        day = "0" + day;
                    if (which == 1)
                        startDate = String.valueOf(day) + "/"
                                + String.valueOf(month) + "/"
                                + String.valueOf(selectedYear);
                    else {
                        endDate = String.valueOf(day) + "/"
                                + String.valueOf(month) + "/"
                                + String.valueOf(selectedYear);
                    }

                    if (which == 1)
                        startDateText.setText(AppUtils.formatDate(startDate));
                    else {
                        endDateText.setText(AppUtils.formatDate(endDate));
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), day);
            dpd.getDatePicker().setMinDate(c.getTime().getTime() + 1000);
            // As in the start picker, this final minimum of one second before now is the one that
            // holds.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            dpd.show();
        }
    }

    /**
     * Builds today and today plus seven days as unpadded day/month/year strings, then shows them
     * through AppUtils.formatDate.
     */
    private void setDefaultDates() {

        Calendar c = Calendar.getInstance();
        startDate = c.get(Calendar.DATE) + "/"
                + (c.get(Calendar.MONTH) + 1) + "/"
                + c.get(Calendar.YEAR);
        // The calendar is lenient, so day overflow rolls forward: day 28 of a 30-day month plus 7
        // becomes day 5 of the next month, and late December rolls into the next year.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + 7);
        endDate = c.get(Calendar.DATE) + "/"
                + (c.get(Calendar.MONTH) + 1) + "/"
                + c.get(Calendar.YEAR);
        startDateText.setText(AppUtils.formatDate(startDate));
        endDateText.setText(AppUtils.formatDate(endDate));
    }

    /**
     * Shows "Enter Currency" until the currency text differs from "---", and saves only when the
     * form check also passes.
     */
    private void onSetTravelClicked() {

        if (hasCurrencySelected()) {
            if (isFormComplete()) {
                saveTravel();
            } else if (getActivity() != null)
                Toast.makeText(getActivity(), "Fill All Fields", Toast.LENGTH_SHORT).show();
        } else if (getActivity() != null)
            Toast.makeText(getActivity(), "Enter Currency", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares against the exact placeholder that the toggle listener writes when no trip is
     * saved.
     */
    private boolean hasCurrencySelected() {
        return !currencyToText.getText().toString().equals("---");
    }

    private boolean isFormComplete() {

        return true;
    }

    /**
     * Returns the name of the first country in the bundled asset whose iso_code_3dg equals code,
     * or null when none match or reading and parsing fail.
     */
    private String findCountryForCurrency(String code) {

        String countryName = null;
        try {

            // The asset is read and parsed again on each call, and nothing is cached between
            // lookups.
            InputStream inputStream = getResources().getAssets().open("core/core_country.json");
            String rawJson = AppUtils.readStreamAsString(inputStream);

            JSONArray json = new JSONArray(rawJson);

            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                // The empty strings fill ContactInfo's two unused slots; currency_precision must
                // be present or getInt throws and the lookup returns null.
                ContactInfo info = new ContactInfo(item.getString("country_name"), item.getString("iso_code_3dg"), item.getString("country_iso_code_2dg"), "", "", item.getInt("currency_precision"));
                // The six-argument constructor keeps the currency code (iso_code_3dg) as phone.
                if (info.getPhone().equals(code)) {
                    // Breaking at the first match means a currency shared by several countries
                    // resolves to whichever comes first in the asset.
                    countryName = info.getName();
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return countryName;
    }

    /**
     * Skipped once the fragment is detached; otherwise shows or re-shows the warning while offline
     * and dismisses it once back online.
     */
    private void checkInternetConnection() {

        if (getActivity() != null) {
            if (!NetworkChecker.isOnline(2000)) {
                // The snackbar is created once and then reused, so repeated offline checks re-show
                // the same warning instead of stacking new ones.
                if (snackbar == null)
                    snackbar = SnackbarHelper.showWarningSnackbar(getActivity()
                            .findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG);
                else if (!snackbar.isShown())
                    snackbar.show();
            } else if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }
    }
}
