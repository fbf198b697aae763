/*
 * Gives subclasses static fragment helpers that act on one shared FragmentManager and always
 * target the container R.id.content_frame. onCreate stores the creating activity's manager and the
 * activity itself in static fields, so the helpers act on the most recently created BaseActivity;
 * initialize can set both directly. onDestroy clears each field only while it still points at this
 * activity, so destroying an older activity leaves a newer one's values in place. While the
 * manager is null, each helper that begins a transaction throws NullPointerException.
 */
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

    /**
     * Adds the replace to the back stack, so back restores the fragment it replaced.
     */
    public static void replaceWithBackStack(Fragment fragment) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.content_frame, fragment);
        f.addToBackStack(null);
        f.commit();
    }

    /**
     * The order of addToBackStack and replace makes no difference, since both are recorded before
     * the commit. commitAllowingStateLoss lets the transaction run even after state has been
     * saved.
     */
    public static void replaceWithBackStackCommitAllowingState(Fragment fragment) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.addToBackStack(null);
        f.replace(R.id.content_frame, fragment);
        f.commitAllowingStateLoss();
    }

    /**
     * Adds no back stack entry, so back does not bring the replaced fragment back.
     */
    public static void replaceFragment(Fragment fragment) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.content_frame, fragment);
        f.commit();
    }

    public static void replaceWithSettingTag(Fragment fragment) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        // The "setting" tag lets findFragmentByTag("setting") find this fragment later.
        f.replace(R.id.content_frame, fragment, "setting");
        f.addToBackStack(null);
        f.commit();
    }

    public static void replaceWithTag(Fragment fragment, String tag) {
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.content_frame, fragment, tag);
        f.addToBackStack(null);
        f.commit();
    }

    /**
     * Alias of replaceWithBackStack.
     */
    public static void openFragment(Fragment fragment) {
        replaceWithBackStack(fragment);
    }

    /** Builds the fragment in the content frame again, so that it shows fresh data. */
    public static void refreshData() {
        Fragment current = fragmentManager.findFragmentById(R.id.content_frame);
        if (current != null) {
            // in one transaction the fragment library folds a detach and attach into nothing
            fragmentManager.beginTransaction().detach(current).commitNowAllowingStateLoss();
            fragmentManager.beginTransaction().attach(current).commitNowAllowingStateLoss();
        }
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

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. popBackStack is asynchronous, so
     * the stack is empty only once pending transactions have run.
     */
    public static void clearBackStack() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // If super.onCreate throws, the catch logs the error and neither static field is
            // updated.
            fragmentManager = getSupportFragmentManager();
            appContext = this;
        } catch (Exception e) {
            Log.d("ERROR", e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // This check keeps a newer activity's manager in place when an older activity is destroyed
        // later.
        if (fragmentManager == getSupportFragmentManager()) {
            fragmentManager = null;
        }
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }
}
