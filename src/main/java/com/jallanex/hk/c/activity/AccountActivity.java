/*
 * Shows an AddAccountFragment in the content frame through the static replaceFragment helper of
 * BaseActivity, after reading three integer extras from the starting intent. The extras reach the
 * fragment as arguments only when the account type is 3. Any other type starts the fragment with
 * no arguments. Both header icons close the activity.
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
import com.jallanex.hk.c.fragment2.AddAccountFragment;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Read from the "accTypePerson" extra. It stays 0 when the intent has no extras or lacks the
     * key, which sends onCreate down the no-arguments branch.
     */
    private int accountType;

    /**
     * Taken from the "is_category" and "is_account" extras, and 0 when absent. They reach the
     * fragment only when accountType is 3.
     */
    private int isCategory, isAccount;

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            accountType = extras.getInt("accTypePerson", 0);
            isCategory = extras.getInt("is_category", 0);
            isAccount = extras.getInt("is_account", 0);
        }
    }

    private void bindViews() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        leftIcon = findViewById(R.id.icon_left);
        rightIcon = findViewById(R.id.icon_right);
    }

    private void setClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of popping a back stack, so the left icon, the right
        // icon and the back key all close it.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_left:
                onBackPressed();
                break;
            case R.id.icon_right:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because BaseActivity.onCreate stores this activity's
        // fragment manager, which replaceFragment below uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        bindViews();
        readIntentExtras();
        setClickListeners();

        Fragment addAccountFragment = new AddAccountFragment();

        Log.d("accountType", String.valueOf(accountType));
        // Example: accTypePerson 3 and is_category 1 give arguments accountType 3, is_Category 1
        // and is_Account 0, under the keys written here.
        if (accountType == 3) {
            Log.d("checkstatus2", "insideif");
            Bundle args = new Bundle();
            args.putInt("accountType", accountType);
            args.putInt("is_Category", isCategory);
            args.putInt("is_Account", isAccount);
            addAccountFragment.setArguments(args);
            // replaceFragment commits without a back stack entry.
            replaceFragment(addAccountFragment);
        } else {
            Log.d("checkstatus2", "insideelse");
            replaceFragment(addAccountFragment);
        }

    }
}
