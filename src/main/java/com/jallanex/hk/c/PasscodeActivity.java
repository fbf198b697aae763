package com.jallanex.hk.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.fragment2.DeleteAccountFragment;
import com.jallanex.hk.helper.AppPreferences;

/**
 * The PIN lock at start: asks for the PIN that AppPreferences holds and goes on to MainActivity when it
 * matches. Started with setting "account_delete", the right PIN goes on with the deletion that
 * DeleteAccountFragment asked for instead.
 */
public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText passcodeField;
    private TextView errorView;
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        prefs = new AppPreferences(getApplicationContext());
        passcodeField = findViewById(R.id.et_passcode);
        errorView = findViewById(R.id.tv_passcode_error);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (passcodeField.getText().toString().equals(prefs.getPasscode())) {
            if ("account_delete".equals(getIntent().getStringExtra("setting"))) {
                DeleteAccountFragment deleting = (DeleteAccountFragment) BaseActivity.currentFragmentManager()
                        .findFragmentById(R.id.content_frame);
                deleting.confirmListener.onResult(prefs.getUserDetails().get("branch_id"));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            passcodeField.setText("");
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
