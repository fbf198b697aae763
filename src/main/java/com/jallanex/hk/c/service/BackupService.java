/*
 * Runs a foreground service that uploads every locally cached record to the backend, one record at
 * a time. onStartCommand posts the ongoing notification, refreshes DataCache, snapshots its seven
 * lists and starts runStage at the first stage. runStage uploads the record at recordIndex in
 * currentStage and hands BackendSync the shared callback. Each success moves recordIndex forward
 * and re-enters runStage, so the uploads form a strict chain through accounts, categories, events,
 * budgets, goals, goal transactions and vouchers. An error stops the chain where it is.
 */
package com.jallanex.hk.c.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.DataCache;
import com.jallanex.hk.c.repository.BackendSync;

import java.util.List;

public class BackupService extends Service {

    /**
     * Assigned only in onStartCommand and read by onDestroy, so cancelling notifications relies on
     * the service having been started first.
     */
    NotificationManager nm;
    DataCache repository;
    /**
     * These lists are snapshots taken from DataCache after a refresh at each start; runStage reads
     * them by recordIndex.
     */
    public List<Hkb_account> accounts;
    public List<Hkb_category> categories;
    public List<Hkb_event> events;
    public List<Hkb_budget> budgets;
    public List<Hkb_goal> goals;
    public List<Hkb_goal_trx> g_trx;
    public List<Hkb_voucher> vouchers;
    /**
     * Names the stage whose record is awaiting upload. The success callback re-enters runStage
     * with this value, so it must be set before each upload is issued.
     */
    String currentStage;
    /**
     * Index of the next record in the current stage. All stages share it, and it goes back to 0
     * whenever a stage is exhausted and at each start.
     */
    int recordIndex = 0;
    /**
     * On success, recordIndex advances and runStage re-enters currentStage, so the next upload
     * starts only after the previous one reports back. On failure the chain stops and recordIndex
     * and currentStage are left unchanged.
     */
    ArrayProvider callback = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T result) {

            // Each acknowledged upload lowers the cache's pending count and posts true.
            // LiveData.setValue must run on the main thread, so BackendSync is expected to deliver
            // this callback there.
            repository.decrementPending();
            MainActivity.backupStateLiveData.setValue(true);
            recordIndex++;
            runStage(currentStage);
            return null;
        }

        @Override
        public void onError(String message) {
            // An empty message still posts the failed state, but without a toast.
            if (!message.equalsIgnoreCase(""))
                MainActivity.toastMessageLiveData.setValue(message);
            MainActivity.backupStateLiveData.setValue(false);

        }
    };

    // Uploads the records of a stage one at a time; each success advances to the next record,
    // and an exhausted stage moves on to the following one.
    public void runStage(String type) {
        // Stages are matched case-insensitively against backupStages entries 0 to 6, in a fixed
        // order, so the array needs at least seven entries. A type that matches none of them does
        // nothing.
        if (type.equalsIgnoreCase(AppConstants.backupStages[0])) {

            if (accounts.size() > 0) {
                // When recordIndex equals the size, every record in this stage has been
                // acknowledged. For example, with 3 accounts the uploads run at recordIndex = 0, 1
                // and 2, and the fourth entry moves on to the next stage.
                if (recordIndex == accounts.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[1];
                    runStage(AppConstants.backupStages[1]);
                    return;
                }
                // This stage passes the service itself as context, while the later stages pass
                // BaseActivity.getAppContext(). Every stage passes false and the same callback.
                BackendSync.uploadAccount(this, accounts.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                // An empty list skips straight to the next stage and leaves recordIndex alone,
                // which is already 0 because it is reset whenever a stage completes. If every list
                // is empty, the calls cascade through all seven stages and end at vouchers without
                // a single upload.
                currentStage = AppConstants.backupStages[1];
                runStage(AppConstants.backupStages[1]);
            }
        } else if (type.equalsIgnoreCase(AppConstants.backupStages[1])) {

            if (categories.size() > 0) {
                // Setting currentStage inside the stage, and not only in the caller, keeps the
                // callback's re-entry pointed at this stage however it was reached.
                currentStage = AppConstants.backupStages[1];
                if (recordIndex == categories.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[2];
                    runStage(AppConstants.backupStages[2]);
                    return;
                }
                BackendSync.uploadCategory(BaseActivity.getAppContext(), categories.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                currentStage = AppConstants.backupStages[2];
                runStage(AppConstants.backupStages[2]);

            }

        } else if (type.equalsIgnoreCase(AppConstants.backupStages[2])) {

            if (events.size() > 0) {
                currentStage = AppConstants.backupStages[2];
                if (recordIndex == events.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[3];
                    runStage(AppConstants.backupStages[3]);
                    return;
                }
                BackendSync.uploadEvent(BaseActivity.getAppContext(), events.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                currentStage = AppConstants.backupStages[3];
                runStage(AppConstants.backupStages[3]);
            }

        } else if (type.equalsIgnoreCase(AppConstants.backupStages[3])) {

            if (budgets.size() > 0) {
                currentStage = AppConstants.backupStages[3];
                if (recordIndex == budgets.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[4];
                    runStage(AppConstants.backupStages[4]);
                    return;
                }
                BackendSync.uploadBudget(BaseActivity.getAppContext(), budgets.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                currentStage = AppConstants.backupStages[4];
                runStage(AppConstants.backupStages[4]);

            }

        } else if (type.equalsIgnoreCase(AppConstants.backupStages[4])) {

            if (goals.size() > 0) {
                currentStage = AppConstants.backupStages[4];
                if (recordIndex == goals.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[5];
                    runStage(AppConstants.backupStages[5]);
                    return;
                }
                BackendSync.uploadGoal(BaseActivity.getAppContext(), goals.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                currentStage = AppConstants.backupStages[5];
                runStage(AppConstants.backupStages[5]);
            }
        } else if (type.equalsIgnoreCase(AppConstants.backupStages[5])) {
            if (g_trx.size() > 0) {
                currentStage = AppConstants.backupStages[5];
                if (recordIndex == g_trx.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[6];
                    runStage(AppConstants.backupStages[6]);
                    return;
                }
                BackendSync.uploadGoalTrx(BaseActivity.getAppContext(), g_trx.get(recordIndex), new AppPreferences(this), false, callback);

            } else {
                currentStage = AppConstants.backupStages[6];

                runStage(AppConstants.backupStages[6]);


            }
        } else if (type.equalsIgnoreCase(AppConstants.backupStages[6])) {
            // Vouchers is the last stage, so its exhausted branch resets recordIndex and returns
            // without starting anything further. The chain ends there, and runStage itself never
            // stops the service.
            if (vouchers.size() > 0) {
                currentStage = AppConstants.backupStages[6];
                if (recordIndex == vouchers.size()) {
                    recordIndex = 0;
                    currentStage = AppConstants.backupStages[6];
                    return;
                }

                // For vouchers the record is the last argument rather than the second.
                BackendSync.uploadVouchers(BaseActivity.getAppContext(), new AppPreferences(this), false, callback, vouchers.get(recordIndex));

            } else {
                currentStage = AppConstants.backupStages[6];

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification first, then cancels every notification posted
        // through nm.
        stopForeground(true);
        nm.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "inputExtra" string becomes the notification text; if the extra is absent, the text
        // is null.
        String input = intent.getStringExtra("inputExtra");
        Intent notificationIntent = new Intent(this, MainActivity.class);


        // Up to Android 11 (R) FLAG_UPDATE_CURRENT is used. From Android 12 a PendingIntent must
        // declare its mutability, so FLAG_MUTABLE is used instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_MUTABLE);
        String NOTIFICATION_CHANNEL_ID = "backupRecordsId";
        String NOTIFICATION_CHANNEL_NAME = "backupRecordChannelName";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle("Records backup in progress");
        notificationBuilder.setContentText(input);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_app);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification can only be shown on an existing channel, so the channel
        // is created before startForeground posts the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            nm.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        }
        // Uses ID 1 for the ongoing notification; onDestroy removes it.
        startForeground(1, notification);

        repository = DataCache.getInstance();
        // Refreshes before the getters so the snapshots reflect the currently stored records.
        repository.refresh();


        accounts = repository.getAccounts();
        categories = repository.getCategories();
        events = repository.getEvents();
        budgets = repository.getBudgets();
        goals = repository.getGoals();
        g_trx = repository.getGoalTrx();
        vouchers = repository.getVouchers();

        // Resetting the index and stage means each start command begins the backup again from the
        // first account.
        recordIndex = 0;
        currentStage = AppConstants.backupStages[0];
        runStage(AppConstants.backupStages[0]);


        // With START_NOT_STICKY, a killed process does not get the service recreated, so an
        // interrupted backup does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
