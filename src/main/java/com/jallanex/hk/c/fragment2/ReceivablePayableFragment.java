/*
 * Creates or edits a "Person" account that records an opening balance owed to or by someone. The
 * form holds a name, an amount and a positive or negative choice; arguments carrying a serialized
 * account switch it to edit mode, prefilled from that account. On the add button, onClick checks
 * the name's shape, and saveAccount validates amount and name and looks for another account with
 * the same title ignoring case. createAccount or updateAccount then builds the Hkb_account and
 * hands it to BackendSync.saveAccount. Success finishes the activity with refresh=true, or in edit
 * mode pops the back stack and shows the dashboard; errors show a snackbar.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;
import com.orm.SugarRecord;

import java.util.List;

public class ReceivablePayableFragment extends BaseFragment implements View.OnClickListener {

    private TextView addButton;
    private TextView currencyButton;
    private EditText amountField;
    private EditText personNameField;
    private RadioGroup receiveGroup;
    private TextView titleView;
    private ImageView iconRight;
    private LinearLayout positiveOption,negativeOption;
    /**
     * Set only by prefillEditForm; chooses update over create and decides how resultCallback
     * leaves the screen.
     */
    private boolean editMode = false;
    /**
     * Balance text from arguments, "0" when absent; it may contain comma separators, which
     * prefillEditForm strips before parsing.
     */
    private String openingBalance;
    private Hkb_account account;
    private AppPreferences prefs;
    /**
     * Key under which updateAccount stores the entered name in prefs.
     */
    private String accountId;
    /**
     * Created only by createAccount, so it can still be null when resultCallback reports an error,
     * hence the null check there.
     */
    private ProgressDialog progressDialog;
    ArrayProvider resultCallback = new ArrayProvider() {
        @Override
        public void onError(String message) {
            // Uses getActivity() without a check, so it needs the fragment to be attached.
            SnackbarHelper.showErrorSnackbar(
                    getActivity().findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_SHORT);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public <T> T[] onSuccess(T object) {

            // Create mode returns refresh=true to the caller and finishes the activity. Edit mode
            // pops the back stack while the fragment is still attached and then shows Home.
            if (!editMode) {
                Intent intent = new Intent();
                intent.putExtra("refresh", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                if (getActivity() != null) {
                    popBackStack();

                }
                // The dashboard is shown even when the fragment is detached and the pop is
                // skipped.
                BaseActivity.replaceWithBackStack(new DashboardFragment());
            }

            return null;
        }
    };
    /**
     * Sign of the entered balance, true by default; the two option layouts toggle it and the save
     * methods apply it.
     */
    private boolean isPositive = true;

    /**
     * Pops inclusively back to entry index 1, or index 0 when only one entry exists: with 3
     * entries, entries 1 and 2 go and entry 0 stays; with 1 entry, it goes.
     */
    private void popBackStack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            int entry = Math.min(1, fragmentManager.getBackStackEntryCount() - 1);
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(entry).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void prefillEditForm() {
        try {
            amountField.setText(openingBalance);
            // A name stored in prefs under the account id is shown over the account title; an
            // empty stored value falls back to the title.
            if (prefs.getString(account.getId().toString()).equals("")) {
                personNameField.setText(account.getTitle());
            } else {
                personNameField.setText(prefs.getString(account.getId().toString()));

            }

            // Commas are removed before parsing, so "1,250.50" gives 1250.5 and picks the positive
            // option; zero or below picks the negative one.
            Double value = Double.valueOf(Double.parseDouble((openingBalance).replace(",", "")));
            if (value > 0.00) {
                // performClick goes through onClick, which sets isPositive and tints both options,
                // so listeners must already be set; onCreateView sets them before calling this.
                positiveOption.performClick();

            }else {
                negativeOption.performClick();
            }

            editMode = true;

            addButton.setText("Save Changes");
            titleView.setText("Edit Person");
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            // The account arrives as JSON; a missing key gives "", which Gson turns into null, so
            // the form stays in create mode.
            account = new Gson().fromJson(getArguments().getString("account", ""), Hkb_account.class);
            accountId = getArguments().getString("account_Id", "");
            openingBalance = getArguments().getString("opening_balance", "0");

        }
    }
    private void initPrefs() {
        ToolbarHelper.configure(getActivity(), "scr66");
        prefs = new AppPreferences(getActivity());
    }
    private void bindViews(View view) {
        TextView currencyView = view.findViewById(R.id.tv_currency);
        amountField = view.findViewById(R.id.et_amount);
        personNameField = view.findViewById(R.id.et_person_name);
        addButton = view.findViewById(R.id.btn_add);
        currencyButton = view.findViewById(R.id.btn_change_currency);
        receiveGroup = view.findViewById(R.id.rg_receive_payable);
        // Title and close icon belong to the activity's toolbar, not this layout, so the activity
        // view must already exist.
        titleView = getActivity().findViewById(R.id.toolbar_title);
        iconRight = getActivity().findViewById(R.id.icon_right);
        positiveOption = view.findViewById(R.id.ll_positive);
        negativeOption = view.findViewById(R.id.ll_negative);
    }
    private void createAccount(String accountName) {
        progressDialog = ProgressDialog.show(getContext(), "", "Please wait..");
        double openingBalance = AppUtils.parseLocalizedNumber(amountField.getText().toString());
        // The option picks the sign: entering 500 with the negative option saves -500.
        if (!isPositive) {
            openingBalance = openingBalance * -1;
        }
        Hkb_account newAccount = new Hkb_account(accountName, 0.00, 0, "#000", "@drawable/bt_1", 1, openingBalance);
        // The sync value from before it is zeroed goes to BackendSync, together with false for a
        // new account.
        int pastSync = newAccount.getSync();
        newAccount.setSync(0);
        newAccount.setAcctype("Person");
        newAccount.setAccount_currency(new AppPreferences(getActivity()).getCurrency());
        BackendSync.saveAccount(newAccount, new AppPreferences(getActivity()), false, pastSync, new ArrayProvider() {
            @Override
            public void onError(String message) {
                if (message != null && !message.isEmpty()) {
                    // Uses the app-wide context cast to Activity rather than getActivity(); empty
                    // messages skip the snackbar but still close the dialog.
                    SnackbarHelper.showErrorSnackbar(
                            ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                            message, Snackbar.LENGTH_SHORT);
                }
                progressDialog.dismiss();
            }

            @Override
            public <T> T[] onSuccess(T object) {
                progressDialog.dismiss();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("account_created", params);
                Intent intent = new Intent();
                intent.putExtra("refresh", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return null;
            }
        });
    }
    private void setListeners() {
        currencyButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        positiveOption.setOnClickListener(this);
        negativeOption.setOnClickListener(this);
        iconRight.setOnClickListener(this);
    }
    /**
     * Makes the amount's sign match the chosen option: 200 with negative gives -200, -200 with
     * positive gives 200, while 200 positive and -200 negative stay as typed.
     */
    private void updateAccount(String accountName) {

        double openingBalance = AppUtils.parseLocalizedNumber(amountField.getText().toString());
        // Stores the entered name in prefs under accountId before saving.
        prefs.putString(accountId, accountName);
        if ((isPositive && openingBalance > 0) || (!isPositive && openingBalance < 0)) {
            openingBalance = openingBalance * 1;
        } else {
            openingBalance = openingBalance * -1;
        }
        // Captures the prior sync value before zeroing it; it is passed along with editMode.
        int pastSync  = account.getSync();
        account.setTitle(accountName);
        account.setOpeningbalance(openingBalance);
        account.setActive(1);
        account.setSync(0);
        account.setAccount_currency(new AppPreferences(getActivity()).getCurrency());
        BackendSync.saveAccount(account, new AppPreferences(getActivity()), editMode, pastSync, resultCallback);
    }

    private void saveAccount() {
        String accountName = AppUtils.trimTrailing(personNameField.getText().toString());
        Log.d("ACCOUNTNAME","|" + accountName + "|");
        // Periods are removed after trailing trimming, so "a.b" is saved as "ab".
        if ((accountName.contains(".")) && (accountName.contains("."))) {
            accountName = accountName.replace(".", "");
        }
        // Validation reads the raw field text, not the trimmed and period-stripped name.
        if (ValidationHelper.validateAmount(getActivity(), amountField.getText().toString(), "Please Enter Opening Balance", false)) {
            if (ValidationHelper.validateName(getActivity(), personNameField.getText().toString(), "Please enter account name")){

                if (!editMode) {
                      // Every matching row's active flag is checked, so only inactive matches
                      // let creation go ahead.
                      List<Hkb_account> sameTitleAccounts = SugarRecord.find(Hkb_account.class, "UPPER(title) = ?", accountName.toUpperCase());
                if (sameTitleAccounts.size() == 0) {
                    createAccount(accountName);
                } else {
                    boolean activeExists = false;
                    for (Hkb_account existing : sameTitleAccounts) {
                        if (existing.getActive() == 1) {
                            activeExists = true;
                        }
                    }
                    // An inactive account with the same name may be created again
                    if (activeExists) {
                        resultCallback.onError("Account Already Exist");
                    }else {
                        createAccount(accountName);
                    }

                }
            } else {
                // Excludes the edited account's own id, so keeping its current name is not a
                // clash.
                long duplicateCount = SugarRecord.count(Hkb_account.class, "UPPER(title) = ? and id != ?", new String[]{accountName.toUpperCase(),String.valueOf(account.getId())});
                if (duplicateCount != 0) {
                    resultCallback.onError("Account Already Exist");

                } else {
                    updateAccount(accountName);
                }

            }
        }
}
}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Checks run in order: empty, shorter than 3 characters, a space first, a space in
                // the first two characters; length is at least 3 by the later checks, so both
                // substrings stay in range. " ab" fails at the first-space check, "a bc" at the
                // last.
                if (TextUtils.isEmpty(personNameField.getText().toString())) {
                    System.out.println("failed");
                    AppUtils.hideKeyboard(getContext());
                    SnackbarHelper.showErrorSnackbar(
                            getActivity().findViewById(android.R.id.content), "Invalid person name", Snackbar.LENGTH_SHORT);
                    break;
                } else if (personNameField.getText().toString().length()<3) {
                    System.out.println("failed");
                    AppUtils.hideKeyboard(getContext());
                    SnackbarHelper.showErrorSnackbar(
                            getActivity().findViewById(android.R.id.content), "Invalid person name", Snackbar.LENGTH_SHORT);
                    break;
                } else if (personNameField.getText().toString().substring(0, 1).contains(" ")) {
                    System.out.println("failed");
                    AppUtils.hideKeyboard(getContext());
                    SnackbarHelper.showErrorSnackbar(
                            getActivity().findViewById(android.R.id.content), "Invalid person name", Snackbar.LENGTH_SHORT);
                    break;
                } else if (personNameField.getText().toString().substring(0, 2).contains(" ")) {
                    System.out.println("failed");
                    AppUtils.hideKeyboard(getContext());
                    SnackbarHelper.showErrorSnackbar(
                            getActivity().findViewById(android.R.id.content), "Invalid person name", Snackbar.LENGTH_SHORT);
                    break;
                }
                saveAccount();
                break;
            case R.id.btn_change_currency:
                // The currency used when saving is read from prefs at that time, not from this
                // screen.
                BaseActivity.replaceWithBackStack(new CurrencyFragment());
                break;
            case R.id.icon_right:
                // In edit mode the screen is a back-stack entry, so closing pops it; in create
                // mode it finishes the activity.
                if (editMode) {
                    getActivity().getSupportFragmentManager().popBackStack();

                } else {
                    getActivity().finish();
                }
                break;
            case R.id.ll_negative:
                isPositive = false;
                // The chosen option gets the primary dark tint and the other goes white.
                AppUtils.tintLinearLayout(positiveOption, ContextCompat.getColor(getContext(), R.color.white));
                AppUtils.tintLinearLayout(negativeOption, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                break;
            case R.id.ll_positive:
                isPositive = true;
                AppUtils.tintLinearLayout(positiveOption, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                AppUtils.tintLinearLayout(negativeOption, ContextCompat.getColor(getContext(), R.color.white));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receveable_payable, container, false);
        readArguments();
        bindViews(view);
        initPrefs();
        personNameField.requestFocus();
        setListeners();
        // A non-null account from the arguments switches the form to edit mode.
        if(account!=null) {
            prefillEditForm();
        }

        receiveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
            }
        });
        return view;
    }
}
