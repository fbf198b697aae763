/*
 * Tests the main screen's sync panel and the device log upload under Robolectric, with each test
 * signed in at a fresh local backend. One test saves an unsynced account and checks the pending
 * count. It taps start backup and then runs the captured BackupService Intent itself through
 * Robolectric's service controller, because starting a service here only records the Intent. It
 * then waits for the record's sync flag and the success panel. Other tests cover the service's
 * foreground notification, the Hk_activity rows being removed or kept depending on whether the
 * backend answers, and restored backup dialogs closing on their buttons.
 */
package com.jallanex.hk.c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.database.Hk_activity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.dialog.BackupNoteDialog;
import com.jallanex.hk.c.dialog.SyncRecordsDialog;
import com.jallanex.hk.c.service.BackupService;
import com.jallanex.hk.helper.AppPreferences;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** B1 and O5: the main screen's sync panel uploads unsynced records; the start sends the device log. */
@RunWith(RobolectricTestRunner.class)
public class SyncPanelTest {

    @Before
    public void signedInAtTheStandIn() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("sync@example.com");
    }

    /**
     * Polls for up to 10 seconds. Each round runs only the tasks already due on the main looper,
     * without moving its simulated clock, and yields so replies from other threads can arrive. The
     * last assert reports a timeout.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void backupFromThePanelUploadsTheUnsyncedRecordAndReportsAllSynced() {
        Hkb_account account = new Hkb_account("Wallet", 10, 1);
        // Sync 0 makes this the only unsynced record, so the panel shows a count of 1 with the
        // singular word "record".
        account.setSync(0);
        account.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sync_state_pending).getVisibility());
        assertEquals("1 record unsynced", ((TextView) main.findViewById(R.id.tvNoOfRecordsUnsynced)).getText().toString());

        main.findViewById(R.id.tv_start_backup).performClick();
        // The click must both start BackupService and switch the panel to its in-progress row
        // before any upload runs.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(BackupService.class.getName(), started.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sync_state_in_progress).getVisibility());
        // Robolectric only records the service start, so the service is built from the captured
        // Intent and given a start command by hand.
        Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1);

        // The account is re-read by id because only the stored copy changes when the upload
        // succeeds. Sync 1 marks it as uploaded.
        waitFor(() -> SugarRecord.findById(Hkb_account.class, account.getId()).getSync() == 1);
        // The panel change is polled on its own after the record check, since it reaches the
        // screen through the main looper.
        waitFor(() -> main.findViewById(R.id.ll_sync_state_successful).getVisibility() == View.VISIBLE);
        assertEquals("All Records Synced", ((TextView) main.findViewById(R.id.tvNoOfRecordsSynced)).getText().toString());
    }

    @Test
    public void backupRunsInTheForegroundWithItsProgressNotification() {
        // Supplies the "inputExtra" text, but the assert checks only the title of the last
        // foreground notification.
        Intent start = new Intent().putExtra("inputExtra", "Please wait while records are syncing.");
        BackupService service = Robolectric.buildService(BackupService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Records backup in progress", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void deviceLogSentAtStartIsClearedOnceTheServerTakesIt() {
        // Building MainActivity is the whole trigger here. An empty Hk_activity table afterwards
        // shows that the startup upload was accepted and cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SugarRecord.count(Hk_activity.class) == 0);
    }

    @Test
    public void deviceLogStaysWhenTheServerIsAway() throws Exception {
        // Points the app at port 1 on the loopback address so the upload cannot reach the backend.
        // The fixed half-second sleep plus one idle gives the failure time to land, and exactly 1
        // row must remain.
        AppConfig.setBaseUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SugarRecord.count(Hk_activity.class));
    }

    /** The system rebuilds the backup dialogs through their no-argument constructors; their buttons then close them. */
    @Test
    public void backupDialogsRebuiltAfterARotationCloseOnTheirButtons() {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Set before launch. The test then expects a BackupNoteDialog among the fragments restored
        // after the recreate.
        prefs.setSpotLight(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Dialog fragments are restored on the new activity, so every lookup after this goes
        // through controller.get().
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue must store that the backup note was displayed.
        rebuilt(controller.get(), BackupNoteDialog.class).getDialog().findViewById(R.id.btn_continue).performClick();
        assertTrue(prefs.isBackupNoteDialogDisplayed());

        // The info icon opens SyncRecordsDialog. A second recreate restores it before its sync-now
        // button is tapped.
        controller.get().findViewById(R.id.iv_backup_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment records = rebuilt(controller.get(), SyncRecordsDialog.class);
        records.getDialog().findViewById(R.id.tv_sync_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closed means either no Dialog at all or one that is no longer showing.
        assertTrue(records.getDialog() == null || !records.getDialog().isShowing());
    }

    /**
     * Returns the first fragment of the given class. get() throws when none was restored, which
     * fails the test.
     */
    private static DialogFragment rebuilt(MainActivity main, Class<?> type) {
        return (DialogFragment) main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }
}
