/*
 * Hosts IncomeExpenseTransferFragment for one transaction. The transaction type, use case and
 * voucher extras from the launching intent are passed on as the fragment's arguments. Account and
 * category choices arrive through the static transactionListener, which stores them in static
 * fields that onDestroy resets. Leaving through either toolbar icon clears the stored location
 * address.
 */
package com.jallanex.hk.c.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.EventLogger;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.IncomeExpenseTransferFragment;

public class TransactionActivity extends BaseActivity implements View.OnClickListener {


    ImageView leftIcon;

    private ImageView rightIcon;
    AppPreferences sessionManager ;


    /**
     * Static, so these are shared by every instance and readable without a reference to the
     * activity. A value of -1 means nothing has been selected yet.
     */
    public static long selectedAccountId = -1, selectedCategoryId = -1;
    public static int selectedAccountPosition = -1, selectedCategoryPosition = -1;
    public static String selectedAccountName = "", selectedCategoryName = "";
    /**
     * Stays null until resetStaticState first runs, which sets it to "0".
     */
    public  static  String defaultAmount;
    private int transactionType;
    private String useCase, voucher, voucherTo;


    /**
     * Restores the "nothing selected" values; the amount becomes "0" rather than empty.
     */
    private void resetStaticState() {
        selectedAccountId = -1;
        selectedAccountPosition = -1;
        selectedAccountName = "";
        selectedCategoryName = "";
        selectedCategoryId = -1;
        selectedCategoryPosition = -1;
        defaultAmount = "0";
    }

    /**
     * Missing extras fall back to type 1, use case "pay" and empty voucher strings; the empty
     * Bundle lets absent extras take these defaults. If getIntent() returns null, all four fields
     * keep their initial values.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            transactionType = extras.getInt("transaction_type", 1);
            useCase = extras.getString("use_case", "pay");
            voucher = extras.getString("voucher", "");
            voucherTo = extras.getString("voucherTo", "");

        }
    }

    private void bindViews() {
        TabLayout mTab = (TabLayout) findViewById(R.id.tab_layout);

        leftIcon  = (ImageView) findViewById(R.id.icon_left);
        rightIcon = (ImageView) findViewById(R.id.icon_right);
        // Created here, so bindViews must run before any click or back press uses sessionManager.
        sessionManager = new AppPreferences(this);


    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sessionManager.clearLocationAddress();
        Log.d("transactApp", "onBack");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address is cleared, then onBackPressed clears it again as part of normal back
            // handling.
            case R.id.icon_left:
                sessionManager.clearLocationAddress();
                onBackPressed();
                break;
            // Closes through finish(), so the activity's own back handling is not run.
            case R.id.icon_right:
                sessionManager.clearLocationAddress();
                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        readIntentExtras();
        bindViews();
        setClickListeners();
        // Argument keys match the intent extra keys read in readIntentExtras.
        Bundle bundle = new Bundle();
        bundle.putInt("transaction_type", transactionType);
        bundle.putString("use_case", useCase);
        bundle.putString("voucher", voucher);
        bundle.putString("voucherTo", voucherTo);
        Log.d("voucher ", voucher.toString());
        Log.d("voucher to", voucherTo.toString());

        Fragment f = new IncomeExpenseTransferFragment();
        f.setArguments(bundle);
        replaceFragment(f);
    }

   /**
    * onAccountSelected needs id to be a decimal long; Long.parseLong throws NumberFormatException for any
    * other text.
    */
   public static EventLogger transactionListener = new EventLogger() {
        @Override
        public void onCategorySelected(String name, long id, int position) {
            Log.d("transactionDetails" , name + " "+ id + " " + position);
            selectedCategoryName = name;
            selectedCategoryId = id;
            selectedCategoryPosition = position;

        }

        @Override
        public void onAccountSelected(String name, String id, int position) {
            Log.d("transactionDetails" , name + " "+ id + " " + position);
            selectedAccountId = Long.parseLong(id);
            selectedAccountPosition = position;
            selectedAccountName = name;


        }

    };




    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetStaticState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initialize(getSupportFragmentManager(), TransactionActivity.this);
    }
}
