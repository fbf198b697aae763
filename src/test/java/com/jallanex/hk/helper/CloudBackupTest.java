/*
 * Backs the app database up to Drive's app-data folder, served by the local backend, and then
 * restores it. The first test checks that restore replaces the current rows with the backed-up
 * ones. The second checks that restore returns false and leaves data alone when nothing was backed
 * up. GoogleAuthUtil is shadowed so that token requests succeed offline. Each test hands a new
 * temporary folder to the backend as its Drive store, which is why the second test finds no
 * backup.
 */
package com.jallanex.hk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.database.Hkb_account;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** B3: the database goes to the Drive app folder (the stand-in server) and comes back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudBackupTest.ShadowGoogleAuthUtil.class)
public class CloudBackupTest {

    /** Google's token service can't be reached here: any account gets a local token. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowGoogleAuthUtil {
        /**
         * Any account and scope get the same fixed token, so the Drive client can authorize
         * without a network call.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "local-token";
        }
    }

    /**
     * A new folder for each test keeps one test's backup out of another test.
     */
    @Rule
    public TemporaryFolder driveFolder = new TemporaryFolder();
    private Context context;
    private Drive drive;

    @Before
    public void startServer() throws Exception {
        // Points the backend's Drive storage at this test's folder, and is set before the backend
        // starts.
        System.setProperty("stubserver.drive", driveFolder.getRoot().getPath());
        TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
        // The Drive client is built for an account holding the app-data scope.
        drive = CloudBackupHelper.Companion.driveFor(context,
                GoogleSignIn.getAccountForScopes(context, new Scope(DriveScopes.DRIVE_APPDATA)));
    }

    @Test
    public void restoreBringsBackTheDatabaseAsBackedUp() throws Exception {
        new Hkb_account("Wallet", 10, 1).save();
        CloudBackupHelper.Companion.backup(context, drive);
        // A finished backup moves the last cloud sync time off its default value.
        assertNotEquals(StoragePaths.DEFAULT_SYNC_DATE, new AppPreferences(context).getLastSyncedCloud());

        // After the backup, the backed-up row is removed and a new row is added below, so restore
        // must undo both changes.
        SugarRecord.deleteAll(Hkb_account.class, "title = ?", "Wallet");
        new Hkb_account("Added later", 5, 1).save();

        assertTrue(CloudBackupHelper.Companion.restore(context, drive));
        assertEquals(1, SugarRecord.find(Hkb_account.class, "title = ?", "Wallet").size());
        // The later row is gone, so restore swaps in the backed-up database rather than merging
        // into the current one.
        assertEquals(0, SugarRecord.find(Hkb_account.class, "title = ?", "Added later").size());
    }

    @Test
    public void restoreWithoutABackupChangesNothing() throws Exception {
        new Hkb_account("Wallet", 10, 1).save();

        // This test's folder holds no backup, so restore finds nothing and returns false.
        assertFalse(CloudBackupHelper.Companion.restore(context, drive));
        assertEquals(1, SugarRecord.find(Hkb_account.class, "title = ?", "Wallet").size());
    }
}
