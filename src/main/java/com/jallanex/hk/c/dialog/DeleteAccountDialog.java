/*
 * Confirms deletion of one account, passed in as JSON together with its balance; for a non-zero
 * balance it first moves that balance to or from another active account chosen in a spinner.
 * onCreateView reads the arguments, sets the message and button state from the sign of the amount,
 * fills the spinner and wires the clicks; the action button then calls deleteAccount. A zero
 * amount goes straight to setting the account's active value to 2. A positive or negative amount
 * first builds a linked pair of transfer vouchers and finishes the deletion once they are stored.
 * Each path saves through BackendSync when the accounts involved report as synced, otherwise saves
 * locally, and ends in the shared callback that dismisses the dialog and notifies the listener.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeleteAccountDialog extends DialogFragment implements View.OnClickListener {
    private TextView actionButton, descriptionView, titleView;
    private Spinner accountSpinner;
    private ImageView closeButton;
    /**
     * Balance read from the arguments; its sign picks the branch in both updateMessage and
     * deleteAccount (equal to 0, above 0, below 0).
     */
    private double amount;
    /**
     * Created in updateMessage, not in readArguments; the transfer and save paths read it for the
     * currency and pass it to BackendSync, so updateMessage must have run before any click.
     */
    private AppPreferences settings;
    /**
     * Deserialized copy of the account built from the "account" argument; readArguments resets its
     * sync value to 0 as soon as it is parsed.
     */
    private Hkb_account account;
    private TripleCallback listener;

    /**
     * Both this name and targetAccountId are set only by the spinner's onItemSelected. The
     * placeholder entry gives id 0 and the title "Select active account", and until a selection
     * fires, targetAccountId stays null.
     */
    private String accountName = "";
    private Long targetAccountId;

    /**
     * The listener is held only in this field, so a fragment rebuilt through the no-arg
     * constructor has no listener.
     */
    @SuppressLint("ValidFragment")
    public DeleteAccountDialog(TripleCallback listener) {
        this.listener = listener;
    }


    /**
     * Shared completion for the delete paths: it dismisses the dialog and then notifies the
     * listener with empty values. onError resets the loading state, shows the error and closes
     * the dialog.
     */
    ArrayProvider callback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T list) {

            // The dialog is closed before the listener is told; the listener always receives empty
            // strings and 0, whichever path succeeded.
            getDialog().dismiss();
            if (listener != null) {
                listener.onResult("","",0);
            }
            return null;
        }

        @Override
        public void onError(String error) {
            // loadingState is cleared before the context check, so the loading state resets even
            // when the fragment has no context; only the toast and the dismiss need one.
            MainActivity.loadingState.setValue(Boolean.FALSE);
            if (getContext() != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    };

    /**
     * Branches on the sign of amount. For example, 0 deletes directly, 120 runs transferToAccount
     * and -120 runs transferFromAccount; the two transfer branches call finishDeletion themselves
     * once their vouchers are stored.
     */
    private void deleteAccount() {
        Log.d("hkbDelete", account.getTitle() + " " + account.getId());

        if (amount == 0) {
            Log.d("activestatus", String.valueOf(account.getActive()));

            //check if account is already synced, if yes, mark delete instead of remove
            int sync = account.getSync();
            // The earlier sync value was read on the line above, before it is overwritten with 0
            // here, and is passed to saveAccount as its fourth argument; active is set to 2 on
            // both branches.
            account.setActive(2);
            account.setSync(0);
            // A result of 1 from accountSync sends the update through BackendSync, whose result
            // reaches the shared callback; any other value saves the row locally and calls
            // onSuccess directly.
            if (VoucherReport.accountSync(account.getId())==1) {
                BackendSync.saveAccount(account, settings, true, sync,callback);
            }
            else{
                account.setSync(0);
                account.save();
                callback.onSuccess("");
                // By the time this runs, onSuccess has already dismissed the dialog and notified
                // the listener.
                MainActivity.loadingState.setValue(Boolean.FALSE);

            }

        } else if (amount > 0) {
            //if account balance is greater than 0, transfer the balance from that account to another account
            Log.d("inside", "else if");
            Log.d("accountname", accountName);
            transferToAccount();
        } else {
            //if account balance is less than 0, add a transfer txn from account selected, as income of this account balance amount
            Log.d("inside", "else");
            transferFromAccount();
        }
    }

    /**
     * Runs once the transfer vouchers are stored. It repeats the zero-balance branch of
     * deleteAccount, except that the synced path passes 1 as saveAccount's sync argument instead
     * of the captured value.
     */
    private void finishDeletion() {
        int sync = account.getSync();
        account.setActive(2);
        if (VoucherReport.accountSync(account.getId())==1) {
            BackendSync.saveAccount(account, settings, true, 1,callback);
        }
        else{
            account.setSync(0);
            account.save();
            callback.onSuccess("");
            MainActivity.loadingState.setValue(Boolean.FALSE);
        }
    }

    /**
     * Called by onClick just before deleteAccount; its body is empty, so the click goes straight
     * to the delete.
     */
    private void beforeAction() {
    }

    /**
     * Expects "amount" as a double and "account" as Gson JSON of an Hkb_account. Without an
     * arguments bundle, amount stays 0 and account stays null, and setupAccountSpinner reads
     * account's id with no null check, so arguments are a precondition.
     */
    private void readArguments() {
        if (getArguments() != null) {
            amount = getArguments().getDouble("amount", 0.0);
            Gson gson = new Gson();
            account = gson.fromJson(getArguments().getString("account", ""), Hkb_account.class);
            account.setSync(0);
        }
    }

    private void updateMessage() {
        // The button starts disabled and grey. Only the zero-balance case enables it here and
        // hides the spinner and its title; the non-zero cases wait for the spinner to select a
        // real account.
        actionButton.setEnabled(false);
        settings = new AppPreferences(getContext());
        AppUtils.tintTextView(actionButton, ContextCompat.getColor(getContext(), R.color.hk_grey));
        if (amount == 0) {
            actionButton.setEnabled(true);
            actionButton.setBackgroundColor(Color.parseColor("#FFFDD1D1"));
            actionButton.setTextColor(Color.parseColor("#FF9D5252"));
            accountSpinner.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            descriptionView.setText("This will permanently delete the account, all transactions made from this account will remain visible in history.");
        } else if (amount > 0) {
            //if account balance is above 0, then select an active account this amount will be transferred as a txn from current amount to selected account balance
            titleView.setText("Account To");
            descriptionView.setText("Since your current balance is not 0, please transfer your positive balance to any active account before you can permanently delete it.");
        } else {
            //if account balance is below  0, then select an active account this amount will be transferred as a txn to current amount from selected account balance
            titleView.setText("Account From");
            descriptionView.setText("Since your current balance is not 0, please transfer the required amount from any active account before you can permanently delete it.");
        }
    }

    private void bindViews(View view) {
        accountSpinner = view.findViewById(R.id.sp_account);
        actionButton = view.findViewById(R.id.btn_action);
        descriptionView = view.findViewById(R.id.tv_desc);
        titleView = view.findViewById(R.id.tv_title1);
        closeButton = view.findViewById(R.id.iv_close);
    }

    //Add a transfer txn from account selected, as income of this account balance amount
    //at this point it's clear we have selected account and will transfer to this account
    private void transferFromAccount() {
        String currentDate = AppUtils.formatDate(AppUtils.getCurrentDate());

        // amount is negative on this path, so abs turns, for example, -250 into 250: the income
        // side gets 250 on this account and the expense side gets 250 * -1 = -250 on
        // targetAccountId.
        double amountPositive = Math.abs(amount);
        // parentId and the later childId are read from the clock and become the two voucher ids.
        long parentId = AppUtils.getCurrentMillis();

        Hkb_voucher[] hkb_vouchers = new Hkb_voucher[2];
        // The income voucher passes "0" as its sixth argument while the expense voucher passes
        // parentId. The last argument parses characters 3 and 4 of the formatted date as an
        // integer, so formatDate must put digits at those positions.
        Hkb_voucher incomeVoucher = new Hkb_voucher("Transfer", "0", currentDate, amountPositive, "Transfer for Account Deletion", "0",
                account.getId(), AppUtils.getYearFromDate(currentDate),
                AppUtils.getDayFromDate(currentDate), 1,
                AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(currentDate.substring(3, 5)));

        incomeVoucher.setFlex3("0");
        incomeVoucher.setFlex4("1");
        incomeVoucher.setVch_currency(settings.getCurrency());
        incomeVoucher.setAccountname(account.getTitle());
        incomeVoucher.setUse_case("Transfer");

        // Adding 1 keeps childId distinct from parentId when both calls fall in one millisecond.
        long childId = AppUtils.getCurrentMillis() + 1;
        // Each voucher's ref_no holds the other voucher's id: the income voucher (id parentId)
        // points to childId, and the expense voucher (id childId) points back to parentId.
        incomeVoucher.setId(parentId);
        incomeVoucher.setRef_no(String.valueOf(childId));
        hkb_vouchers[0] = incomeVoucher;

        Hkb_voucher expenseVoucher = new Hkb_voucher("Transfer", "1", currentDate, amountPositive * -1, "Transfer for Account Deletion", String.valueOf(parentId),
                targetAccountId, AppUtils.getYearFromDate(currentDate),
                AppUtils.getDayFromDate(currentDate), 1,
                AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(currentDate.substring(3, 5)));

        expenseVoucher.setFlex3("0");
        expenseVoucher.setFlex4("1");
        expenseVoucher.setVch_currency(settings.getCurrency());
        expenseVoucher.setAccountname(accountName);
        expenseVoucher.setId(childId);
        expenseVoucher.setUse_case("Transfer");
        expenseVoucher.setRef_no(String.valueOf(parentId));
        hkb_vouchers[1] = expenseVoucher;

        // The first voucher's sync value, as set by its constructor, is passed to saveVouchers for
        // the whole pair.
        int sync = hkb_vouchers[0].getSync();
        // The remote path needs both accounts to report 1 from accountSync. If either does not,
        // both vouchers are saved locally with sync 0 and the deletion finishes at once.
        if (VoucherReport.accountSync(targetAccountId)==1 && VoucherReport.accountSync(account.getId())==1){
            // finishDeletion runs only from the success callback, so the account is left unchanged
            // if the voucher save fails; the error goes to the shared onError, which clears
            // loading and closes the dialog.
            BackendSync.saveVouchers(settings, false, sync, new ArrayProvider() {
                @Override
                public <T> T[] onSuccess(T list) {
                    finishDeletion();
                    return null;
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            }, hkb_vouchers);
            // This analytics event is logged as soon as saveVouchers is called, not when it
            // succeeds, and only on the synced path.
            Bundle params = new Bundle();
            params.putString("amount", String.valueOf(amountPositive));
            params.putString("category_name", "");
            params.putString("account_name", accountName);
            params.putString("trx_type", "Transfer");
            params.putString("use_case", "Transfer");

            FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", params);
        } else {

            hkb_vouchers[0].setSync(0);
            hkb_vouchers[0].save();
            hkb_vouchers[1].setSync(0);
            hkb_vouchers[1].save();
            // finishDeletion reaches onSuccess, which dismisses the dialog, before loadingState is
            // cleared on the next line.
            finishDeletion();
            MainActivity.loadingState.setValue(Boolean.FALSE);

        }
    }

    //at this point it's clear we have selected account and will transfer to this target account from default current account
    private void transferToAccount() {
        Log.d("accountname", accountName);
        String currentDate = AppUtils.formatDate(AppUtils.getCurrentDate());

        // Works like transferFromAccount with the sides swapped. For amount 120, the income of 120
        // goes to targetAccountId under accountName, and the expense of -120 goes to this account
        // under its own title.
        double amountPositive = Math.abs(amount);
        long parentId = AppUtils.getCurrentMillis();

        Hkb_voucher[] hkb_vouchers = new Hkb_voucher[2];
        Hkb_voucher incomeVoucher =
                new Hkb_voucher("Transfer", "0", currentDate, amountPositive, "Transfer for Account Deletion", "0",
                        targetAccountId, AppUtils.getYearFromDate(currentDate),
                AppUtils.getDayFromDate(currentDate), 1,
                AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(currentDate.substring(3, 5)));

        incomeVoucher.setFlex3("0");
        incomeVoucher.setFlex4("1");
        incomeVoucher.setVch_currency(settings.getCurrency());
        incomeVoucher.setAccountname(accountName);
        incomeVoucher.setUse_case("Transfer");

        // The +1 here serves the same purpose as in transferFromAccount, so that the two voucher
        // ids differ.
        long childId = AppUtils.getCurrentMillis() + 1;
        Log.d("hkbitemsid", String.valueOf(parentId));
        incomeVoucher.setId(parentId);
        incomeVoucher.setRef_no(String.valueOf(childId));
        Log.d("hkbitemsid2", String.valueOf(childId));
        hkb_vouchers[0] = incomeVoucher;

        Hkb_voucher expenseVoucher = new Hkb_voucher("Transfer", "1", currentDate, amountPositive * -1, "Transfer for Account Deletion", String.valueOf(parentId),
                account.getId(), AppUtils.getYearFromDate(currentDate),
                AppUtils.getDayFromDate(currentDate), 1,
                AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(currentDate.substring(3, 5)));

        expenseVoucher.setFlex3("0");
        expenseVoucher.setFlex4("1");
        expenseVoucher.setVch_currency(settings.getCurrency());
        expenseVoucher.setAccountname(account.getTitle());
        expenseVoucher.setId(childId);
        expenseVoucher.setUse_case("Transfer");
        expenseVoucher.setRef_no(String.valueOf(parentId));
        hkb_vouchers[1] = expenseVoucher;
        Log.d("transferto", String.valueOf(targetAccountId));
        Log.d("transferfrom",String.valueOf(account.getId()));
        //all looks good, this txn will have two parts, one is income on selected account and other is expense on current account.
        for (int x=0;x<2;x++){
            Log.d("hkbitems",hkb_vouchers[x].toString2());
        }

        int sync = hkb_vouchers[0].getSync();

        // Same rule as in transferFromAccount: both accounts must report 1, otherwise both
        // vouchers are saved locally with sync 0.
        if (VoucherReport.accountSync(targetAccountId)==1 && VoucherReport.accountSync(account.getId())==1){
            BackendSync.saveVouchers(settings, false, sync, new ArrayProvider() {
                @Override
                public <T> T[] onSuccess(T list) {
                    finishDeletion();
                    return null;
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                }
            }, hkb_vouchers);
            // As in transferFromAccount, the event is logged when the save is started, not when it
            // completes.
            Bundle params = new Bundle();
            params.putString("amount", String.valueOf(amountPositive));
            params.putString("category_name", "");
            params.putString("account_name", accountName);
            params.putString("trx_type", "Transfer");
            params.putString("use_case", "Transfer");

            FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", params);
        }
        else{
            hkb_vouchers[0].setSync(0);
            hkb_vouchers[0].save();
            hkb_vouchers[1].setSync(0);
            hkb_vouchers[1].save();
            finishDeletion();
            MainActivity.loadingState.setValue(Boolean.FALSE);

        }

    }

    /**
     * Lists accounts with active=1 other than the one being deleted, then inserts a placeholder
     * with id 0 at index 0, so position 0 never names a real account.
     */
    private void setupAccountSpinner() {
        Hkb_account defAccount = new Hkb_account();
        defAccount.setId((long) 0);
        defAccount.setTitle("Select active account");

        List<Hkb_account> accounts = SugarRecord.find(Hkb_account.class, "active=1 and id != ?",
                String.valueOf(account.getId()));
        accounts.add(0,defAccount);

        ArrayList<String> accountNames = new ArrayList<>();
        for (int x = 0; x < accounts.size(); x++) {
            accountNames.add(accounts.get(x).getTitle());
        }

        final DeleteAccountDialog.AccountAdapter adapter =
                new DeleteAccountDialog.AccountAdapter(getActivity(),
                        (ArrayList<Hkb_account>) accounts);
        //Now adapter is ready to use with spinner object
        accountSpinner.setAdapter(adapter);

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The transfer methods read these two fields when the action button is pressed, so
                // the most recent selection decides the other side of the transfer.
                targetAccountId = adapter.getItem(position).getId();
                accountName = adapter.getItem(position).getTitle();
                Log.d("accountdetails",String.valueOf(targetAccountId) +" "+accountName);
                // Id 0 is the placeholder; choosing it disables the button again, so no transfer
                // can start without a real account.
                if (targetAccountId != 0){
                    actionButton.setEnabled(true);
                    actionButton.setBackgroundColor(Color.parseColor("#FFFDD1D1"));
                    actionButton.setTextColor(Color.parseColor("#FF9D5252"));
                }
                else{
                    actionButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setListeners() {
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // iv_close dismisses without any changes. btn_action starts the deletion, and it can only
        // be clicked once updateMessage or the spinner has enabled it.
        switch (view.getId()) {
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.btn_action:
                beforeAction();
                deleteAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_delete_account, container, false);

        // Order matters here. Arguments must be read before updateMessage uses amount and before
        // setupAccountSpinner uses the account id, and views must be bound before either of them
        // touches them.
        readArguments();
        bindViews(v);
        updateMessage();
        setupAccountSpinner();
        setListeners();

        // The window comes from getDialog(), and the no-title feature is requested before the
        // dialog's content view is set.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return v;
    }

    /**
     * Shows Hkb_account titles in list_item_filter rows, both for the closed spinner and for its
     * drop-down, and keeps its own reference to the list it was given.
     */
    public class AccountAdapter extends ArrayAdapter<Hkb_account> {
        private CheckBox spinnerCheckBox;
        private List<Hkb_account> spinnerItemList = new ArrayList<Hkb_account>();
        private Context context;

        public AccountAdapter(Context context, ArrayList<Hkb_account> spinnerItemList) {
            super(context, R.layout.list_item_filter, R.id.tv_name, spinnerItemList);
            this.context = context;
            this.spinnerItemList = spinnerItemList;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            // Rows are reused when convertView is supplied, so the title and the click listener
            // are set again on every call.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.list_item_filter, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.tv_name);
            text.setText(spinnerItemList.get(position).getTitle());

            // Each drop-down row handles its own click. It sets the spinner's selection, which
            // leads to onItemSelected when the position changes, then calls Spinner's
            // onDetachedFromWindow through reflection to close the popup; any exception from that
            // call is only printed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    accountSpinner.setSelection(position);

                    // closes the open drop-down after a selection
                    try {
                        Method m = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
                        m.setAccessible(true);
                        m.invoke(accountSpinner);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner shows the title at text size 13, with the row's checkbox and
            // divider hidden.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.list_item_filter, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.tv_name);
            text.setTextSize(13);
            spinnerCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            View divider = convertView.findViewById(R.id.view);


            text.setText(spinnerItemList.get(position).getTitle());
            spinnerCheckBox.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);


            return convertView;
        }
    }

    /**
     * Leaves listener null; the null check in the callback's onSuccess allows for that.
     */
    public DeleteAccountDialog() {

    }

}
