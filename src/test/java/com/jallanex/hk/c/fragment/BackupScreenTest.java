/*
 * Drives the backup screen through Robolectric. A helper opens Settings, clicks the backup row and
 * drains the main looper. Each test then presses the backup or restore buttons and checks the
 * files written under the public Downloads folder, the last-backup label and the activities
 * started. One test calls DatabaseBackup.restoreLocalDatabase directly and compares the database
 * file's bytes with the ones it wrote into the backup. Another feeds a boot-completed broadcast to
 * AutoBackupReceiver and reads the alarm left behind.
 */
package com.jallanex.hk.c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.receiver.AutoBackupReceiver;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.StoragePaths;
import com.jallanex.hk.util.DatabaseBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** B2 and B4: the backup screen's device backup and the daily auto-backup alarm after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {

    /**
     * Returns the activity with the backup screen showing; idling the main looper after the click
     * runs any posted fragment transaction before the tests look up the backup buttons.
     */
    private MainActivity openBackup() {
        MainActivity main = TestSupport.openSettings();
        main.findViewById(R.id.tv_settings_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void deviceBackupIsWhereRestoreLooksForIt() {
        MainActivity main = openBackup();
        main.findViewById(R.id.btn_backup_local).performClick();
        // Lists the folder the restore side reads from; exactly one entry, named "HK Backup " plus
        // some text plus ".db", shows the click wrote a single backup file there.
        String[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "HysabKytab/Backup").list();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].startsWith("HK Backup ") && files[0].endsWith(".db"));
        assertTrue(((TextView) main.findViewById(R.id.tv_last_backup)).getText().toString().startsWith("Last Backup on "));

        // The restore button may start other activities first, so started intents are drained one
        // by one until a chooser turns up; a null picker means none of them was a chooser.
        main.findViewById(R.id.btn_restore_local).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        while (picker != null && !Intent.ACTION_CHOOSER.equals(picker.getAction())) {
            picker = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(picker);
    }

    /** A device backup that cannot be written (a file stands where its folder goes) is not reported as made. */
    @Test
    public void deviceBackupThatCannotBeWrittenIsNotReportedAsMade() throws Exception {
        MainActivity main = openBackup();
        // A plain file is created at the folder's own path, so the folder cannot be made there and
        // the backup cannot be written; the parent directories are made first so that
        // createNewFile succeeds.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HysabKytab/Backup");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        main.findViewById(R.id.btn_backup_local).performClick();
        assertFalse(((TextView) main.findViewById(R.id.tv_last_backup)).getText().toString().startsWith("Last Backup on "));
    }

    /** A backup restored by name replaces the database itself, not a file beside it. */
    @Test
    public void restoreByNameReplacesTheDatabase() throws Exception {
        // Writes a file whose content is the text "backup"; restoring by the name without its .db
        // suffix must then leave those same bytes at the database path.
        File backup = new File(StoragePaths.backupDir + "HK Backup 1.db");
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), "backup".getBytes());
        assertTrue(DatabaseBackup.restoreLocalDatabase("HK Backup 1"));
        assertEquals("backup", new String(Files.readAllBytes(new File(StoragePaths.databasePath).toPath())));
    }

    @Test
    public void restoreWithoutABackupFolderOpensNoPicker() {
        MainActivity main = openBackup();
        main.findViewById(R.id.btn_restore_local).performClick();
        // Every started intent is drained and none may be a chooser; an empty stack also passes.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertTrue(!Intent.ACTION_CHOOSER.equals(next.getAction()));
        }
    }

    @Test
    public void rebootReschedulesTheDailyBackupOnlyWhenAutoBackupIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Auto-backup starts off in a fresh test, so the first boot broadcast must schedule
        // nothing; once the preference is on, the same broadcast must leave a repeating alarm
        // whose interval is one day.
        new AutoBackupReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        new AppPreferences(context).setAutoBackup(true);
        new AutoBackupReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }
}
