package com.jallanex.hk.c.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jallanex.hk.c.R;

public abstract class BaseActivity extends AppCompatActivity {
    private static FragmentManager fragmentManager;
    private static Context appContext;

    public static void replaceWithBackStack(Fragment fragment) {
        FragmentTransaction f = fragmentManager.j();
        f.r(R.id.content_frame, fragment);
        f.h(null);
        f.k();
    }

    public static void replaceWithBackStackCommitAllowingState(Fragment fragment) {
        FragmentTransaction f = fragmentManager.j();
        f.h(null);
        f.r(R.id.content_frame, fragment);
        f.j();
    }

    public static void replaceFragment(Fragment fragment) {
        FragmentTransaction f = fragmentManager.j();
        f.r(R.id.content_frame, fragment);
        f.k();
    }

    public static void replaceWithSettingTag(Fragment fragment) {
        FragmentTransaction f = fragmentManager.j();
        f.s(R.id.content_frame, fragment, "setting");
        f.h(null);
        f.k();
    }

    public static void replaceWithTag(Fragment fragment, String tag) {
        FragmentTransaction f = fragmentManager.j();
        f.s(R.id.content_frame, fragment, tag);
        f.h(null);
        f.k();
    }

    public static FragmentManager currentFragmentManager() {
        return fragmentManager;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void initialize(FragmentManager fragmentManager, Context context) {
        BaseActivity.fragmentManager = fragmentManager;
        BaseActivity.appContext = context;
    }

    public static void clearBackStack() {
        fragmentManager.I0();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            fragmentManager = getSupportFragmentManager();
            appContext = this;
        } catch (Exception e) {
            Log.d("ERROR", e.getMessage().toString());
        }
    }
}
