/*
 * Collects the amount, an account and either a category or a second account for a transaction,
 * then saves it or passes the values on to TransactionDetailFragment. onCreateView reads the
 * arguments, binds the views and sets up the type radios. It then calls updateSelectionState,
 * which picks the list filters and starts asynchronous list loads. The adapters' callbacks write
 * the chosen ids into accountId and categoryId. The Finish button validates the input and saves
 * through saveNewTransaction or updateExistingTransaction, which either upload through
 * BackendSync.saveVouchers or save locally, then close the activity through resultCallback. Types
 * 0 and 1 produce one voucher with a category; higher types produce two linked "Transfer"
 * vouchers, where categoryId holds the second account's id. Preselection and the remembered amount
 * text are shared with TransactionActivity through its static fields.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.adapter.AccountsAdapter;
import com.jallanex.hk.adapter.CategoryAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnCategoryListener;
import com.jallanex.hk.c.callback.OnMessageListener;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.components.ValueInputEditText;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.dialog.CalculatorDialogFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.model.TravelModel;
import com.jallanex.hk.c.repository.AccountBalanceUtils;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.GradientHelper;
import com.jallanex.hk.util.ProgressHelper;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/*
 * Form for entering the amount of a transaction and picking its account and
 * category (or second account / person), for all transaction types.
 */

public class TransactionFormFragment extends BaseFragment implements
        OnValueListener, OnCategoryListener, View.OnClickListener, OnMessageListener {

    /**
     * Argument key for the transaction type int. The code treats 0 and 1 as single vouchers with a
     * category grid, 2 as an account-to-account transfer (with an "atm" use case), and 3 or more
     * as showing the Pay/Receive/Lend/Borrow radio group.
     */
    public static String IS_EXPENSE_ARG = "isExpense";

    // ── Views ─────────────────────────────────────────────────────────────────
    private ValueInputEditText amountInput;
    /**
     * Cached inflated layout; onCreateView runs the full setup only while this is null, and on
     * later calls it only re-attaches the click listeners.
     */
    private View rootView;
    /**
     * "Next" action: validates, then opens the detail page instead of saving.
     */
    private TextView nextButton;
    private TextView categoryTitle;
    private TextView accountTitle;
    private TextView conversionRateText;
    private TextView currencyText;
    private TextView toolbarTitle;
    /**
     * "Finish" action: validates and saves straight away.
     */
    private TextView finishButton;
    private CardView travelCard;
    private ImageView calculatorButton;
    private RelativeLayout topLayout;
    /**
     * accountList always shows accounts; categoryList shows the category grid for types 0 and 1
     * and a second account list for every other type.
     */
    private RecyclerView accountList, categoryList;
    private ProgressBar categoryProgress, accountProgress;
    private RadioGroup typeRadioGroup;
    /**
     * Package-private because they are only assigned in bindViews and read within this class; the
     * editperson path makes them non-clickable.
     */
    RadioButton payRadio, receiveRadio, lendRadio, borrowRadio;

    // ── State ─────────────────────────────────────────────────────────────────
    private int transactionType = 0;
    /**
     * A value of 1 means that side of the form lists Person accounts. Only the type 3 branch of
     * updateSelectionState sets these, so for types 0 to 2 both stay 0 and refreshAfterReturn
     * reloads nothing.
     */
    private int accountMode = 0, categoryMode = 0;
    /**
     * Passed as the last AccountsAdapter constructor argument. It is read inside each load's
     * onSuccess when the adapter is built, not when the load is requested.
     */
    private Boolean adapterLoaded = false;
    /**
     * Kept as a string and parsed with Long.parseLong or Long.valueOf wherever it is used; it
     * stays "0" until an account is picked or preselected.
     */
    private String accountId = "0";
    private String accountName, categoryName;
    private String editPersonMode;
    /**
     * accountFilter and categoryFilter are comma-separated account type lists handed to
     * AccountBalanceUtils.loadAccountBalances; "all" is passed through as is. useCase is the type
     * name, or the checked radio's label for type 3.
     */
    private String useCase, accountFilter, categoryFilter;
    /**
     * Set to today in setupTypeRadios and not changed elsewhere in this class. The save paths
     * parse characters 3 and 4 of it as the month number, so its format must keep the month there.
     */
    private String voucherDate;
    /**
     * For types 0 and 1 categoryId is the picked category. For other types it is the id of the
     * account picked in the category-area list, which is why isAccountChanged compares it with
     * accountId.
     */
    private long categoryId, parentCategoryId;
    /**
     * Assigned only on the Finish path of submitTransaction, already negated for type 1, and read
     * by the save methods and applyTravelRate.
     */
    private Double amount;

    // ── Adapters ──────────────────────────────────────────────────────────────
    private AccountsAdapter accountAdapter;
    private CategoryAdapter categoryAdapter;

    // ── Settings & edit mode ──────────────────────────────────────────────────
    private AppPreferences settingsHelper;
    /**
     * Parsed from the stored JSON only for new type 0 or 1 entries with a travel preference;
     * otherwise it stays null and the live conversion preview is skipped.
     */
    private TravelModel travelMode;
    /**
     * Parsed from the "voucher" argument; Gson returns null for an empty string, so null means a
     * new transaction and non-null means edit mode.
     */
    private Hkb_voucher editVoucher;

    // Linked record of a transfer being edited, looked up via ref_no.
    private Hkb_voucher transferVoucher;

    // ── Result callback ───────────────────────────────────────────────────────
    ArrayProvider resultCallback = new ArrayProvider() {
        // Any result other than the string "backup" (case-insensitive) closes the host activity
        // with RESULT_OK and refresh=true. The local-save branches call this with "" so they close
        // the screen too.
        @Override public <T> T[] onSuccess(T object) {
            if (!object.toString().equalsIgnoreCase("backup")) {
                Intent intent = new Intent();
                intent.putExtra("refresh", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            return null;
        }
        // Errors are ignored, so the form stays open with its input intact.
        @Override public void onError(String message) { }
    };

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is recreated on configuration changes. rootView below is reused
        // only when this same instance creates its view again, for example from the back stack.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup order matters: bindViews must run before setupTypeRadios and updateSelectionState,
        // which read the views. The watcher is added before populateEditFields so that setting the
        // edited amount also fills the conversion preview.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_income_expense, container, false);
            readArguments();
            initSettingsHelper();
            bindViews(rootView);
            setupTypeRadios();
            updateSelectionState();   // sets labels + loads account/category lists
            // Focus and a visible cursor put the amount field ready for typing as soon as the form
            // opens.
            amountInput.requestFocus();
            amountInput.setCursorVisible(true);
            styleFinishButton();
            setClickListeners();
            addAmountWatcher();

            // Travel mode: prefill rate if the date falls within the travel window
            if (transactionType < 2 && editVoucher == null
                    && settingsHelper.getTravelMode() != null) {
                travelMode = new Gson().fromJson(
                        settingsHelper.getTravelMode(), TravelModel.class);
                Date start   = AppUtils.parseDate(travelMode.getStartDate());
                Date end     = AppUtils.parseDate(travelMode.getEndDate());
                // Today is formatted and parsed again so that it is compared in the same parsed
                // form as the window's start and end dates.
                Date today   = AppUtils.parseDate(
                        AppUtils.formatDate(AppUtils.getCurrentDate()));
                if (AppUtils.isBetweenDates(today, start, end)) {
                    // Shows the foreign currency next to the amount and a rate line in the form "1
                    // <currencyTo> = <rate> <currencyFrom>".
                    currencyText.setText(travelMode.getCurrencyTo());
                    travelCard.setVisibility(View.VISIBLE);
                    conversionRateText.setText(String.format("1 %s = %s %s",
                            travelMode.getCurrencyTo(),
                            travelMode.getConversionRate(),
                            travelMode.getCurrencyFrom()));
                }
            }

            // Edit mode: populate all fields from the stored voucher
            if (editVoucher != null) {
                // toString2 comes from Hkb_voucher and is used here only for logging.
                Log.d("VOUCHER", "hkb_voucher_1 : " + editVoucher.toString2());
                populateEditFields();
            }

            // Reloads only in person modes, so for types 0 to 2 this does nothing after the loads
            // already started by updateSelectionState.
            refreshAfterReturn();
        } else {
            // The reused view keeps its state and lists; only the click listeners are attached
            // again.
            setClickListeners();
        }
        return rootView;
    }

    /**
     * Read the fragment arguments.
     */
    private void readArguments() {
        // With no arguments, every field keeps its default: type 0, no edit voucher, and no
        // useCase until updateSelectionState derives one.
        if (getArguments() == null) return;
        editPersonMode  = getArguments().getString("is_person_edit", "");
        transactionType = getArguments().getInt(IS_EXPENSE_ARG, 0);
        getArguments().getString("acc_type");
        // Defaults to "pay" when the key is absent; for types 0, 1 and non-ATM type 2,
        // updateSelectionState overwrites it with the type name.
        useCase         = getArguments().getString("use_case", "pay");
        editVoucher     = new Gson().fromJson(
                getArguments().getString("voucher", ""), Hkb_voucher.class);
    }

    /** Wire up the Pay/Receive/Lend/Borrow radio buttons. */
    private void setupTypeRadios() {
        // Radios are disabled when the activity's toolbar reads "Edit Transaction", so the type of
        // an existing entry cannot be switched.
        Log.d("Title", toolbarTitle.getText().toString());
        if (toolbarTitle.getText().equals("Edit Transaction")) {
            setTypeRadiosEnabled(false);
        } else {
            setTypeRadiosEnabled(true);
        }

        // Every save path and applyTravelRate take their date from this value.
        voucherDate = AppUtils.formatDate(AppUtils.getCurrentDate());

        // The radio group is shown only here; for lower types it keeps whatever visibility the
        // layout gives it.
        if (transactionType >= 3) {
            typeRadioGroup.setVisibility(View.VISIBLE);

            // In person-edit mode the radios are made non-clickable, so the only checked change is
            // the programmatic one below.
            if ("editperson".equals(editPersonMode)) {

                receiveRadio.setClickable(false);
                lendRadio.setClickable(false);
                borrowRadio.setClickable(false);
                payRadio.setClickable(false);
                // The listener is attached before a radio is checked, so checking the radio for
                // useCase already runs updateSelectionState with the right filters.
                typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        updateSelectionState();
                    }
                });

                // getRadioIdForUseCase maps the use case text to a radio id; if no view has that
                // id, nothing is checked.
                RadioButton rb = typeRadioGroup.findViewById
                        (AppUtils.getRadioIdForUseCase(useCase));
                if (rb != null) {
                    rb.setChecked(true);
                }

            } else {

                typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        updateSelectionState();
                    }
                });

                // Same preselection as the person-edit branch, but the radios stay clickable, so
                // each user change reloads both lists through the listener.
                RadioButton rb = typeRadioGroup.findViewById
                        (AppUtils.getRadioIdForUseCase(useCase));
                if (rb != null) {
                    rb.setChecked(true);
                }

                Log.d("ElseCase", "Else");
            }


        }
    }

    private void initSettingsHelper() {
        // Preferences used for the travel mode JSON, the decimal limit and the home currency.
        settingsHelper = new AppPreferences(getActivity());
    }

    /** Bind all view references. */
    private void bindViews(View v) {
        categoryList       = v.findViewById(R.id.rv_category);
        accountList        = v.findViewById(R.id.rv_accounts);
        nextButton         = v.findViewById(R.id.tv_next);
        accountTitle       = v.findViewById(R.id.tv_title_account);
        categoryTitle      = v.findViewById(R.id.tv_title_category);
        amountInput        = v.findViewById(R.id.et_amount);
        typeRadioGroup     = v.findViewById(R.id.rg_receive_pay);
        categoryProgress   = v.findViewById(R.id.progress_bar_category);
        accountProgress    = v.findViewById(R.id.progress_bar_account);
        topLayout          = v.findViewById(R.id.ll_top);
        travelCard         = v.findViewById(R.id.card_view_travel);
        conversionRateText = v.findViewById(R.id.tv_conversion_rate);
        currencyText       = v.findViewById(R.id.tv_currency);
        // Looked up in the host activity's views, not in this fragment's layout.
        toolbarTitle       = getActivity().findViewById(R.id.toolbar_title);
        calculatorButton   = v.findViewById(R.id.iv_calculator);
        finishButton       = v.findViewById(R.id.btn_finish);
        payRadio           = v.findViewById(R.id.rb_pay_money);
        borrowRadio        = v.findViewById(R.id.rb_borrow_money);
        lendRadio          = v.findViewById(R.id.rb_lend_money);
        receiveRadio       = v.findViewById(R.id.rb_receive_money);

        // Text size depends on the screen size class
        int textSize = AppUtils.getSizeDpForScreen(
                getContext().getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK);
        currencyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    // ── Account-changed guard ─────────────────────────────────────────────────

    /**
     * Returns true when the account operation is valid:
     * - Income/expense: any account is fine.
     * - Other types: the two selected accounts must differ.
     */
    private boolean isAccountChanged() {
        // Example: accountId "5" and categoryId 5 give false, and submitTransaction shows the
        // two-different-accounts error; types 0 and 1 always pass.
        if (transactionType > 1) {
            // Source and destination accounts must differ
            return Long.parseLong(accountId) != categoryId;
        }
        return true;
    }

    /**
     * If this is a new transaction and travel mode is active, converts the
     * amount to the home currency using the travel conversion rate.
     * Also applies to edits where travel mode was already in effect.
     */
    private Hkb_voucher applyTravelRate(Hkb_voucher transaction) {
        // For new entries, the conversion applies only when voucherDate (not today) is inside the
        // travel window. travelMode is non-null here because onCreateView parsed it under the same
        // conditions. Example: amount 10 at rate 83.5 stores fcamount 10 and vch_amount 835, and
        // amount -10 stores -835.
        if (editVoucher == null) {
            // travelMode is dereferenced here whenever the preference is present, which matches
            // the condition under which onCreateView parsed it.
            if (settingsHelper.getTravelMode() != null) {
                Date start   = AppUtils.parseDate(travelMode.getStartDate());
                Date end     = AppUtils.parseDate(travelMode.getEndDate());
                Date txnDate = AppUtils.parseDate(voucherDate);
                if (AppUtils.isBetweenDates(txnDate, start, end)) {
                    transaction.setFcamount(amount);
                    transaction.setFccurrency(travelMode.getCurrencyTo());
                    transaction.setFcrate(String.valueOf(travelMode.getConversionRate()));
                    // vch_amount already holds the entered amount, so the rate is applied once to
                    // it here; calling this twice would apply it twice.
                    transaction.setVch_amount(transaction.getVch_amount() * travelMode.getConversionRate());
                    transaction.setTravelmode(1);
                    transaction.setTravelmodeplace(travelMode.getTravelTo());
                    transaction.setTravelmodelocation(
                            travelMode.getStartDate() + "~" + travelMode.getEndDate());
                }
            }
        } else {
            // For edits, the voucher's own stored fcrate is used rather than the current travel
            // settings. Example: amount 20 with fcrate "2" gives fcamount 20 and vch_amount 40,
            // because updateExistingTransaction set vch_amount to 20 just before this call.
            if (transaction.getTravelmode() == 1) {
                transaction.setFcamount(amount);
                transaction.setVch_amount(
                        transaction.getVch_amount()
                                * Double.parseDouble(transaction.getFcrate()));
            }
        }
        return transaction;
    }

    // ── Edit mode population ──────────────────────────────────────────────────

    /**
     * Fill the amount and travel fields from {@link #editVoucher}.
     * For a transfer, also looks up the linked record via ref_no.
     * Account/category lists populate their own selection state when they load.
     */
    private void populateEditFields() {
        // Shown as the absolute value because type 1 amounts are stored negative; getFormatLimit
        // supplies the number of decimals.
        amountInput.setText(AppUtils.formatAmountWithCurrency(
                Math.abs(editVoucher.getVch_amount()),
                new AppPreferences(getActivity()).getFormatLimit(), false));

        Log.d("refNo", editVoucher.getRef_no());

        // A transfer's ref_no holds the local id of its partner record, which loadAccounts then
        // shows as the selected account.
        if (editVoucher.getVch_type().equalsIgnoreCase("Transfer")) {
            transferVoucher = SugarRecord.findById(
                    Hkb_voucher.class, Long.valueOf(editVoucher.getRef_no()));
        }

        // Restore travel mode display for transactions that already have it applied
        if (editVoucher.getTravelmode() == 1) {
            editVoucher.getTravelmodelocation().split("~");
            amountInput.setText(AppUtils.formatAmountWithCurrency(
                    Math.abs(editVoucher.getFcamount()),
                    settingsHelper.getFormatLimit(), false));
            currencyText.setText(editVoucher.getFccurrency());
            travelCard.setVisibility(View.VISIBLE);
        }
    }

    // ── UI setup ──────────────────────────────────────────────────────────────

    private void styleFinishButton() {
        // Styles the Finish button through GradientHelper with the style argument 3.
        GradientHelper.applyGradientToView(getActivity(), finishButton, 3);
    }

    /**
     * Runs on first creation and again whenever the cached view is reused.
     */
    private void setClickListeners() {
        nextButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * Sets category/account field labels and data-filter parameters based on
     * the current transaction type and radio selection, then delegates to
     * loadAccounts() and loadCategories().
     * Called during setup and whenever the radio selection changes.
     */
    private void updateSelectionState() {
        // Income and expense pick from Cash and Bank accounts and from every category.
        if (transactionType == 0 || transactionType == 1) {
            categoryFilter = "all";
            accountFilter = "Cash,Bank";
            useCase = AppUtils.getTransactionTypeName(transactionType);
        }
        // ATM withdrawal: the category-area list, labelled "Pay From", shows Bank accounts and the
        // account list, labelled "Pay To", shows Cash accounts.
        if (transactionType == 2 && useCase.equalsIgnoreCase("atm")) {
            categoryTitle.setText("Pay From");
            accountTitle.setText("Pay To");
            categoryFilter = "Bank";
            accountFilter  = "Cash";
        }

        else if (transactionType == 2
                && !useCase.equalsIgnoreCase("atm")) {
            categoryTitle.setText("Pay From");
            accountTitle.setText("Pay To");
            categoryFilter = "all";
            accountFilter  = "all";
            useCase = AppUtils.getTransactionTypeName(transactionType);
        }
        else if (transactionType == 3) {
            // useCase becomes the checked radio's visible label, so it matches the text shown in
            // the layout.
            useCase = ((RadioButton)
                    typeRadioGroup.findViewById(
                            typeRadioGroup.getCheckedRadioButtonId()))
                    .getText().toString();
            // Pay and Lend put Person accounts in the account list (accountMode 1), while Receive
            // and Borrow put them in the category-area list (categoryMode 1). The money flows from
            // the category-area side to the account side in each case.
            if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_pay_money) {
                categoryTitle.setText("Pay From");
                accountTitle.setText("Pay To");
                categoryFilter = "Bank,Cash";
                accountFilter  = "Person";
                categoryMode = 0;
                accountMode  = 1;
            } else if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_lend_money) {
                categoryTitle.setText("From Account ");
                accountTitle.setText("Lend to ");
                categoryFilter = "Bank,Cash";
                accountFilter  = "Person";
                categoryMode = 0;
                accountMode  = 1;
            } else if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_receive_money) {
                categoryTitle.setText("Receive From");
                accountTitle.setText("To Account");
                categoryFilter = "Person";
                accountFilter  = "Bank,Cash";
                categoryMode = 1;
                accountMode  = 0;
            } else if (typeRadioGroup.getCheckedRadioButtonId() == R.id.rb_borrow_money) {
                categoryTitle.setText("Borrow From");
                accountTitle.setText("To Account ");
                categoryFilter = "Person";
                accountFilter  = "Bank,Cash";
                categoryMode = 1;
                accountMode  = 0;
            }
        }

        // Load both lists; the adapter flag is set while loading the person side.
        if (accountMode == 1) {
            // accounts = person, categories = app
            Log.d("checkAdapter", String.valueOf(adapterLoaded));
            // The person-side list is requested with the flag true and the other side with it
            // false. Because each adapter reads the flag when its load finishes, the value it sees
            // depends on when that happens.
            adapterLoaded = true;
            loadAccounts();
            if (categoryMode == 0) {
                Log.d("checkAdapter", String.valueOf(adapterLoaded));
                adapterLoaded = false;
                loadCategories();
            }
        } else if (categoryMode == 1) {
            // categories = person, accounts = app
            Log.d("checkAdapter", String.valueOf(adapterLoaded));
            adapterLoaded = true;
            loadCategories();
            if (accountMode == 0) {
                Log.d("checkAdapter", String.valueOf(adapterLoaded));
                adapterLoaded = false;
                loadAccounts();
            }
        } else {
            // Neither side lists persons
            Log.d("checkAdapterelse", String.valueOf(adapterLoaded));
            // Neither list holds persons, so both load with the flag left as it is.
            loadAccounts();
            loadCategories();
        }
    }

    private void setTypeRadiosEnabled(boolean enabled) {
        // Casts every child, so the radio group must contain only RadioButton children.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            ((RadioButton) typeRadioGroup.getChildAt(i)).setEnabled(enabled);
        }
    }

    // ── Data loading ──────────────────────────────────────────────────────────

    /** Loads the account list into the accounts RecyclerView. */
    private void loadAccounts() {
        // The spinner is hidden again in both onError and onSuccess.
        ProgressHelper.showProgressBar(accountProgress, getActivity());
        // Loads account balances over "ALL_TIME", limited to the account types in accountFilter.
        AccountBalanceUtils.loadAccountBalances(false,
                new AppPreferences(getActivity()),
                "", "", "ALL_TIME", "", 0L, 0L, "",
                accountFilter, new ArrayProvider() {
                    @Override
                    public void onError(String message) {
                        ProgressHelper.hideProgressBar(accountProgress, getActivity());
                    }

                    @Override
                    public <T> T[] onSuccess(T object) {
                        ProgressHelper.hideProgressBar(accountProgress, getActivity());
                        // Item taps reach onValueSelected(String, String, int, Boolean), which
                        // writes accountId and accountName.
                        accountAdapter = new AccountsAdapter(getActivity(),
                                (List) object,
                                TransactionFormFragment.this::onValueSelected,
                                null, 0, null, adapterLoaded);
                        accountList.setLayoutManager(new LinearLayoutManager(
                                getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        accountList.setAdapter(accountAdapter);

                        // Populate selection based on current mode
                        if (transferVoucher != null) {
                            // transferVoucher is only set while editVoucher is set, so this log
                            // line has a voucher to print.
                            Log.d("VOUCHER", "hkb_voucher_2 : " + editVoucher.toString2());
                            accountAdapter.setSelectedId(transferVoucher.getAccount_id());
                            accountId   = String.valueOf(transferVoucher.getAccount_id());
                            accountName = transferVoucher.getAccountname();
                            accountList.scrollToPosition(accountAdapter.getSelectedPosition());
                        } else if (editVoucher != null) {
                            accountAdapter.setSelectedId(editVoucher.getAccount_id());
                            accountId   = String.valueOf(editVoucher.getAccount_id());
                            accountName = editVoucher.getAccountname();
                            accountList.scrollToPosition(accountAdapter.getSelectedPosition());
                        } else if (TransactionActivity.selectedAccountId != -1
                                && TransactionActivity.selectedAccountPosition != -1) {
                            accountAdapter.setSelectedId(TransactionActivity.selectedAccountId);
                            accountId   = String.valueOf(TransactionActivity.selectedAccountId);
                            accountName = TransactionActivity.selectedAccountName;
                            accountList.scrollToPosition(TransactionActivity.selectedAccountPosition);
                            amountInput.setText(TransactionActivity.defaultAmount);
                        }
                        return null;
                    }
                });
    }

    /**
     * Register amount-field watchers.
     * Travel mode: on each keystroke, shows the home-currency equivalent.
     * Edit travel mode: shows the original foreign currency vs. home currency.
     */
    private void addAmountWatcher() {
        // Only onTextChanged acts; the preview line is left as it is when the field becomes empty.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only income and expense show a conversion preview.
                if (transactionType < 2) {
                    if (editVoucher == null) {
                        // New transaction + travel active: show live conversion preview
                        if (travelMode != null && s.length() > 0) {
                            // Example: typing 10 with rate 83.5 shows "10 <currencyTo> = 835
                            // <currencyFrom>", each amount formatted to the preference's decimal
                            // limit.
                            double entered = AppUtils.parseLocalizedNumber(s.toString());
                            int decimals = settingsHelper.getFormatLimit();
                            conversionRateText.setText(String.format("%s %s = %s %s",
                                    AppUtils.formatAmountWithCurrency(entered, decimals, true),
                                    travelMode.getCurrencyTo(),
                                    AppUtils.formatAmountWithCurrency(
                                            travelMode.getConversionRate() * entered, decimals, true),
                                    travelMode.getCurrencyFrom()));
                        }
                    } else {
                        // Edit + travel was active: re-show the conversion
                        if (s.length() > 0 && editVoucher.getTravelmode() == 1) {
                            // In edit mode the preview uses the voucher's own fccurrency and
                            // fcrate and the app's current home currency, not the travel settings.
                            double entered = AppUtils.parseLocalizedNumber(s.toString());
                            int decimals = settingsHelper.getFormatLimit();
                            conversionRateText.setText(String.format("%s %s = %s %s",
                                    AppUtils.formatAmountWithCurrency(entered, decimals, true),
                                    editVoucher.getFccurrency(),
                                    AppUtils.formatAmountWithCurrency(
                                            Double.parseDouble(editVoucher.getFcrate()) * entered,
                                            decimals, true),
                                    settingsHelper.getCurrency()));
                        }
                    }
                }
            }
        });
    }

    /** Loads the category grid for income/expense, or an account list for the other types. */
    private void loadCategories() {
        // The spinner is hidden in every callback of both branches below.
        ProgressHelper.showProgressBar(categoryProgress, getActivity());
        // Types 0 and 1 list categories for that type; every other type lists accounts filtered by
        // categoryFilter.
        if (transactionType == 1 || transactionType == 0) {
            // Income / Expense: show category grid
            BackendSync.loadCategories(new AppPreferences(getActivity()),
                    transactionType, new ArrayProvider() {
                        @Override
                        public void onError(String message) {
                            ProgressHelper.hideProgressBar(categoryProgress, getActivity());
                        }

                        @Override
                        public <T> T[] onSuccess(T object) {
                            ProgressHelper.hideProgressBar(categoryProgress, getActivity());
                            // Passing this as the listener routes grid taps to
                            // onValueSelected(long, String, String).
                            categoryAdapter = new CategoryAdapter(getActivity(),
                                    (List) object,
                                    TransactionFormFragment.this, false);
                            // Two rows that scroll horizontally.
                            categoryList.setLayoutManager(new GridLayoutManager(
                                    getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
                            categoryList.setAdapter(categoryAdapter);

                            // Restoring an edit sets categoryId and parentCategoryId from the
                            // stored voucher.
                            if (editVoucher != null) {
                                categoryAdapter.setSelectedId(editVoucher.getCategory_id());
                                categoryId   = editVoucher.getCategory_id();
                                parentCategoryId = editVoucher.getParent_category_id();
                                categoryName = editVoucher.getCategroryname();
                                // Post to allow the grid to render before scrolling
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        categoryList.scrollToPosition(categoryAdapter.findSelectedIndex());
                                    }
                                }, 200);
                            } else if (TransactionActivity.selectedCategoryPosition != -1
                                    && TransactionActivity.selectedCategoryId != -1) {
                                categoryAdapter.setSelectedId(TransactionActivity.selectedCategoryId);
                                categoryId   = TransactionActivity.selectedCategoryId;
                                categoryName = TransactionActivity.selectedCategoryName;
                                amountInput.setText(TransactionActivity.defaultAmount);
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        categoryList.scrollToPosition(TransactionActivity.selectedCategoryPosition);
                                    }
                                }, 200);
                            }

                            return null;
                        }
                    });
        } else {
            // Transfer / person types: show an account list in place of categories
            AccountBalanceUtils.loadAccountBalances(false,
                    new AppPreferences(getActivity()),
                    "", "", "ALL_TIME", "", 0L, 0L, "",
                    categoryFilter, new ArrayProvider() {
                        @Override
                        public void onError(String message) {
                            ProgressHelper.hideProgressBar(categoryProgress, getActivity());
                        }

                        @Override
                        public <T> T[] onSuccess(T object) {
                            ProgressHelper.hideProgressBar(categoryProgress, getActivity());
                            AccountsAdapter adapter = new AccountsAdapter(
                                    getActivity(),
                                    (List) object,
                                    TransactionFormFragment.this.accountSelectListener,
                                    null, 0, null, adapterLoaded);
                            categoryList.setLayoutManager(new LinearLayoutManager(
                                    getActivity(), LinearLayoutManager.HORIZONTAL, false));
                            categoryList.setAdapter(adapter);

                            // For an edited transfer this is the edited record's own account, and
                            // its partner's account is shown in accountList.
                            if (editVoucher != null) {
                                adapter.setSelectedId(editVoucher.getAccount_id());
                                categoryId   = editVoucher.getAccount_id();
                                categoryName = editVoucher.getAccountname();
                                categoryList.scrollToPosition(adapter.getSelectedPosition());
                            }

                            return null;
                        }
                    });
        }
    }

    // ── Transaction saving ────────────────────────────────────────────────────

    /**
     * Creates and persists a new transaction record.
     * For income/expense: one Hkb_voucher record.
     * For the other types: two linked records cross-referenced via ref_no.
     * The records are uploaded when all referenced account, category and event
     * records are synced; otherwise they are only saved locally with sync=0.
     */
    private void saveNewTransaction() {
        // Used as the voucher type and use case for types 0 and 1; the transfer branch writes
        // "Transfer" and useCase instead.
        String typeName = AppUtils.getTransactionTypeName(transactionType);

        if (transactionType < 2) {
            // ── Income or Expense ────────────────────────────────────────────
            Hkb_voucher hkb_voucher = new Hkb_voucher(
                    typeName, "1",
                    1, voucherDate, amount,
                    "", "1",
                    categoryId, Long.parseLong(accountId),
                    0, "", 1,
                    AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()),
                    0,
                    Integer.valueOf(voucherDate.substring(3, 5)),
                    AppUtils.getYearFromDate(voucherDate),
                    AppUtils.getDayFromDate(voucherDate),
                    "", parentCategoryId);

            // The id is assigned before any save or upload.
            hkb_voucher.setId(AppUtils.generateUniqueId());
            hkb_voucher.setCategroryname(categoryName);
            hkb_voucher.setAccountname(accountName);
            hkb_voucher.setVch_currency(settingsHelper.getCurrency());
            hkb_voucher.setUse_case(typeName);
            hkb_voucher.setSync(0);
            hkb_voucher.setActive(1);

            // Apply travel-mode rate conversion if active
            hkb_voucher = applyTravelRate(hkb_voucher);

            // Upload only if all referenced records are already synced
            if (VoucherReport.accountSync(Long.valueOf(accountId)) == 1
                    && VoucherReport.categorySync(categoryId) == 1
                    && VoucherReport.eventSync(hkb_voucher.getEventid()) == 1) {
                BackendSync.saveVouchers(new AppPreferences(getContext()),
                        false, 1, resultCallback, hkb_voucher);
            } else {
                // Local path: the voucher is saved with sync=0, the activity is closed through
                // resultCallback, and backupStateLiveData is set to false. setValue needs the main
                // thread, which this click-driven path runs on.
                Log.d("valus", "check");
                hkb_voucher.setSync(0);
                hkb_voucher.save();
                // Keep the voucher local for now
                resultCallback.onSuccess("");
                MainActivity.backupStateLiveData.setValue(false);
            }

            // Logged on both the upload and the local path, right after the save call.
            logNewTransaction();

        } else {
            // ── Transfer ─────────────────────────────────────────────────────
            // Both records are saved locally first; each keeps the other's
            // local ID as ref_no.
            Hkb_voucher outVoucher = new Hkb_voucher("Transfer", "0",
                    voucherDate, amount, "", "0",
                    Long.parseLong(accountId),
                    AppUtils.getYearFromDate(voucherDate),
                    AppUtils.getDayFromDate(voucherDate),
                    1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()),
                    Integer.valueOf(voucherDate.substring(3, 5)));


            outVoucher.setId(AppUtils.generateUniqueId());
            outVoucher.setFlex3("0");
            outVoucher.setVch_currency(settingsHelper.getCurrency());
            outVoucher.setAccountname(accountName);
            outVoucher.setUse_case(useCase);
            // This record is saved first so that its local id exists to be stored as the partner's
            // ref_no.
            long outLocalId = outVoucher.save();   // ← local ID known after save

            Hkb_voucher inVoucher = new Hkb_voucher("Transfer", "1",
                    voucherDate, amount * -1, "",String.valueOf(outLocalId),
                    categoryId,
                    AppUtils.getYearFromDate(voucherDate),
                    AppUtils.getDayFromDate(voucherDate),
                    1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()),
                    Integer.valueOf(voucherDate.substring(3, 5)));

            inVoucher.setId(AppUtils.generateUniqueId());
            inVoucher.setFlex3("0");
            inVoucher.setVch_currency(settingsHelper.getCurrency());
            inVoucher.setAccountname(categoryName);
            inVoucher.setUse_case(useCase);

            // Link both records to each other.
            inVoucher.setRef_no(String.valueOf(outLocalId));
            // The partner is saved with its link, and its returned id becomes this record's
            // ref_no. That change is written only by the save or the upload in the branch below.
            outVoucher.setRef_no(String.valueOf(inVoucher.save()));


            // Upload only if all records referenced by both vouchers are synced
            Hkb_voucher[] pair = new Hkb_voucher[]{outVoucher, inVoucher};
            // All six references must be synced for the pair to be uploaded together.
            if (VoucherReport.accountSync(outVoucher.getAccount_id()) == 1
                    && VoucherReport.categorySync(outVoucher.getCategory_id()) == 1
                    && VoucherReport.eventSync(outVoucher.getEventid()) == 1
                    && VoucherReport.accountSync(inVoucher.getAccount_id()) == 1
                    && VoucherReport.categorySync(inVoucher.getCategory_id()) == 1
                    && VoucherReport.eventSync(inVoucher.getEventid()) == 1) {
                BackendSync.saveVouchers(settingsHelper, false, 1, resultCallback, pair);
            } else {
                // Keep both records local for now
                pair[0].setSync(0);
                pair[0].save();
                pair[1].setSync(0);
                pair[1].save();
                resultCallback.onSuccess("");
                MainActivity.backupStateLiveData.setValue(false);
            }

            // The transfer event carries the positive amount, an empty category name and the
            // account-list side's name.
            Bundle event = new Bundle();
            event.putString("amount", String.valueOf(amount));
            event.putString("category_name", "");
            event.putString("account_name", accountName);
            event.putString("trx_type", "Transfer");
            event.putString("use_case", useCase);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", event);
        }
    }

    /**
     * Applies edits to both linked records of an existing transfer.
     */
    private void updateExistingTransfer() {
        Hkb_voucher[] updates = new Hkb_voucher[2];

        // The partner record is loaded through the edited record's ref_no, and its sync state is
        // captured before both records are reset to sync=0 below.
        Hkb_voucher inVoucher = SugarRecord.findById(
                Hkb_voucher.class, Long.valueOf(editVoucher.getRef_no()));
        Log.d("DATACOMINGPREVIOUS", inVoucher.toString2());
        int syncStatus = inVoucher.getSync();

        // Update the edited record
        editVoucher.setVch_amount(amount * -1);
        try {
            editVoucher.setAccount_id(categoryId);
        } catch (Exception e) {
        }
        editVoucher.setMonth(Integer.parseInt(voucherDate.substring(3, 5)));
        editVoucher.setVch_date(voucherDate);
        editVoucher.setVchday(AppUtils.getDayFromDate(voucherDate));
        editVoucher.setVchyear(AppUtils.getYearFromDate(voucherDate));
        // The image field is cleared on both records on this path.
        editVoucher.setVch_image("");
        editVoucher.setAccountname(categoryName);
        editVoucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        // Both records are marked unsynced before the upload-or-local decision.
        editVoucher.setSync(0);
        editVoucher.setFlex3("0");
        editVoucher.setUse_case(useCase);
        updates[0] = editVoucher;

        // Update the linked record
        inVoucher.setVch_amount(amount);
        inVoucher.setAccount_id(Long.parseLong(accountId));
        inVoucher.setUse_case(useCase);
        inVoucher.setMonth(Integer.parseInt(voucherDate.substring(3, 5)));
        inVoucher.setVch_date(voucherDate);
        inVoucher.setVchday(AppUtils.getDayFromDate(voucherDate));
        inVoucher.setVchyear(AppUtils.getYearFromDate(voucherDate));
        inVoucher.setVch_image("");
        inVoucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        inVoucher.setSync(0);
        inVoucher.setFlex3("0");
        inVoucher.setAccountname(accountName);
        updates[1] = inVoucher;

        Log.d("DATAGOING", editVoucher.toString2());
        Log.d("DATAGOING", inVoucher.toString2());

        // Both records are uploaded only when every account, category and event they reference is
        // synced.
        if (VoucherReport.accountSync(editVoucher.getAccount_id()) == 1
                && VoucherReport.categorySync(editVoucher.getCategory_id()) == 1
                && VoucherReport.eventSync(editVoucher.getEventid()) == 1
                && VoucherReport.accountSync(inVoucher.getAccount_id()) == 1
                && VoucherReport.categorySync(inVoucher.getCategory_id()) == 1
                && VoucherReport.eventSync(inVoucher.getEventid()) == 1) {
            // Passes true where new saves pass false, together with the partner's earlier sync
            // state rather than a fixed 1.
            BackendSync.saveVouchers(settingsHelper, true, syncStatus, resultCallback, updates);
        } else {
            // Local path: both records are saved with sync=0 and the screen is closed.
            updates[0].setSync(0);
            updates[0].save();
            updates[1].setSync(0);
            updates[1].save();
            resultCallback.onSuccess("");
            MainActivity.backupStateLiveData.setValue(false);
        }
    }

    private void updateExistingTransaction() {
        if (transactionType < 2) {
            // ── Income or Expense ─────────────────────────────────────────
            int syncStatus = editVoucher.getSync();
            // amount is already signed, so an expense stays negative.
            editVoucher.setVch_amount(amount);
            editVoucher.setAccount_id(Long.parseLong(accountId));
            // The picked category is stored, as on the other save paths; its parent travels in
            // parent_category_id.
            editVoucher.setCategory_id(categoryId);
            editVoucher.setParent_category_id(parentCategoryId);
            editVoucher.setMonth(Integer.parseInt(voucherDate.substring(3, 5)));
            editVoucher.setVch_date(voucherDate);
            editVoucher.setVchday(AppUtils.getDayFromDate(voucherDate));
            editVoucher.setVchyear(AppUtils.getYearFromDate(voucherDate));
            editVoucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
            editVoucher.setFlex3("0");
            editVoucher.setCategroryname(categoryName);
            editVoucher.setAccountname(accountName);
            editVoucher.setSync(0);

            // Applies the stored fcrate only when the voucher already has travelmode 1; the
            // current travel settings are not consulted for edits.
            editVoucher = applyTravelRate(editVoucher);

            // Same sync gate as for new entries; otherwise the edit is saved locally and the
            // screen closes.
            if (VoucherReport.accountSync(Long.valueOf(accountId)) == 1
                    && VoucherReport.categorySync(categoryId) == 1
                    && VoucherReport.eventSync(editVoucher.getEventid()) == 1) {
                BackendSync.saveVouchers(settingsHelper, true, syncStatus,
                        resultCallback, editVoucher);
            } else {
                editVoucher.setSync(0);
                editVoucher.save();
                resultCallback.onSuccess("");
                MainActivity.backupStateLiveData.setValue(false);
            }

        } else {
            // ── Transfer ──────────────────────────────────────────────────
            updateExistingTransfer();
        }
    }

    /**
     * Validate inputs and route to the correct save path.
     * @param isFinish true = save immediately; false = open detail page first
     */
    private void submitTransaction(boolean isFinish) {
        // For types above 1 the category area holds the second account, so the missing-selection
        // message names an account.
        String validationMessage = transactionType > 1
                ? "Please select account" : "Please select category";

        AppUtils.hideKeyboard(getActivity());

        // Checks run in order and the first failure ends the method: amount text, account id,
        // category or second account, then the distinct-account rule.
        if (!ValidationHelper.validateText(getActivity(),
                amountInput.getText().toString(), "Please Enter amount", true)) return;
        if (!ValidationHelper.validateSelection(getActivity(),
                Long.valueOf(accountId), "Please select account")) return;
        if (!ValidationHelper.validateSelection(getActivity(),
                categoryId, validationMessage)) return;

        if (!isAccountChanged()) {
            // The snackbar is attached to the content view of the activity returned by
            // BaseActivity.getAppContext().
            SnackbarHelper.showErrorSnackbar(
                    ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                    "Transfer must be made in two different accounts", Snackbar.LENGTH_SHORT);
            return;
        }

        // Next path: amount is not stored on the fragment, because the detail page receives its
        // own signed copy and does the saving.
        if (!isFinish) {
            // "Next": hand off to detail page to set date, note, image, etc.
            double rawAmount = AppUtils.parseLocalizedNumber(amountInput.getText().toString());
            // Type 1 amounts are passed as negative values
            double signedAmount = (transactionType == 1) ? rawAmount * -1 : rawAmount;

            Bundle args = new Bundle();
            // Both ids are sent as doubles, and category_id is the second account's id for types
            // above 1.
            args.putDouble("account_id",   Double.parseDouble(accountId));
            args.putDouble("category_id",  categoryId);
            args.putString("account_name",  accountName);
            args.putString("category_name", categoryName);
            args.putDouble("amount",       signedAmount);
            args.putInt("is_expense",      transactionType);
            args.putString("use_case",      useCase);
            // Gson writes "null" for a null editVoucher or travelMode, so both keys are always
            // present.
            args.putString("voucher",       new Gson().toJson(editVoucher));
            args.putBoolean("is_edit",      true);
            args.putString("travel_mode",   new Gson().toJson(travelMode));
            args.putLong("parent_category_id", parentCategoryId);

            TransactionDetailFragment detailFragment = new TransactionDetailFragment();
            detailFragment.setArguments(args);
            // Saved so that the lists can restore the typed text through the static preselection
            // when the user comes back.
            TransactionActivity.defaultAmount = amountInput.getText().toString();
            // Added to the back stack, so Back returns to this fragment and its cached rootView.
            BaseActivity.replaceWithBackStack(detailFragment);

        } else {
            // "Finish": save immediately without going to detail page
            amount = AppUtils.parseLocalizedNumber(amountInput.getText().toString());
            if (transactionType == 1) amount = amount * -1;

            // A null editVoucher means create; otherwise the stored record or transfer pair is
            // updated.
            if (editVoucher == null) {
                saveNewTransaction();
            } else {
                updateExistingTransaction();
            }
        }
    }

    private void logNewTransaction() {
        // Event payload for new income and expense entries; place fields are sent empty.
        Bundle event = new Bundle();
        event.putString("trx_type",      AppUtils.getTransactionTypeName(transactionType));
        event.putString("amount",        String.valueOf(amount));
        event.putString("category_name", categoryName);
        event.putString("account_name",  accountName);
        event.putString("place",         "");
        event.putString("place_type",    "");
        FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", event);
    }

    // ── OnCategoryListener callbacks ──────────────────────────────────────────

    /**
     * AccountsAdapter callback for the account list shown in place of the
     * category list.
     */
    OnCategoryListener accountSelectListener = new OnCategoryListener() {
        // Used only by the account list shown in the category area. Non-negative flags are real
        // accounts, while negative ones open AccountActivity with request 100, whose result
        // onActivityResult handles.
        @Override
        public void onValueSelected(String id, String name, int selectedFlag,
                                      Boolean isPerson) {
            if (selectedFlag >= 0) {
                // Standard account selected
                Log.d("checkselectedc", id);
                categoryId   = Long.parseLong(id);
                categoryName = name;
                AppUtils.hideKeyboard(getActivity());
            } else if (isPerson) {
                // Person list: open the account screen in person mode
                if (transactionType == 3) {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("accTypePerson", 3);
                    b.putInt("is_category", categoryMode);
                    b.putInt("is_account",  accountMode);
                    intent.putExtras(b);
                    TransactionFormFragment.this.startActivityForResult(intent, 100);
                } else {
                    TransactionFormFragment.this.startActivityForResult(
                            new Intent(getActivity(), AccountActivity.class), 100);
                }
            } else {
                TransactionFormFragment.this.startActivityForResult(
                        new Intent(getActivity(), AccountActivity.class), 100);
            }
        }
    };

    @Override
    public void onValueSelected(String id, String name, int selectedFlag, Boolean isPerson) {
        // Same flag rule as accountSelectListener, but the pick is written to accountId and
        // accountName for the account list.
        if (selectedFlag >= 0) {
            Log.d("checkselected", id);
            accountId   = id;
            accountName = name;
            AppUtils.hideKeyboard(getActivity());
        } else {
            Log.d("isPeople", String.valueOf(isPerson));
            if (isPerson) {
                // Person mode sends accTypePerson 3 plus the current categoryMode and accountMode
                // to the account screen.
                if (transactionType == 3) {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("accTypePerson", 3);
                    b.putInt("is_category", categoryMode);
                    b.putInt("is_account",  accountMode);
                    intent.putExtras(b);
                    startActivityForResult(intent, 100);
                } else {
                    startActivityForResult(new Intent(getActivity(), AccountActivity.class), 100);
                }
            } else {
                startActivityForResult(new Intent(getActivity(), AccountActivity.class), 100);
            }
        }
    }

    /** Called when the category grid item is tapped. Stores the category and its parent category ID. */
    @Override
    public void onValueSelected(long id, String title, String parentId) {
        AppUtils.hideKeyboard(getActivity());
        categoryId = id;
        categoryName = categoryAdapter.getSelectedTitle();
        // The assignment to parentCategoryId happens inside the log call.
        Log.d("parent_cat", String.valueOf(parentCategoryId = categoryAdapter.getParentId()));
        Log.d("cat_name", categoryName);
    }

    // ── Reloads the lists on setup, on resume and after returning from AccountActivity

    public void refreshAfterReturn() {
        // Same load sequence as the end of updateSelectionState, but nothing is reloaded unless
        // one side lists persons, so that a person created in AccountActivity shows up.
        if (accountMode == 1) {
            // accounts = person
            Log.d("checkAdapter", String.valueOf(adapterLoaded));
            adapterLoaded = true;
            loadAccounts();
            if (categoryMode == 0) {
                Log.d("checkAdapter", String.valueOf(adapterLoaded));
                adapterLoaded = false;
                loadCategories();
            }
        } else if (categoryMode == 1) {
            // categories = person
            Log.d("checkAdapter", String.valueOf(adapterLoaded));
            adapterLoaded = true;
            loadCategories();
            if (accountMode == 0) {
                Log.d("checkAdapter", String.valueOf(adapterLoaded));
                adapterLoaded = false;
                loadAccounts();
            }
        } else {
            Log.d("checkAdapterelse", String.valueOf(adapterLoaded));
        }
    }

    /**
     * Part of OnCategoryListener; not used by this form.
     */
    @Override
    public void onValueSelected(String message) { }

    @Override
    public void onMessage(String text) {
        // Receives the calculator dialog's result; setting the text also runs the amount watcher,
        // so the travel preview updates.
        amountInput.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 100 with RESULT_OK and extras whose "refresh" flag is true.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            if (data.getExtras().getBoolean("refresh")) {
                refreshAfterReturn();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // Both submit buttons reject any text containing "-" before validation, since
                // signs are applied by type rather than typed.
                if (amountInput.getText().toString().contains("-")) {
                    SnackbarHelper.showErrorSnackbar(
                            ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                            "Invalid amount", Snackbar.LENGTH_SHORT);
                } else {
                    submitTransaction(true);
                }
                break;

            case R.id.iv_calculator:
                // The dialog reports its result through onMessage.
                new CalculatorDialogFragment(this).show(getFragmentManager(), "");
                break;

            case R.id.ll_top:
                // Tapping anywhere on the top section focuses the amount field
                amountInput.requestFocus();
                // toggleKeyboard shows or hides the keyboard for the field that now has focus.
                AppUtils.toggleKeyboard(getActivity());
                break;

            case R.id.tv_next:
                // Same minus-sign check as Finish, followed by the hand-off to the detail page.
                if (amountInput.getText().toString().contains("-")) {
                    SnackbarHelper.showErrorSnackbar(
                            ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                            "Invalid amount", Snackbar.LENGTH_SHORT);
                } else {
                    submitTransaction(false);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached rootView is detached from its container
        // here and can be returned again by onCreateView. removeAllViews also removes any other
        // children of that container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResumee", "invoked");
        // On first display this runs after onCreateView's own refreshAfterReturn, so in person
        // modes both lists load again.
        refreshAfterReturn();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the fragment stops, so it does not stay open over the next
        // screen.
        AppUtils.hideKeyboard(getActivity());
    }
}
