/*
 * Shows the splash layout, resets an old database version, then after one second sends the user to
 * the next screen. The choice depends on stored preferences. When a device id is stored and the
 * internet works, it also depends on the result of BackendSync.validateId. The same decision
 * repeats in several branches: a delete-account flag signs out of Facebook and Google, wipes local
 * data and opens GetStartedActivity; otherwise a set PIN leads to PasscodeActivity, and the main,
 * sign-up or onboarding screen follows. Screens started for result with request 1000 come back
 * through onActivityResult, which reloads data with DataLoader before routing again.
 */
package com.jallanex.hk.c.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jallanex.hk.c.PasscodeActivity;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.DataLoader;
import com.jallanex.hk.helper.StoragePaths;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

public class SplashActivity extends AppCompatActivity {
    /**
     * Preferences read by every routing branch; created in onCreate before the delayed task that
     * uses it runs.
     */
    AppPreferences session;
    /**
     * Reused by several branches for the screen being started; it holds only the most recent
     * intent.
     */
    private Intent intent;

    /**
     * Set only while the SQL scripts run; loadAndNavigate's parameter of the same name shadows
     * this field.
     */
    private ProgressDialog progressDialog;
    @Override
    public void onBackPressed() {
        // back is ignored on the splash screen
    }


    /**
     * Runs the bundled assets 9.sql and then 10.sql against db. Each script is split purely on ';'
     * and each piece runs as its own statement, including whatever text follows the last
     * semicolon. Pieces containing "Expense" run unchanged; all others are upper-cased first. For
     * example, "create table a(x int)" runs as "CREATE TABLE A(X INT)".
     */
    private void runSqlScripts(SQLiteDatabase db) {

        String script = null;
        try {
            script = AppUtils.readStreamAsString(getResources().getAssets().open("9.sql"));

        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] commands = script.split(";");
        if (commands.length > 0) {
            for (int i = 0; i < commands.length; i++) {
                try {
                    // contains() is case-sensitive, so only pieces with that exact spelling keep
                    // their original case, string literals included.
                    if (commands[i].contains("Expense")) {
                        db.execSQL(commands[i]);
                    } else {
                        // Upper-casing covers the whole statement, including any quoted values
                        // inside it.
                        db.execSQL(commands[i].toUpperCase());
                    }
                } catch (Exception e) {
                    // statements that fail are skipped
                }
            }

        }

        // The second script runs after the first, so its statements act on the tables the first
        // one left.
        try {
            script = AppUtils.readStreamAsString(getResources().getAssets().open("10.sql"));

        } catch (IOException e) {
            e.printStackTrace();
        }

        String[] commands1 = script.split(";");
        if (commands.length > 0) {
            for (int i = 0; i < commands1.length; i++) {
                try {
                    if (commands1[i].contains("Expense")) {
                        db.execSQL(commands1[i]);
                    } else {
                        db.execSQL(commands1[i].toUpperCase());
                    }
                } catch (Exception e) {
                    // statements that fail are skipped
                }
            }

        }


    }

    /**
     * Runs DataLoader.loadAll on the computation scheduler and handles the result on the main
     * thread, where it dismisses the given dialog and picks the next screen. The loaded count is
     * ignored; only the fact that loading finished or failed matters.
     */
    private void loadAndNavigate(ProgressDialog progressDialog) {
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The result of loadAll is cast to int only to fit Callable<Integer>; onNext never
                // reads it.
                return (int) DataLoader.loadAll(SplashActivity.this);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer i) {
                        // onError routes through here too, so this is the only place that
                        // dismisses the dialog or navigates.
                        progressDialog.dismiss();
                        // Unlike the delayed task's online branch, this routing has no
                        // delete-account check.
                        if (session.isEnteredToMainActivity())
                        {
                            if (session.getPasscode() != null  && session.isPinSet()){
                                intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                startActivity(intent);
                                onPasscodeShown();
                                // Finishing removes the splash from the back stack, so Back on the
                                // next screen does not return here.
                                finish();

                            } else {
                                Intent i1 = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i1);
                                finish();
                            }
                        }
                        else {
                            if (session.getPasscode() != null  && session.isPinSet()){
                                intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                startActivity(intent);
                                onPasscodeShown();
                                finish();

                            } else
                            if (session.isLoggedIn()) {
                                // Logged in but never reached the main screen, so sign-up is
                                // completed first.
                                intent = new Intent(SplashActivity.this, SignUpActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Neither logged in nor past the main screen: a first-time user
                                // gets onboarding.
                                intent = new Intent(SplashActivity.this, OnBoardActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        onNext(0);
                    }
                });
    }

    /**
     * Request code 1000 is used only by the screens started from the validation error callback.
     * Any result code, including a cancel, triggers the reload and routing; other request codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1000){
            // A fresh dialog for loadAndNavigate to dismiss; it is a local and shadows the field.
            ProgressDialog progressDialog = new ProgressDialog(this);
            loadAndNavigate(progressDialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // permitAll removes StrictMode penalties on this thread. The database opens and script
        // runs below happen on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new AppPreferences(getApplicationContext());
        session.isHasRegistered();
        // Drawing the system bar background and setting the status bar colour both need API 21 or
        // higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        try {
            // Any version of 8 or lower is set straight to 10 without running scripts. For
            // example, 8 becomes 10, while 9 stays 9 and so never meets the "== 10" check that
            // later runs the scripts.
            final SQLiteDatabase db = MyApplication.getDatabase().getWritableDatabase();
            if (db.getVersion() <= 8) {
                db.setVersion(10);
            }
            // Closed here because the delayed task reopens the database by path.
            db.close();
        } catch (Exception e) {

            // A failure is only logged; startup continues to the delayed routing.
            e.printStackTrace();
        }
        // This Handler uses the main looper, so the routing below runs on the UI thread 1000 ms
        // after onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                // With no stored device id, validation is skipped entirely and the final else
                // branch decides.
                if (!session.getDeviceId().equalsIgnoreCase("")) {


                    // Both checks must pass before the backend is asked. If a network is connected
                    // but isOnline fails, the branch at the first inner else runs; with no network
                    // at all, the outer else runs.
                    if (NetworkUtils.isNetworkConnected(SplashActivity.this))
                        if (NetworkUtils.isOnline(SplashActivity.this)) { // check if internet is working


                            // The result arrives through onSuccess or onError; each branch starts
                            // the next screen itself.
                            BackendSync.validateId(session, new ArrayProvider() {
                                @Override
                                public <T> T[] onSuccess(T t) {
                                    // One-time upgrade for logged-in users: the scripts run only
                                    // when the version is 10 and the updated flag is unset. The
                                    // flag is set only after runSqlScripts returns, so an
                                    // exception before that leaves it unset and the next launch
                                    // tries again.
                                    if (session.isLoggedIn()) {
                                        try {
                                            SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                                            if (db.getVersion() == 10 && !(session.isUpdated())) {
                                                // The dialog is shown and dismissed within this same
                                                // main-thread call, with the scripts running in
                                                // between.
                                                progressDialog = ProgressDialog.show(SplashActivity.this, "", "Please wait", true);

                                                runSqlScripts(db);
                                                session.setUpdated(Boolean.TRUE);
                                                progressDialog.dismiss();
                                            }
                                            db.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A deleted account signs out of Facebook and Google, wipes
                                    // local data and preferences, and restarts at
                                    // GetStartedActivity.
                                    if (session.getDeleteAccountStatus().equalsIgnoreCase("true")){
                                        LoginManager.getInstance().logOut();

                                        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                                        com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(SplashActivity.this, googleSignInOptions).signOut();
                                        AppUtils.deleteAllData(getApplicationContext());
                                        session.clearAll();
                                        Intent intent = new Intent(SplashActivity.this, GetStartedActivity.class);
                                        startActivity(intent);
                                        finish();

                                    } else
                                    if (session.isEnteredToMainActivity())
                                    {
                                        if (session.getPasscode() != null && session.isPinSet()){
                                            intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                            startActivity(intent);
                                            onPasscodeShown();

                                        } else {
                                            Log.d("InsideELse", "checkkk");
                                            Intent i1 = new Intent(SplashActivity.this, MainActivity.class);
                                            startActivity(i1);
                                        }
                                        // Finishes after either inner branch.
                                        finish();
                                    }


                                    else {
                                        if (session.getPasscode() != null  && session.isPinSet()){
                                            intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                            startActivity(intent);
                                            onPasscodeShown();
                                            finish();

                                        } else
                                        if (session.isLoggedIn()) {
                                            intent = new Intent(SplashActivity.this, SignUpActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            intent = new Intent(SplashActivity.this, OnBoardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                    // No array is produced; onSuccess always returns null.
                                    return null;
                                }

                                @Override
                                public void onError(String s) {
                                    Log.d("Expired", s);

                                    // Error text "400" opens email verification; any other error
                                    // opens the passcode screen when a PIN is set, else MainActivity.
                                    // Email verification and MainActivity go through
                                    // onActivityResult afterwards.
                                    if (s.equalsIgnoreCase("400")) {
                                        Intent i1 = new Intent(SplashActivity.this, VerifyEmailActivity.class);
                                        startActivityForResult(i1, 1000);
                                    }
                                    else if (session.getPasscode() != null && session.isPinSet()) {
                                        intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                        startActivity(intent);
                                        onPasscodeShown();
                                        finish();
                                    }
                                    else {
                                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivityForResult(i, 1000);
                                    }
                                }


                            });

                        } else {
                            // Reached when a network is connected but isOnline reports no working
                            // internet. Routing uses only local state here.
                            if (session.getDeleteAccountStatus().equalsIgnoreCase("true")){
                                LoginManager.getInstance().logOut();

                                GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                                com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(SplashActivity.this, googleSignInOptions).signOut();
                                AppUtils.deleteAllData(getApplicationContext());
                                session.clearAll();
                                Intent intent = new Intent(SplashActivity.this, GetStartedActivity.class);
                                startActivity(intent);

                            } else {
                                // Offline, a set PIN is still asked before the main screen.
                                Intent i2 = new Intent(SplashActivity.this, session.getPasscode() != null && session.isPinSet()
                                        ? PasscodeActivity.class : MainActivity.class);
                                startActivity(i2);
                            }
                            // Finishes after either branch, including the delete-account path.
                            finish();

                        }
                    else {
                        // No network connection at all; this is handled the same way as the
                        // not-online case above.
                        if (session.getDeleteAccountStatus().equalsIgnoreCase("true")){
                            LoginManager.getInstance().logOut();

                            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
                            com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(SplashActivity.this, googleSignInOptions).signOut();
                            AppUtils.deleteAllData(getApplicationContext());
                            session.clearAll();
                            Intent intent = new Intent(SplashActivity.this, GetStartedActivity.class);
                            startActivity(intent);

                        } else {
                            Intent i2 = new Intent(SplashActivity.this, session.getPasscode() != null && session.isPinSet()
                                    ? PasscodeActivity.class : MainActivity.class);
                            startActivity(i2);
                        }
                        finish();
                    }

                } else {

                    // No device id: there is no validation and no delete-account check. Logged-in
                    // users still get the one-time script upgrade before routing.
                    if (session.isLoggedIn()) {
                        try {
                            SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                            if (db.getVersion() == 10 && !(session.isUpdated())) {
                                progressDialog = ProgressDialog.show(SplashActivity.this, "", "Please wait", true);

                                runSqlScripts(db);
                                session.setUpdated(Boolean.TRUE);
                                progressDialog.dismiss();
                            }
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (session.isEnteredToMainActivity())
                    {
                        if (session.getPasscode() != null  && session.isPinSet()){
                            intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                            startActivity(intent);
                            onPasscodeShown();
                            finish();

                        } else {
                            Intent i1 = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(i1);
                            finish();
                        }
                    }

                    else {
                        if (session.getPasscode() != null  && session.isPinSet()){
                            intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                            startActivity(intent);
                            onPasscodeShown();
                            finish();

                        } else
                        if (session.isLoggedIn()) {
                            intent = new Intent(SplashActivity.this, SignUpActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            intent = new Intent(SplashActivity.this, OnBoardActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
            }
        }, 1000);
    }

    private void onPasscodeShown() {
    }

}
