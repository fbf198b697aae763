/*
 * Collects deal filter choices (a retailer, a category, an expiry date and an amount range) and
 * hands them to a QuadStringCallback when Apply is tapped, then pops itself off the back stack.
 * Retailer and category are picked on separate screens pushed onto the back stack, which report
 * back through the two SelectionCallback fields. The expiry comes from a date dialog. Because
 * onCreateView keeps and reuses rootView, the picked texts survive the round trip to those
 * screens. A listener exists only when the one-argument constructor is used; with the no-argument
 * constructor, Apply just closes the screen.
 */
package com.jallanex.hk.c.deals.list;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.QuadStringCallback;
import com.jallanex.hk.c.callback.SelectionCallback;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;
import com.jallanex.hk.util.SnackbarHelper;

import java.text.DecimalFormat;
import java.util.Calendar;

public class FlyerFilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView retailerView;
    private TextView categoryView;
    private TextView expiryView;
    private EditText amountFromInput;
    private EditText amountToInput;
    private TextView applyButton;
    private QuadStringCallback listener;
    private View rootView;

    @SuppressLint("ValidFragment")
    public FlyerFilterFragment(QuadStringCallback listener) {
        this.listener = listener;
    }

    public FlyerFilterFragment() {

    }

    private void bindViews(View view) {
        retailerView = view.findViewById(R.id.tv_retailer);
        categoryView = view.findViewById(R.id.tv_deal_category);
        expiryView = view.findViewById(R.id.tv_deal_expiry);
        amountFromInput = view.findViewById(R.id.et_amount_from);
        amountToInput = view.findViewById(R.id.et_amount_to);
        applyButton = view.findViewById(R.id.btn_apply);
    }

    /**
     * Handed to RetailerFilterFragment in onClick. When a value is reported, the label update is
     * posted to run 100 ms later instead of being set inside the callback itself.
     */
    SelectionCallback retailerCallback = new SelectionCallback() {
        @Override
        public void onSelected(final String value) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retailerView.setText(value);
                }
            }, 100);
        }
    };

    /**
     * Same pattern for the category label; this callback is handed to BankFilterFragment in
     * onClick.
     */
    SelectionCallback categoryCallback = new SelectionCallback() {
        @Override
        public void onSelected(final String value) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    categoryView.setText(value);
                }
            }, 100);
        }
    };

    /**
     * Sent to the listener as the expiry filter. It stays "0" until a date is picked, after which
     * it holds the chosen date as epoch milliseconds in string form.
     */
    private String expiry = "0";

    /**
     * Opens a date dialog preset to today. Picking a date fills expiryView and rewrites expiry.
     */
    private void showExpiryPicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new
                DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                  int day) {
                DecimalFormat formatter = new DecimalFormat("00");
                // DatePicker months are zero-based, hence the + 1. Both parts are zero-padded, so
                // day 5 of month index 2 becomes "05" and "03".
                String monthString = String.valueOf((month + 1));
                String dayString = String.valueOf(day);
                if (monthString.length() == 1) {
                    monthString = "0" + monthString;
                }
                if (String.valueOf(day).length() == 1) {
                    dayString = "0" + dayString;
                }
                // The dd/MM/yyyy string must exist at this point, because both the parse and the
                // display below take it. Only afterwards is expiry replaced by milliseconds.
                expiry = dayString + "/" + monthString + "/" + year;

                // Parsed with the time string "0:0"; the resulting Calendar supplies the stored
                // milliseconds.
                Calendar date = ReminderScheduler.parseDateTime(expiry, "0:0");
                expiryView.setText(AppUtils.formatDateDisplay(expiry));

                // From here on the expiry is kept as epoch milliseconds
                expiry = String.valueOf(date.getTime().getTime());

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void setClickListeners() {
        categoryView.setOnClickListener(this);
        retailerView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        expiryView.setOnClickListener(this);
    }

    /**
     * Produces three outcomes that the caller tells apart. It returns "" when either amount field
     * is empty, meaning no range. It returns null after showing an error snackbar when the upper
     * value is not strictly greater than the lower one. Otherwise it returns "from~to": inputs
     * parsing to 10.0 and 50.0 give "10.0~50.0", while equal values such as 20 and 20 are
     * rejected.
     */
    private String buildAmountRange() {
        if (amountFromInput.getText().toString().length() > 0 && amountToInput.getText().toString().length() > 0) {
            Double valueFrom = AppUtils.parseLocalizedNumber(amountFromInput.getText().toString());
            Double valueTo = AppUtils.parseLocalizedNumber(amountToInput.getText().toString());
            if (valueTo > valueFrom) {
                return valueFrom + "~" + valueTo;
            } else {
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Account to must be greater than account from", Snackbar.LENGTH_LONG);
                return null;
            }
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        // Category and retailer push a picker screen with the matching callback, the date label
        // opens the dialog, and Apply validates the amounts before delivering anything.
        switch (view.getId()) {
            case R.id.tv_deal_category:
                BaseActivity.replaceWithBackStack(new BankFilterFragment(categoryCallback));
                break;
            case R.id.tv_retailer:
                BaseActivity.replaceWithBackStack(new RetailerFilterFragment(retailerCallback));
                break;
            case R.id.tv_deal_expiry:
                showExpiryPicker();
                break;
            case R.id.btn_apply:
                String amountRange = buildAmountRange();
                // null means the amounts were rejected and the snackbar is already showing, so the
                // screen stays open for correction.
                if (amountRange == null) {
                    break;
                }
                if (listener != null) {
                    listener.onApply(amountRange, categoryView.getText().toString(), retailerView.getText().toString(), expiry);
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates the view, binds it and wires listeners once. Later calls, such
        // as after a picker screen is popped, return the same view, so its texts and the expiry
        // field are kept. The toolbar is configured on both paths so it is set whenever this
        // screen is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flyer_filter, container, false);
            bindViews(rootView);
            setClickListeners();
            ToolbarHelper.configure(getActivity(), "scr74");
        } else {
            ToolbarHelper.configure(getActivity(), "scr74");
        }
        return rootView;
    }


}
