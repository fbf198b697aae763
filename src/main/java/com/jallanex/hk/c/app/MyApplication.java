package com.jallanex.hk.c.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.jallanex.hk.c.receiver.NetworkChangeReceiver;
import com.jallanex.hk.helper.StoragePaths;
import com.orm.SugarContext;
import com.orm.SugarDb;

/**
 * The application: Sugar ORM, the default FirebaseApp, the Facebook SDK, the Volley queue shared by every
 * backend call, the app typefaces by weight, and the connectivity state that NetworkChangeReceiver feeds.
 */
public class MyApplication extends Application {

    /** Connectivity state: true when a network is connected. MainActivity observes it. */
    public static MutableLiveData<Boolean> networkConnectedLiveData = new MutableLiveData<>();

    private static MyApplication instance;
    private static Database database;

    /** Font files by weight: 0 regular, 1 medium, 2 semi-bold, 3 bold/black, 4 light. */
    private static final String[] FONTS = {"fonts/Poppins-Regular.otf", "fonts/Poppins-Medium.otf",
            "fonts/Poppins-SemiBold.otf", "fonts/Poppins-Black.otf", "fonts/Poppins-Light.otf"};
    private final Typeface[] typefaces = new Typeface[FONTS.length];

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A helper opened by an earlier Application instance (tests start one per run) points at
        // that instance's files.
        database = null;
        SugarContext.init(this);
        StoragePaths.init(this);
        // Local options: no google-services file here, and every Firebase call needs a default app.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSyLocalKey0000000000000000000000000")
                    .setProjectId("pocket-ledger-local")
                    .setGcmSenderId("000000000000")
                    .build());
        }
        FacebookSdk.sdkInitialize(this);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The Sugar database file (same name, version and schema), opened through its own helper. */
    public static synchronized Database getDatabase() {
        if (database == null) {
            database = new Database(instance);
        }
        return database;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /** The typeface of the given weight (out-of-range weights give the regular one). */
    public Typeface getTypeface(int fontWeight) {
        int index = fontWeight >= 0 && fontWeight < FONTS.length ? fontWeight : 0;
        if (typefaces[index] == null) {
            typefaces[index] = Typeface.createFromAsset(getAssets(), FONTS[index]);
        }
        return typefaces[index];
    }

    /** A second helper over Sugar's database file; closing its connection leaves Sugar's own open. */
    public static class Database extends SugarDb {
        Database(Context context) {
            super(context);
        }

        public SQLiteDatabase openDatabase() {
            return getWritableDatabase();
        }
    }
}
