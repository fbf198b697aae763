/*
 * Shows the activity_nit layout and then, from onCreate, passes a new NitListFragment to the
 * static BaseActivity.replaceFragment. The layout is set first, and the activity keeps no state of
 * its own.
 */
package com.jallanex.hk.c.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.fragment2.NitListFragment;

public class NitActivity extends AppCompatActivity {

    public void initServices() {
        BaseActivity.replaceFragment(new NitListFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nit);
        initServices();

    }
}
