/*
 * Runs a foreground Android service that downloads backed-up records one workflow at a time and
 * saves them into the local database. requestWorkFlow asks BackupRestoreClient for a page of the
 * current workflow, starting at an offset. The listener hands each response to restoreRecords,
 * which saves the page and calls requestWorkFlow again for either the next page or the next name
 * in AppConstants.WORKFLOW_NAMES. The counters and the current workflow name are shared state:
 * they are written to AppPreferences after each response and on error, and read back in onCreate
 * so that a later start resumes where the last one stopped. Progress and the paused or finished
 * outcome reach the UI through AlmostThereFragment.progressState and pausedState. The chain ends
 * when a TRANSACTION response has no records, or when the client reports an error.
 */
package com.jallanex.hk.c.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.fragment.signup.AlmostThereFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.i.workflow.WorkflowResponse;
import com.jallanex.hk.c.repository.BackupRestoreClient;

import java.util.ArrayList;

/**
 * Started service rather than bound, since onBind returns null; all restore state lives in the
 * fields below between one response and the next request.
 */
public class RestoreService extends Service {
    BackupRestoreClient restoreApi;
    /**
     * Running count of records handled across all workflows. It feeds the progress shown by
     * AlmostThereFragment.progressState.
     */
    public int totalWorkFlowCount = 0;
    /**
     * Carried through preferences together with the other counters in onCreate, onError and
     * restoreRecords.
     */
    public int totalRecordsCount = 0;
    /**
     * Records handled so far in the current workflow, summed over its pages. It is also the offset
     * of the next page request, and it is reset to 0 whenever the workflow changes.
     */
    public int workFlowCurrentCount;
    /**
     * Name sent with each fetch. It is loaded from preferences in onCreate and replaced from
     * AppConstants.WORKFLOW_NAMES when a workflow finishes or comes back empty.
     */
    public String currentWorkFlow = "";
    /**
     * Position of currentWorkFlow in AppConstants.WORKFLOW_NAMES. It is pre-incremented before
     * each lookup, so it stays in step with the name being fetched.
     */
    public int workFlowCurrentIndex = 0;
    int apiCallCount = 0;
    private AppPreferences preferences;
    NotificationManager notificationManager;
    /**
     * Callback passed to every fetch. A response continues the chain through restoreRecords; an
     * error pauses the restore, saves the counters and stops the service.
     */
    ArrayProvider listener = new ArrayProvider() {
        @Override
        public <T> T[] onSuccess(T response) {
            // The generic response is cast without a check, so the client must deliver a
            // WorkflowResponse here.
            WorkflowResponse mWorkflowResponse = (WorkflowResponse) response;
            Log.d("restorebackup", mWorkflowResponse.getTotalCount() + mWorkflowResponse.getWorkflow() + " in total");
            restoreRecords(mWorkflowResponse);
            return null;
        }

        @Override
        public void onError(String message) {
            // A value of true on pausedState tells AlmostThereFragment that the restore stopped
            // early. The counters saved below let onCreate pick up at the same workflow and offset
            // on the next start.
            AlmostThereFragment.pausedState.setValue(true);
            preferences.setWorkflowTotalCount(totalWorkFlowCount);
            preferences.setWorkflowCurrentCount(workFlowCurrentCount);
            preferences.setWorkflowCurrentName(currentWorkFlow);
            preferences.setWorkflowCurrentIndex(workFlowCurrentIndex);
            preferences.setWorkflowTotalRecord(totalRecordsCount);
            stopSelf();
        }
    };

    /**
     * Saves one page of records for the workflow named in the response, updates the counters and
     * requests what comes next. ACCOUNT, EVENT, BUDGET, CATEGORY, SAVING and SAVING_TRANSACTION
     * follow one pattern. When the count for the workflow reaches getTotalCount(), the index moves
     * to the next name. After the last record of the page, one request is made: for the same
     * workflow at the new offset, or for the next workflow at 0. An empty page skips straight to
     * the next workflow. TRANSACTION never advances; it keeps paging until an empty response ends
     * the restore.
     */
    public void restoreRecords(WorkflowResponse mWorkflowResponse) {

        if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("ACCOUNT")) {
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());
            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    // Each element is written back to JSON and parsed again so that Gson builds a
                    // typed Hkb_account from the generic element. The other workflows repeat this
                    // with their own entity class.
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "Account @ " + k + " " + recordJson);
                    Hkb_account mHkbAccount = new Gson().fromJson(recordJson, Hkb_account.class);
                    mHkbAccount.setSync(1);
                    mHkbAccount.save();
                    // sizeOfCurrentRecords starts at the page size and drops by one per record, so
                    // it reaches 0 on the last element and the request below fires once per page.
                    sizeOfCurrentRecords--;
                    totalWorkFlowCount++;
                    workFlowCurrentCount += 1;
                    // getTotalCount() is compared with the count summed over all pages of this
                    // workflow. Example: with a total of 3, a first page of 2 leaves the count at
                    // 2, and the request asks for ACCOUNT at offset 2. The next page of 1 brings
                    // the count to 3, resets it to 0 and moves the index from i to i+1, so the
                    // request asks for WORKFLOW_NAMES[i+1] at offset 0.
                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                        Log.d("restoredWorkflow", "currentWorkFlow " + currentWorkFlow + " workFlowCurrentCount " + workFlowCurrentCount + " size " + sizeOfCurrentRecords);
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "account api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                // An empty page means this workflow has nothing more to restore, so the next
                // workflow is requested from offset 0.
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("EVENT")) {
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            Log.d("EventsRestoreSize",String.valueOf(sizeOfCurrentRecords));
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());

            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "Event @ " + k + " " + recordJson);
                    Hkb_event mHkbEvent = new Gson().fromJson(recordJson, Hkb_event.class);
                    mHkbEvent.setSync(1);
                    mHkbEvent.save();
                    sizeOfCurrentRecords--;
                    totalWorkFlowCount++;
                    workFlowCurrentCount += 1;
                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "event api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("BUDGET")) {
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());
            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "Budget @ " + k + " " + recordJson);
                    Hkb_budget mHkbBudget = new Gson().fromJson(recordJson, Hkb_budget.class);
                    mHkbBudget.setSync(1);
                    mHkbBudget.save();
                    sizeOfCurrentRecords--;
                    totalWorkFlowCount++;
                    workFlowCurrentCount += 1;
                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "budget api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("CATEGORY")) {

            // Default categories arrive with each CATEGORY response and are saved before the
            // user's categories. They are not added to totalWorkFlowCount or workFlowCurrentCount,
            // so they change neither progress nor paging.
            int defaultCategorySize = mWorkflowResponse.getDefaultCategories().size();
            ArrayList<Object> defaultCategoryRecords = ((ArrayList) mWorkflowResponse.getDefaultCategories());
            if (defaultCategorySize > 0) {
                for (int k = 0; k < defaultCategorySize; k++) {
                    String recordJson = new Gson().toJson(defaultCategoryRecords.get(k));
                    Hkb_category mHkbCategory = new Gson().fromJson(recordJson, Hkb_category.class);
                    mHkbCategory.setSync(1);
                    mHkbCategory.save();
                }
            }

            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());

            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "Category @ " + k + " " + recordJson);
                    Hkb_category mHkbCategory = new Gson().fromJson(recordJson, Hkb_category.class);
                    mHkbCategory.setSync(1);
                    mHkbCategory.save();
                    sizeOfCurrentRecords--;
                    totalWorkFlowCount++;
                    workFlowCurrentCount += 1;
                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "category api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("SAVING")) {
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            Log.d("restorebackup", "goal count" + sizeOfCurrentRecords);
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());
            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "SavingGoal @ " + k + " " + recordJson);
                    Gson gson = new Gson();
                    Hkb_goal mHkbSavingGoal;
                    // A record that fails to parse or save is logged and still counted. This lets
                    // the counter reach getTotalCount() and the chain go on rather than stall on
                    // one bad record; the two transaction branches below do the same.
                    try {
                        mHkbSavingGoal = gson.fromJson(recordJson, Hkb_goal.class);
                        mHkbSavingGoal.setSync(1);
                        mHkbSavingGoal.save();
                        sizeOfCurrentRecords--;
                        totalWorkFlowCount++;
                        workFlowCurrentCount += 1;
                    } catch (Exception e) {
                        Log.e("restorebackup", "saving goal restore failed", e);
                        sizeOfCurrentRecords--;
                        totalWorkFlowCount++;
                        workFlowCurrentCount += 1;
                    }
                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "goal api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("SAVING_TRANSACTION")) {
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();
            Log.d("restorebackup", "saving goal size" + sizeOfCurrentRecords);
            ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());
            if (sizeOfCurrentRecords > 0) {
                for (int k = 0; k < currentRecords.size(); k++) {
                    String recordJson = new Gson().toJson(currentRecords.get(k));
                    Log.d("restoredData", "Saving Transaction @ " + k + " " + recordJson);
                    Gson gson = new Gson();
                    Hkb_goal_trx hkb_saving_goal_trx;
                    try {
                        hkb_saving_goal_trx = gson.fromJson(recordJson, Hkb_goal_trx.class);
                        hkb_saving_goal_trx.setSync(1);
                        hkb_saving_goal_trx.save();
                        sizeOfCurrentRecords--;
                        totalWorkFlowCount++;
                        workFlowCurrentCount += 1;
                    } catch (Exception e) {
                        Log.e("restorebackup", "saving transaction restore failed", e);
                        sizeOfCurrentRecords--;
                        totalWorkFlowCount++;
                        workFlowCurrentCount += 1;
                    }

                    if (mWorkflowResponse.getTotalCount() == workFlowCurrentCount) {
                        workFlowCurrentCount = 0;
                        currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                    }
                    AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                    if (sizeOfCurrentRecords == 0) {
                        Log.d("restoreapicall", "goaltrx api call");
                        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                    }
                }
            } else {
                workFlowCurrentCount = 0;
                currentWorkFlow = AppConstants.WORKFLOW_NAMES[++workFlowCurrentIndex];
                requestWorkFlow(currentWorkFlow, 0);
            }
        } else if (mWorkflowResponse.getWorkflow().equalsIgnoreCase("TRANSACTION")) {
            // TRANSACTION is handled as the last workflow: the index never changes, and each
            // non-empty page asks for more of currentWorkFlow at offset workFlowCurrentCount.
            int sizeOfCurrentRecords = mWorkflowResponse.getRecords().size();

            if (mWorkflowResponse.getRecords().size() > 0) {
                for (int t = 0; t < sizeOfCurrentRecords; t++) {
                    Log.d("hkbVoucherString", mWorkflowResponse.getRecords().get(t).toString());
                }
                ArrayList<Object> currentRecords = ((ArrayList) mWorkflowResponse.getRecords());

                // Element 0 exists here because the enclosing branch requires a non-empty list.
                Log.d("restorebackup", new Gson().toJson(currentRecords.get(0)));
                if (sizeOfCurrentRecords > 0) {
                    for (int k = 0; k < currentRecords.size(); k++) {
                        String recordJson = new Gson().toJson(currentRecords.get(k));
                        Log.d("restoredData", "Transaction @ " + k + " " + recordJson);
                        Gson gson = new Gson();
                        Hkb_voucher mHkbVoucher;

                        try {
                            mHkbVoucher = gson.fromJson(recordJson, Hkb_voucher.class);
                            mHkbVoucher.setSync(1);
                            mHkbVoucher.save();
                            sizeOfCurrentRecords--;
                            totalWorkFlowCount++;
                            workFlowCurrentCount += 1;

                        } catch (Exception e) {
                            Log.e("restorebackup", "transaction restore failed", e);
                            sizeOfCurrentRecords--;
                            totalWorkFlowCount++;
                            workFlowCurrentCount += 1;
                        }
                        // Counters are saved after each transaction record, not only at the end of
                        // the method, so progress through a long page survives if the service
                        // stops partway.
                        preferences.setWorkflowTotalCount(totalWorkFlowCount);
                        preferences.setWorkflowCurrentCount(workFlowCurrentCount);
                        AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                        if (sizeOfCurrentRecords == 0) {
                            apiCallCount++;
                            Log.d("restoreapicall", "transaction api call");
                            requestWorkFlow(currentWorkFlow, workFlowCurrentCount);
                        }
                    }
                }
            } else {
                // No transactions left: the restore is complete
                Log.d("backuprestorestop", "stop service");
                // Reports success to the fragment, which reads false on pausedState as finished.
                // setBackupRestored(true) marks the restore as done.
                AlmostThereFragment.pausedState.setValue(false);
                AlmostThereFragment.progressState.setValue(totalWorkFlowCount);
                preferences.setBackupRestored(true);
                stopSelf();
            }
        }

        // Runs after every response of any workflow, so the stored state matches the request just
        // made and onCreate can resume from it.
        preferences.setWorkflowTotalCount(totalWorkFlowCount);
        preferences.setWorkflowCurrentCount(workFlowCurrentCount);
        preferences.setWorkflowCurrentName(currentWorkFlow);
        preferences.setWorkflowCurrentIndex(workFlowCurrentIndex);
        preferences.setWorkflowTotalRecord(totalRecordsCount);
    }


    /**
     * Posts the current total before each fetch, so the UI also updates when a page was empty and
     * nothing was saved. The response comes back through listener, which calls restoreRecords,
     * which calls this method again; this back-and-forth drives the whole restore.
     */
    public void requestWorkFlow(String workFlowName, int count) {
        AlmostThereFragment.progressState.setValue(totalWorkFlowCount);

        Log.d("restoredWorkflow", "currentWorkFlow " + workFlowName + " workFlowCurrentCount " + count);
        // count is the offset into the named workflow's records, which is workFlowCurrentCount or
        // 0 at the start of a new workflow.
        restoreApi.fetchWorkflowBackups(workFlowName, count, listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // preferences must exist before the counters are read. The reads must finish here because
        // onStartCommand starts fetching from currentWorkFlow and workFlowCurrentCount.
        preferences = new AppPreferences(getApplicationContext());
        restoreApi = new BackupRestoreClient(this);
        totalWorkFlowCount = preferences.getWorkflowTotalCount();
        Log.d("RestoreService", "totalWorkFlowCount " + totalWorkFlowCount);
        workFlowCurrentCount = preferences.getWorkflowCurrentCount();
        Log.d("RestoreService", "workFlowCurrentCount " + workFlowCurrentCount);
        currentWorkFlow = preferences.getWorkflowCurrentName();
        Log.d("RestoreService", "currentWorkFlow " + currentWorkFlow);
        totalRecordsCount = preferences.getWorkflowTotalRecord();
        Log.d("RestoreService", "totalRecordsCount " + totalRecordsCount);
        workFlowCurrentIndex = preferences.getWorkflowCurrentIndex();
        Log.d("RestoreService", "workFlowCurrentIndex " + workFlowCurrentIndex);


    }

    @Override
    public void onDestroy() {
        // Removes the notification posted by startForeground; cancelAll also clears this app's
        // other notifications. notificationManager is assigned in onStartCommand.
        stopForeground(true);
        notificationManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The text of the inputExtra extra becomes the notification's body.
        String input = intent.getStringExtra("inputExtra");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Up to Android 11 the PendingIntent uses FLAG_UPDATE_CURRENT. Later versions require an
        // explicit mutability flag, so FLAG_MUTABLE is passed there.
        int PendingIntentFlag = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntentFlag);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "backupRecordsId")
                .setContentTitle("Records restore in progress")
                .setContentText(input)
                .setSmallIcon(R.drawable.ic_launcher_app)
                .setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android 8 and later, a channel with the builder's id backupRecordsId must exist
        // before the notification can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("backupRecordsId", "backupRecordChannelName", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            new NotificationCompat.Builder(this, "backupRecordsId");
        }


        // Promotes the service to the foreground with notification id 1 before the first fetch, so
        // the restore stays visible to the user while it runs.
        startForeground(1, notification);

        // Starts or resumes the chain from the workflow and offset loaded in onCreate.
        requestWorkFlow(currentWorkFlow, workFlowCurrentCount);

        // With START_NOT_STICKY the system does not recreate the service after killing it. The
        // counters saved in preferences let the next explicit start resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
