/*
 * Lets the user create a new cash or bank account, or edit an existing one, together with its
 * opening balance and whether that balance is positive or negative. onCreateView reads the
 * arguments, binds the views, wires the click listeners and fills the form defaults. When an
 * account JSON argument is present, fillExistingAccount loads that account and switches the form
 * to edit mode. Tapping the save button checks the name length, then validateAndSave checks the
 * amount and looks for a title clash before createAccount or updateAccount hands the record to
 * BackendSync.saveAccount. The shared saveCallback dismisses the progress dialog and then either
 * shows the duplicate-title dialog or leaves the screen. isPositive is set by the two sign layouts
 * and decides the sign of the stored amount.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.jallanex.hk.c.dialog.DescriptionDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.List;

public class AccountDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView currencyButton,saveButton;
    private TextView toolbarTitleView;
    private double openingBalanceValue;
    private String accountType,bankName,boxIcon;
    private int mode=0;
    private LinearLayout positiveLayout,negativeLayout;
    private EditText amountField,nameField;
    private ImageView doneIcon;
    private View rootView;
    private String accountId;
    private AppPreferences session;
    private RadioGroup signGroup;
    private Hkb_account account;
    private String openingBalanceInput;
    private ProgressDialog progressDialog;
    private Boolean isEditing = false;

    /**
     * Shared result handler for createAccount, updateAccount and the duplicate-title checks in
     * validateAndSave. Both branches dismiss any progress dialog that is showing, and onError also
     * hides the keyboard.
     */
    ArrayProvider saveCallback = new ArrayProvider() {
        @Override
        public void onError(String msg) {
            // Only a non-empty message opens the dialog. The dialog text is built from whatever is
            // in the name field when the error arrives, so it names the title the user typed.
            if(!msg.isEmpty()){
                String failure = "Oops, looks like you had already created account with this title before. "+ "Use unique name to create a new account or simply add e.g. "
                        + nameField.getText().toString() + " 1 or " + nameField.getText().toString() + " ABC";
                DescriptionDialog descriptionDialog=new DescriptionDialog(failure);
                descriptionDialog.show(getChildFragmentManager(), "");
            }
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            AppUtils.hideKeyboard(getActivity());
        }

        // A new account closes the whole activity. An edit closes the activity only when mode is
        // 1; otherwise it trims the back stack and shows the dashboard. Returns null.
        @Override
        public <T> T[] onSuccess(T data) {
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
            if(!isEditing) {
                getActivity().finish();
            }
            else{
                if(mode==1){
                    getActivity().finish();
                }
                else {
                    popBackStack();
                    BaseActivity.replaceWithBackStack(new DashboardFragment());
                }
            }

            return null;
        }
    };






    /**
     * Sign chosen on the form. It is toggled by the ll_positive and ll_negative clicks and read by
     * createAccount and updateAccount to set the sign of the amount.
     */
    private boolean isPositive = true;



    /**
     * Pops the entry at index min(1, count-1) and everything above it, because
     * POP_BACK_STACK_INCLUSIVE is used. With one entry, index 0 is popped and the stack empties.
     * With three entries, index 1 and above go and entry 0 stays. An empty stack is left alone.
     */
    private void popBackStack() {
        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
        if(mFragmentManager.getBackStackEntryCount() > 0){
            int entry = Math.min(1, mFragmentManager.getBackStackEntryCount() - 1);
            mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(entry).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Needs account, openingBalanceInput and session to be set, so it runs only after
     * readArguments and initForm. Commas are stripped before parsing, so "1,500" becomes 1500.0,
     * whose string "1500.0" ends in ".0" and is shown as "1500". A value like 12.5 falls to the
     * else branch and is formatted from its absolute value.
     */
    private void fillExistingAccount() {
        String amountText=openingBalanceInput.replace(",","");
        Log.d("op_amount",openingBalanceInput);
        if(!amountText.isEmpty()){
            // A non-numeric string makes parseDouble throw, and onCreateView's catch swallows the
            // exception, leaving the form partly filled.
            openingBalanceValue=Double.parseDouble(amountText);
            Log.d("op_value if", String.valueOf(openingBalanceValue));
        }
        else {
            openingBalanceValue = 0;
            Log.d("op_value else", String.valueOf(0.0));
        }
        String value=String.valueOf(openingBalanceValue);
        if (value.endsWith(".0")) {
            value = value.replace(".0", "");
            amountField.setText(value);
        } else if (value.endsWith(".00")) {
            value = value.replace(".00", "");
            amountField.setText(value);
        } else {
            amountField.setText(AppUtils.formatAmountWithCurrency(Math.abs(openingBalanceValue), session.getFormatLimit(), false));
        }

        // A name saved in preferences under the account id takes precedence over the stored title.
        // The title is used only when that saved value is an empty string.
        if(session.getString(account.getId().toString()).equals("")){
            nameField.setText(account.getTitle());
        }
        else {
            nameField.setText(session.getString(account.getId().toString()));
        }

        // performClick runs this fragment's onClick, which sets isPositive and the tints. It
        // therefore depends on setClickListeners having already run in onCreateView. A balance of
        // zero counts as positive.
        if(openingBalanceValue >= 0) {
            positiveLayout.performClick();
        } else {
            negativeLayout.performClick();
        }
        bankName = account.getBank_name();

        // From here on validateAndSave takes the update path, and onSuccess and the done icon use
        // their edit behaviour.
        isEditing = true;
        saveButton.setText("Save Changes");
        setClickListeners();
    }


    /**
     * The defaults are "Cash", an empty bank name, "bt_1" and an opening balance of "0". If the
     * "account" key is missing, Gson gets an empty string and returns null, so account stays null
     * and the form stays in create mode.
     */
    private void readArguments() {

        if (getArguments() != null) {
            accountType = getArguments().getString("acc_type", "Cash");
            bankName = getArguments().getString("bank_name", "");
            boxIcon = getArguments().getString("box_icon", "bt_1");
            account = new Gson().fromJson(getArguments().getString("account", ""), Hkb_account.class);
            openingBalanceInput = getArguments().getString("opening_balance", "0");
            accountId = getArguments().getString("account_Id", "");
            Log.d("Valuehere","Entered");
        }

    }

    /**
     * Hides the soft keyboard using the window token of the activity's root decor view. It is
     * called from onDestroy.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }


    /**
     * Needs accountType from readArguments. A bank account prefills the name with the bank name; a
     * cash account shows both sign layouts and starts positive. session is created last, and
     * fillExistingAccount, createAccount and updateAccount all read it.
     */
    private void initForm(){
        amountField.setText("0");

        ToolbarHelper.configure(getActivity(), "scr65");
        if(accountType.equals("Bank")){
            saveButton.setText("ADD BANK");
            nameField.setText(bankName);
        }
        else {
            saveButton.setText("ADD CASH ACCOUNT");
            negativeLayout.setVisibility(View.VISIBLE);
            positiveLayout.setVisibility(View.VISIBLE);
            isPositive = true;
        }
        session=new AppPreferences(getActivity());
    }


    /**
     * doneIcon and toolbarTitleView are looked up in the activity's layout rather than in this
     * fragment's view, so the host activity must contain those ids.
     */
    private void bindViews(View view) {
        LinearLayout accountNameLayout = view.findViewById(R.id.ll_account_name);
        TextView currencyText = view.findViewById(R.id.tv_currency);
        amountField = view.findViewById(R.id.et_amount);
        nameField = view.findViewById(R.id.et_account_name);
        currencyButton = view.findViewById(R.id.btn_change_currency);
        saveButton = view.findViewById(R.id.btn_add);

        signGroup = view.findViewById(R.id.rg_opening_balance);
        doneIcon = getActivity().findViewById(R.id.icon_right);
        toolbarTitleView = getActivity().findViewById(R.id.toolbar_title);
        RadioButton positiveButton = view.findViewById(R.id.rb_postive);
        RadioButton negativeButton = view.findViewById(R.id.rb_negative);
        positiveLayout = view.findViewById(R.id.ll_positive);
        negativeLayout = view.findViewById(R.id.ll_negative);

    }

    /**
     * Shows a progress dialog, parses the localized amount and negates it when the negative sign
     * is chosen. For example, if "5000" parses to 5000 and isPositive is false, the account is
     * saved with -5000. The account gets a new unique id, the type, the bank name and the current
     * preference currency. The analytics event is logged right after the save is handed off,
     * before its result is known.
     */
    private void createAccount(String accountName){
        progressDialog=ProgressDialog.show(getActivity(),"","Please wait");
        double amount = AppUtils.parseLocalizedNumber(amountField.getText().toString());
        amount = isPositive ? amount : (-1 * amount);
        Hkb_account newAccount = new Hkb_account(accountName, 0.0, 0, "#000000", boxIcon, 1, amount);
        // The sync value is read before setSync(0) overwrites it, so BackendSync receives the
        // value the constructor set.
        int sync = newAccount.getSync();
        newAccount.setId((AppUtils.generateUniqueId()));
        newAccount.setAcctype(accountType);
        newAccount.setBank_name(bankName);
        newAccount.setAccount_currency(new AppPreferences(getActivity()).getCurrency());
        newAccount.setSync(0);
        newAccount.setActive(1);
        Log.d("POSTACCOUNT",""+session.getUserDetails().get("branch_id"));
        BackendSync.saveAccount(newAccount, new AppPreferences(getActivity()), isEditing, sync, saveCallback);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle params1 = new Bundle();
        firebaseAnalytics.logEvent("account_created", params1);

    }
    /**
     * Runs both from onCreateView and from fillExistingAccount. Setting the same listener a second
     * time simply replaces the first.
     */
    private void setClickListeners() {
        currencyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        negativeLayout.setOnClickListener(this);
        positiveLayout.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
    }

    /**
     * The toolbar title changes only when a bank name was supplied; an empty name keeps the title
     * set by ToolbarHelper.
     */
    private void setToolbarTitle() {
        if (!bankName.equals("")) {
            toolbarTitleView.setText(bankName);
        }
    }



    /**
     * Saves the trimmed name in preferences under accountId, then fixes the sign of the typed
     * amount to match the chosen sign. With isPositive true, 200 stays 200 and -200 becomes 200.
     * With isPositive false, 200 becomes -200 and -200 stays -200.
     */
    private void updateAccount(String accountName){
        Log.d("Data","edit");
        double amount = AppUtils.parseLocalizedNumber(amountField.getText().toString());
            session.putString(accountId, nameField.getText().toString().trim());
            if (isPositive ? amount > 0 : amount < 0) {
                amount = 1 * amount;
            } else {
                amount = -1 * amount;
            }
            // The previous sync value is captured before it is reset to 0 and is passed on to
            // BackendSync.
            int sync = account.getSync();
            account.setTitle(accountName);
            account.setOpeningbalance(amount);
            account.setActive(1);
            account.setSync(0);
            account.setAccount_currency(new AppPreferences(getActivity()).getCurrency());

        // Checks the title again, ignoring case and excluding this account's own id. Inactive
        // accounts are not filtered out, so any other row with the same title blocks the save.
        if(Hkb_account.count(Hkb_account.class, "UPPER(title) = ? and id != ?", new String[]{account.getTitle().toUpperCase(), String.valueOf(account.getId())}) != 0){
            Log.d("inside", "if thissss");
            saveCallback.onError("Account Already Exist");
        }
        else{
            Log.d("inside", "else thissss");
            // The save callback closes the screen once the save has finished.
            BackendSync.saveAccount(account, new AppPreferences(getActivity()), isEditing, sync, saveCallback);
        }
    }



    /**
     * Trailing spaces are trimmed and every dot is removed, so "My.Bank" is saved as "MyBank". The
     * validators below still check the raw field text, not this cleaned name.
     */
    private void validateAndSave(){
        Log.d("isUpdate", String.valueOf(isEditing));
        String AccountName= AppUtils.trimTrailing(nameField.getText().toString());

        Log.d("ACCOUNTNAME","|"+AccountName+"|");
        if(AccountName.contains(".")){
            AccountName = AccountName.replace(".","");
        }

        // Because of &&, the name check runs only when the amount check passes.
        if(ValidationHelper.validateAmount(getActivity(), amountField.getText().toString(), "Please Enter Opening Balance", false)
                && ValidationHelper.validateText(getActivity(), nameField.getText().toString(), "Please enter account name")) {

            if (!isEditing) {
                Log.d("isUpdate", String.valueOf(isEditing));

                List<Hkb_account> sameTitleAccounts = Hkb_account.find(Hkb_account.class, "UPPER(title) = ?", AccountName.toUpperCase());

                Log.d("hkbcount",sameTitleAccounts.toString());

                if(sameTitleAccounts.size()!=0){
                    // Every match is checked. An inactive account with the same title
                    // does not block creation.
                    boolean activeExists = false;
                    for (Hkb_account existing : sameTitleAccounts) {
                        if (existing.getActive() == 1) {
                            activeExists = true;
                        }
                    }
                    if(activeExists){
                        saveCallback.onError("Account Already Exist");
                    }
                    else{
                        createAccount(AccountName);
                    }
                }
                else {
                    createAccount(AccountName);
                }

            }

            else{
                Log.d("isUpdate", String.valueOf(isEditing));

                // Case-insensitive clash check against every other account. updateAccount repeats
                // the same check on the same name.
                if (Hkb_account.count(Hkb_account.class, "UPPER(title) = ? and id != ?", new String[]{ AccountName.toUpperCase(),String.valueOf(account.getId())}) != 0) {
                    //showing save callback if Account Already Exists
                    saveCallback.onError("Account Already Exist");

                } else {
                    updateAccount(AccountName);
                }
            }


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_currency:
                BaseActivity.replaceWithBackStack(new CurrencyFragment());
                break;

            // Sets the hint and the positive sign, and highlights this layout while clearing the
            // highlight on the other.
            case R.id.ll_positive:
                amountField.setHint("Rs 5000");
                isPositive = true;
                AppUtils.tintLinearLayout(positiveLayout, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                AppUtils.tintLinearLayout(negativeLayout, ContextCompat.getColor(getContext(), R.color.white));
                break;

            // Mirror of the positive case: the negative hint, isPositive false, and the highlight
            // moved to this layout.
            case R.id.ll_negative:
                amountField.setHint("Rs -5000");
                isPositive = false;
                AppUtils.tintLinearLayout(positiveLayout, ContextCompat.getColor(getContext(), R.color.white));
                AppUtils.tintLinearLayout(negativeLayout, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                break;

            // Length is checked on the raw text, so "ab" is rejected while "abc" or "  a" passes
            // on to validateAndSave.
            case R.id.btn_add:
                try {
                    Log.d("invalidAcc",nameField.getText().toString().length()+" length");
                    if(TextUtils.isEmpty(nameField.getText().toString()))
                    {
                        System.out.println("failed");
                        Log.d("invalidAcc","failed if");
                        AppUtils.hideKeyboard(getContext());
                        SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Invalid account name", Snackbar.LENGTH_SHORT);
                    }
                    else if(nameField.getText().toString().length()<3){
                        System.out.println("failed");
                        AppUtils.hideKeyboard(getContext());
                        Log.d("invalidAcc","failed else if 1");
                        SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Invalid account name", Snackbar.LENGTH_SHORT);
                    }
                    else
                        validateAndSave();
                }
                catch (Exception e){
                    e.printStackTrace();
                    // a failed save keeps the screen open and reports the error
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Could not save account", Snackbar.LENGTH_SHORT);
                }
                break;


            // In edit mode the done icon pops one back-stack entry; in create mode it closes the
            // activity.
            case R.id.icon_right:
                if (isEditing) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * The order matters. Arguments must be read before initForm uses accountType, and listeners
     * must be set before fillExistingAccount calls performClick. Any exception along the way is
     * logged, and the partly set-up view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{
            rootView = inflater.inflate(R.layout.fragment_opening_balance, container, false);
            readArguments();
            bindViews(rootView);
            setClickListeners();
            initForm();
            setToolbarTitle();

            nameField.requestFocus();

            nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.toString().contains(".")){
                        s.toString().replace(".","");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

           // account is non-null only when the arguments held an account JSON that parsed, which
           // puts the screen into edit mode.
           if (account != null) {
                fillExistingAccount();
            }
            signGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });


        }
        catch(Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(getActivity());
    }
}
