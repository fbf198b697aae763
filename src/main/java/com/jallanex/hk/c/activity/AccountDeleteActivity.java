/*
 * Puts DeleteAccountFeedbackFragment into the content frame as soon as the activity is created,
 * using this activity's own support fragment manager rather than the BaseActivity helpers. While
 * that fragment is shown, the back key only writes a log line.
 */
package com.jallanex.hk.c.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.fragment2.DeleteAccountFeedbackFragment;
import com.jallanex.hk.helper.AppPreferences;

public class AccountDeleteActivity extends AppCompatActivity {


    public void showDeleteFragment() {
        AppPreferences session = new AppPreferences(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new DeleteAccountFeedbackFragment());
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of the transaction being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment f= getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Any other fragment, or an empty frame, gets the default back handling.
        if(f instanceof DeleteAccountFeedbackFragment){
            Log.i("BACK PRESSED","BACK PRESSED");
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        showDeleteFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("destroy", "AccountDeleteAct");
    }



}
