/*
 * Signup details step that collects name, date of birth and gender, pre-filled from
 * AppPreferences. Gender can be set through the GenderAdapter list, whose pick arrives in
 * onResult, or through the separate male and female views; both write the same gender field. The
 * date picker stores the chosen date as a dd/MM/yyyy string. The next button runs a chain of
 * checks before SignUpActivity.saveBasicInfo receives the values. onCreateView builds the gender
 * list before populateFields, which selects in it, and populateFields creates userPrefs, which
 * click handling later reads.
 */
package com.jallanex.hk.c.fragment.signup;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.adapter.GenderAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, OnDialogResult {
    private EditText nameField, emailField;
    private TextView dobView, maleView, femaleView, nextButton;
    private RecyclerView genderList;
    private GenderAdapter genderAdapter;
    private AppPreferences userPrefs;
    /**
     * Empty means no gender has been chosen, which fails validation.
     */
    private String gender = "";

    /**
     * Holds either the stored value from preferences or a dd/MM/yyyy string from a picker; onClick
     * handles both shapes.
     */
    private String dateOfBirth;

    private ImageView backArrow;

    private void focusNameField() {
        nameField.requestFocus();
    }

    /**
     * Copies stored values into the form. It must run after setupGenderList because it selects in
     * genderAdapter.
     */
    private void populateFields() {

        userPrefs = new AppPreferences(getActivity());
        String userName = userPrefs.getUserDetails().get("name");
        Log.d("USERNAME", userName);
        // A stored literal "null" is shown as an empty name, and the resulting field text is saved
        // to the activity at once.
        if (!userName.equals("null")) {
            nameField.setText(userName);
        } else {
            nameField.setText("");
        }
        ((SignUpActivity) getActivity()).saveName(nameField.getText().toString());
        // Display only: submitDetails sends the stored email, not this field's text.
        emailField.setText(userPrefs.getUserDetails().get("email"));
        Log.d("DOB", "dob : " + userPrefs.getDob());
        dobView.setText(AppUtils.formatDateTimeToDisplay(userPrefs.getDob()));
        gender = userPrefs.getUserGender();

        // The same literal "null" handling applies to gender, so validation asks for a choice.
        if (gender != null && gender.equalsIgnoreCase("null")) {
            gender = "";
        }

        genderAdapter.selectItem(gender);

        dateOfBirth = userPrefs.getDob();
    }

    private void bindViews(View view) {
        nameField = view.findViewById(R.id.et_name);
        emailField = view.findViewById(R.id.et_email);
        dobView = view.findViewById(R.id.et_dob);
        maleView = view.findViewById(R.id.tv_male);
        femaleView = view.findViewById(R.id.tv_female);
        TextView titleView = view.findViewById(R.id.tv_title);
        nextButton = view.findViewById(R.id.btn_next);
        genderList = view.findViewById(R.id.rv_gender);
        backArrow = getActivity().findViewById(R.id.iv_back);
        backArrow.setVisibility(View.GONE);
    }

    /**
     * Logs the step and passes the name field text, stored email, dateOfBirth and gender to the
     * activity.
     */
    private void submitDetails() {
        FirebaseAnalytics.getInstance(getActivity()).logEvent("USOB_5_Singup_detail_entered", new Bundle());

        ((SignUpActivity) getActivity()).saveBasicInfo(nameField.getText().toString(), userPrefs.getUserDetails().get("email"), dateOfBirth, gender);
    }

    /**
     * Opens on today, limited by the same maximum date as showDatePickerFor.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DecimalFormat formatter = new DecimalFormat("00");
                // DatePicker months start at 0, so 1 is added before padding: year 2001, month 2,
                // day 7 becomes "07/03/2001".
                String monthText = String.valueOf(month + 1);
                String dayText = String.valueOf(day);
                if (monthText.length() == 1) {
                    monthText = "0" + monthText;
                }
                if (String.valueOf(day).length() == 1) {
                    dayText = "0" + day;
                }

                // Stored as dd/MM/yyyy
                dateOfBirth = dayText + "/" + monthText + "/" + year;
                dobView.setText(AppUtils.formatDateDisplay(dateOfBirth));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Users must be at least 12 years old
        calendar.add(Calendar.YEAR, -12);
        // The dialog's start date was read before calendar moved back 12 years, so only the upper
        // limit uses the shifted value.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Opens on the given date. month is passed straight to DatePickerDialog, which reads it as
     * zero-based, and the listener's parameters shadow these three.
     */
    private void showDatePickerFor(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DecimalFormat formatter = new DecimalFormat("00");
                String monthText = String.valueOf(month + 1);
                String dayText = String.valueOf(day);
                if (monthText.length() == 1) {
                    monthText = "0" + monthText;
                }
                if (String.valueOf(day).length() == 1) {
                    dayText = "0" + day;
                }

                // Uses the same padding and dd/MM/yyyy format as showDatePicker.
                dateOfBirth = dayText + "/" + monthText + "/" + year;
                dobView.setText(AppUtils.formatDateDisplay(dateOfBirth));
            }

        }, year, month, day);
        // Users must be at least 12 years old
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -12);
        dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        dialog.show();
    }

    /**
     * Horizontal list of the two fixed choices; this fragment is the OnDialogResult listener that
     * receives a pick.
     */
    private void setupGenderList() {
        ArrayList<String> genders = new ArrayList<>();
        genders.add("Male");
        genders.add("Female");
        genderAdapter = new GenderAdapter(getContext(), genders, this, true);
        genderList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        genderList.setAdapter(genderAdapter);
    }

    private void setClickListeners() {
        dobView.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: name not empty, no special characters,
     * length limit, date text present, then gender present. Only when all five pass is
     * submitDetails called.
     */
    private void validateAndSubmit() {
        if (ValidationHelper.validateNotEmpty(getActivity(), nameField.getText().toString(), "Enter a user name first")) {
            if (ValidationHelper.validateNoSpecialChars(getActivity(), nameField.getText().toString(), "Special characters are not allowed")) {
                if (ValidationHelper.validateMaxLength(getActivity(), nameField.getText().toString(), "Username must be up to 20 characters")) {
                    if (ValidationHelper.validateRequired(getActivity(), dobView.getText().toString(), "Please enter date of birth")) {
                        if (ValidationHelper.validateRequired(getActivity(), gender, "Please Select gender")) {
                            submitDetails();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(int index, String data) {
        // Selection from genderAdapter: the index is ignored and the text label becomes the
        // gender.
        gender = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_detail, container, false);
        bindViews(view);
        setupGenderList();
        setClickListeners();
        populateFields();
        focusNameField();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_dob:
                // With a stored date, the picker opens on dateOfBirth, which may already hold a
                // newer pick. A "/" marks the dd/MM/yyyy form; otherwise the date-time helpers
                // parse it.
                if (userPrefs.getDob() != null) {
                    if (dateOfBirth.contains("/")) {
                        int month = AppUtils.getMonthFromDate(dateOfBirth);
                        int year = AppUtils.getYearFromDate(dateOfBirth);
                        showDatePickerFor(AppUtils.getDayFromDate(dateOfBirth), month, year);
                    } else {
                        int month = AppUtils.getMonthFromDateTime(dateOfBirth);
                        int year = AppUtils.getYearFromDateTime(dateOfBirth);
                        showDatePickerFor(AppUtils.getDayFromDateTime(dateOfBirth), month, year);
                    }


                } else {
                    showDatePicker();
                }
                break;

            case R.id.tv_female:
                // Sets gender directly, highlights this choice and greys the other; the list's
                // selection is not touched.
                gender = "Female";
                femaleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                AppUtils.tintTextView(femaleView, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                maleView.setTextColor(Color.BLACK);
                AppUtils.tintTextView(maleView, ContextCompat.getColor(getActivity(), R.color.gray));
                break;
            case R.id.tv_male:
                gender = "Male";
                maleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                AppUtils.tintTextView(maleView, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                femaleView.setTextColor(Color.BLACK);
                AppUtils.tintTextView(femaleView, ContextCompat.getColor(getActivity(), R.color.gray));
                break;

            case R.id.btn_next:
                validateAndSubmit();
                break;
            default:
                break;
        }

    }
}
