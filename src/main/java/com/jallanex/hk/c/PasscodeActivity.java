package com.jallanex.hk.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.helper.AppPreferences;

/**
 * The PIN lock at start: asks for the PIN that AppPreferences holds and goes on to MainActivity when it
 * matches.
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
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            passcodeField.setText("");
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
