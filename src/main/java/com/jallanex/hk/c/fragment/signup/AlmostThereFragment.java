/*
 * Drives the signup step that offers to restore a cloud backup, shows restore progress and lets
 * the user skip. Progress is kept in AppPreferences and in two static LiveData fields.
 * onCreateView creates the LiveData, and observeRestoreProgress paints any saved or finished state
 * and then subscribes to both. A progress update redraws the bar, while a paused update of false
 * marks completion and clears the saved counters. Clicks start a restore through
 * BackupRestoreClient and then RestoreService, retry the service, or skip by wiping data; the skip
 * and continue paths move SignUpActivity to page 5.
 */
package com.jallanex.hk.c.fragment.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.IntCallback;
import com.jallanex.hk.c.dialog.ConfirmationDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.i.workflow.RecordCountResponse;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.repository.BackupRestoreClient;
import com.jallanex.hk.c.service.RestoreService;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.NetworkUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.IOException;

public class AlmostThereFragment extends BaseFragment implements View.OnClickListener {
    private TextView nameView, descriptionView, skipView, restoreButton, retryView, percentageView, restoreTitleView;
    /**
     * Public and static, so they can be reached without a reference to this fragment. onCreateView
     * replaces both with new instances before observers are attached, so values set on an earlier
     * instance never reach the new view.
     */
    public static MutableLiveData<Integer> progressState;
    public static MutableLiveData<Boolean> pausedState;
    private LinearProgressIndicator progressIndicator;
    /**
     * Totals as last shown on screen. totalCount comes from getWorkflowTotalRecord or the
     * restoreBackup response; restoredCount comes from getWorkflowTotalCount or the latest
     * progress value.
     */
    public int totalCount = 0;
    public int restoredCount;
    private BackupRestoreClient restoreRepository;
    private LinearLayout restoringLayout, interruptionLayout;
    /**
     * Holds either "restore" or "continue". A btn_restore click starts a restore on "restore" and
     * finishes signup on anything else; it becomes "continue" once a restore is started, retried
     * or completed.
     */
    public String restoreState = "restore";

    private TextView progressMessageView;
    private AppPreferences prefs;
    private ImageView backArrow;

    private TextView skipRestoreView;

    ConfirmationDialog confirmDialog;

    /**
     * Sets the initial screen from saved preferences, resuming an interrupted restore when online,
     * then subscribes to progress and pause updates for the life of this view.
     */
    private void observeRestoreProgress(View view) {
        // Once the skipped flag is set, the resume path is bypassed; the already-restored display
        // still shows when the backup was restored. The completion handler below sets that flag.
        if (!prefs.isRestoreSkipped() || prefs.isBackupRestored()) {
            if (prefs.getWorkflowTotalCount() > 0 && !prefs.isBackupRestored()) {
                // A restore was interrupted earlier: show its progress and resume it when online
                totalCount = prefs.getWorkflowTotalRecord();
                restoredCount = prefs.getWorkflowTotalCount();
                double completed = restoredCount;
                double total = totalCount;
                // Doubles avoid integer division: 45 restored of 180 gives 0.25 * 100 = 25, shown
                // as "25%". The cast truncates, so 179 of 180 shows 99%.
                int percent = (int) ((completed / total) * 100);
                percentageView.setText(percent + "%");
                progressIndicator.setProgress(percent);

                descriptionView.setVisibility(View.GONE);
                restoringLayout.setVisibility(View.VISIBLE);

                skipView.setVisibility(View.GONE);
                restoreButton.setVisibility(View.GONE);

                // Resumes by starting RestoreService again; the bar keeps the saved percentage
                // until a new progress value is set.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    startRestoreService();

                    descriptionView.setVisibility(View.GONE);
                    restoringLayout.setVisibility(View.VISIBLE);
                    skipView.setVisibility(View.GONE);
                    restoreButton.setVisibility(View.GONE);
                } else {
                    // When offline, the saved progress stays on screen and the interruption notice
                    // with its retry control and the skip-without-restore button are shown.
                    skipRestoreView.setVisibility(View.VISIBLE);
                    interruptionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The restore finished on an earlier visit. The completed state is shown, and
                // btn_restore, relabelled Continue, finishes signup through the "continue" branch.
                if (prefs.isBackupRestored()) {
                    restoreState = "continue";
                    nameView.setText("Congratulations");
                    descriptionView.setVisibility(View.VISIBLE);
                    restoreTitleView.setText("Backup Restored");
                    descriptionView.setText("You're good to go.");
                    progressMessageView.setText("Backup Restored");
                    restoreButton.setVisibility(View.VISIBLE);
                    restoreButton.setText("Continue");
                    skipView.setVisibility(View.GONE);

                    progressIndicator.setProgress(100);
                    percentageView.setText("100%");
                }
            }
        }

        // The observer is bound to this fragment's view lifecycle. The
        // total is read from preferences on every update, not from the field.
        progressState.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // Reloaded on each update because the restore response saves the total to
                // preferences after this observer is attached.
                totalCount = prefs.getWorkflowTotalRecord();
                // Values above the total are ignored, so the bar never passes 100%. With a total
                // of 0, an index of 0 gives 0.0 / 0.0, which is NaN and casts to 0%.
                if (index <= totalCount) {
                    restoredCount = index;
                    double completed = index;
                    double total = totalCount;
                    int percent = (int) ((completed / total) * 100);
                    percentageView.setText(percent + "%");
                    progressIndicator.setProgress(percent);
                }
            }
        });

        pausedState.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPaused) {
                // true means the restore stopped: the current percentage is kept and the retry and
                // skip controls are shown.
                if (isPaused) {
                    restoreTitleView.setText("Restoring Paused");
                    interruptionLayout.setVisibility(View.VISIBLE);
                    skipRestoreView.setVisibility(View.VISIBLE);
                } else {
                    // false is taken as completion: the finished state is shown at 100% whatever
                    // the last index was.
                    restoreState = "continue";
                    nameView.setText("Congratulations");
                    descriptionView.setVisibility(View.VISIBLE);
                    restoreTitleView.setText("Backup Restored");
                    descriptionView.setText("You're good to go.");
                    progressMessageView.setText("Backup Restored");
                    restoreButton.setVisibility(View.VISIBLE);
                    restoreButton.setText("Continue");

                    progressIndicator.setProgress(100);
                    percentageView.setText("100%");

                    // Clearing the saved counters makes getWorkflowTotalCount() return 0, so the
                    // next observeRestoreProgress does not treat the finished restore as
                    // interrupted.
                    prefs.setWorkflowTotalCount(0);
                    prefs.setWorkflowCurrentCount(0);
                    prefs.setWorkflowCurrentName("");
                    prefs.setWorkflowTotalRecord(0);
                    prefs.setWorkflowCurrentIndex(0);

                    prefs.setRestoreSkipped(true);
                }
            }
        });
    }

    /**
     * Looks up all views. It must run after prefs is created, because the greeting reads the
     * stored name.
     */
    private void bindViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        nameView.setText("Welcome " + prefs.getUserDetails().get("name"));
        descriptionView = view.findViewById(R.id.tv_title_description);
        skipView = view.findViewById(R.id.tv_skip);
        retryView = view.findViewById(R.id.tv_retry_restore);
        percentageView = view.findViewById(R.id.tv_percentage_restore);
        restoreTitleView = view.findViewById(R.id.tv_title_restore);
        progressIndicator = view.findViewById(R.id.restore_progress_indicator);
        restoreButton = view.findViewById(R.id.btn_restore);
        restoringLayout = view.findViewById(R.id.ll_restoring_progress);
        // The back arrow belongs to the activity layout, not this fragment's view, so it is found
        // through getActivity() and hidden while this step is shown.
        backArrow = getActivity().findViewById(R.id.iv_back);
        backArrow.setVisibility(View.GONE);
        progressMessageView = view.findViewById(R.id.tv_progress_message);

        interruptionLayout = view.findViewById(R.id.ll_record_interruption_notifier);
        skipRestoreView = view.findViewById(R.id.btn_skip_restore);
    }

    private void setClickListeners() {
        skipView.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        retryView.setOnClickListener(this);

        skipRestoreView.setOnClickListener(this);
    }

    Intent serviceIntent;

    /**
     * Starts RestoreService with ContextCompat.startForegroundService, passing a waiting message
     * under the "inputExtra" key; the intent is kept in serviceIntent.
     */
    public void startRestoreService() {
        serviceIntent = new Intent(getActivity(), RestoreService.class);
        serviceIntent.putExtra("inputExtra", "Please wait while records are restoring.");
        ContextCompat.startForegroundService(getContext(), serviceIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_skip:

                // Skipping deletes data, so it is confirmed first; the callback dismisses the
                // dialog for any result.
                confirmDialog = new ConfirmationDialog("Are you sure ?", "Know that if you skip this then your data will not be restored and all your existing data will be deleted. Are you sure you want to continue?", new IntCallback() {
                    @Override
                    public void onResult(int result) {

                        confirmDialog.dismiss();
                        // 1 means the user confirmed; any other result just closes the dialog.
                        if (result == 1) {

                            // A blocking progress dialog stays up until wipeData reports back;
                            // both callbacks dismiss it.
                            ProgressDialog dialog = ProgressDialog.show(getContext(), "", "Please wait..");

                            // BackendSync.wipeData runs first. Local changes happen only in
                            // onSuccess, so on failure only the error snackbar is shown.
                            BackendSync.wipeData(prefs, "", new ArrayProvider() {
                                @Override
                                public void onError(String message) {
                                    SnackbarHelper.showErrorSnackbar(getView(), message, Snackbar.LENGTH_LONG);

                                    dialog.dismiss();
                                }


                                @Override
                                public <T> T[] onSuccess(T response) {
                                    dialog.dismiss();
                                    Bundle bundle = new Bundle();
                                    FirebaseAnalytics.getInstance(getContext()).logEvent("Backup_Found_Skip", bundle);
                                    // In order: marks the restore skipped, runs the
                                    // migrateDatabase step, then moves the activity to page 5.
                                    prefs.setRestoreSkipped(true);
                                    AppUtils.migrateDatabase("", getContext(), 0);
                                    ((SignUpActivity) getActivity()).goToPage(5);

                                    return null;
                                }
                            });
                        }

                    }
                });
                confirmDialog.show(getChildFragmentManager(), "");

                break;
            case R.id.btn_restore:
                // Both the restore and continue actions need a connection; when offline, a
                // two-second error snackbar is shown instead.
                if (NetworkUtils.isNetworkConnected(getContext())) {

                    // First tap: ask BackupRestoreClient to start a restore; the response carries
                    // the record total.
                    if (restoreState.equalsIgnoreCase("restore")) {
                        Bundle bundle = new Bundle();

                        FirebaseAnalytics.getInstance(getContext()).logEvent("Backup_Found_Restore", bundle);

                        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Getting started");
                        progressDialog.show();
                        restoreRepository.restoreBackup(new ArrayProvider() {
                            @Override
                            public void onError(String message) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }


                            @Override
                            public <T> T[] onSuccess(T response) {

                                restoreState = "continue";
                                progressDialog.dismiss();
                                // The generic response is cast to RecordCountResponse. Its total
                                // is saved to preferences because the progress observer reads it
                                // from there on every update.
                                RecordCountResponse recordCountResponse = (RecordCountResponse) response;
                                totalCount = recordCountResponse.getTotalRecordsCount();
                                prefs.setWorkflowTotalRecord(totalCount);
                                Log.d("restorebackup", "Total count " + recordCountResponse.getTotalRecordsCount().toString());
                                // The in-progress flag makes onCreateView replay the saved count
                                // if this view is recreated. The service starts only after the
                                // total is stored.
                                prefs.setRestoreInProgress(true);
                                startRestoreService();

                                nameView.setText("Restore Backup");
                                restoreTitleView.setText("Restoring Backup");
                                descriptionView.setVisibility(View.GONE);
                                restoringLayout.setVisibility(View.VISIBLE);
                                skipView.setVisibility(View.GONE);
                                restoreButton.setVisibility(View.GONE);
                                return null;
                            }

                        });
                    } else {
                        // restoreState is "continue" here. The handler records success, marks the
                        // restore skipped so later visits bypass the resume path, and moves to
                        // page 5.
                        Bundle bundle = new Bundle();
                        FirebaseAnalytics.getInstance(getContext()).logEvent("Backup_Restore_Success", bundle);
                        prefs.setRestoreSkipped(true);
                        ((SignUpActivity) getActivity()).goToPage(5);
                    }
                } else {
                    SnackbarHelper.showErrorSnackbar(view, "Check your internet connection.", 2000);
                }
                break;
            // Abandons a stopped restore: local data is deleted and the bundled core category,
            // account, country, city and area files are re-imported from assets before moving on.
            case R.id.btn_skip_restore:
                FirebaseAnalytics.getInstance(getContext()).logEvent("Backup_Skip_Without_Restore", new Bundle());
                AppUtils.deleteAllData(getContext());
                try {
                    AppUtils.importCoreData(getResources().getAssets().open("core/hkb_category.json"), getResources().getAssets().open("core/hkb_account.json"), getResources().getAssets().open("core/core_country.json"), getResources().getAssets().open("core/core_city.json"), getResources().getAssets().open("core/core_area.json"));
                } catch (IOException e) {
                    // An asset that fails to open is only logged; the skipped flag is still set
                    // and navigation still happens.
                    e.printStackTrace();
                }

                prefs.setRestoreSkipped(true);
                ((SignUpActivity) getActivity()).goToPage(5);

                break;
            // Starts RestoreService again for a paused or interrupted restore; like btn_restore,
            // it needs a connection.
            case R.id.tv_retry_restore:
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    startRestoreService();
                    restoreTitleView.setText("Restoring Backup");
                    restoreState = "continue";
                    interruptionLayout.setVisibility(View.GONE);
                    skipRestoreView.setVisibility(View.GONE);
                } else {
                    SnackbarHelper.showErrorSnackbar(view, "Check your internet connection.", 2000);
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore, container, false);
        // prefs and restoreRepository are created first because bindViews and the click handlers
        // use them.
        prefs = new AppPreferences(getActivity());
        restoreRepository = new BackupRestoreClient(getContext());

        // The new LiveData instances must exist before observeRestoreProgress subscribes to them.
        progressState = new MutableLiveData<>();
        pausedState = new MutableLiveData<>();
        bindViews(view);
        observeRestoreProgress(view);
        setClickListeners();

        // If a restore was running, the saved restored count is set as a progress value so the bar
        // is redrawn once the observer is active.
        if (prefs.isRestoreInProgress()) {
            Log.d("Restore", "Restoring has started" + prefs.getWorkflowTotalCount());
            int restoredSoFar = prefs.getWorkflowTotalCount();
            progressState.setValue(restoredSoFar);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
