package com.jallanex.hk.c.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallanex.hk.c.R;
import com.jallanex.hk.helper.AppPreferences;

/**
 * Shown when the backend answers the device check with "verify your e-mail" (400): names the address
 * and returns to the caller once the user continues.
 */
public class VerifyEmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        TextView emailView = findViewById(R.id.tv_verify_email);
        emailView.setText(new AppPreferences(getApplicationContext()).getUserDetails().get("email"));
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
