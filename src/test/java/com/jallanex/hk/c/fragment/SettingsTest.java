/*
 * Tests the Settings fragment that TestSupport.openSettings leaves in the content frame, with
 * preferences read fresh before each test. A helper turns the PIN switch on, types into the dialog
 * it opens, confirms and idles the looper for one second. The tests then check the stored
 * passcode, the PIN flag and the switch state. Another test follows the backup and delete-account
 * rows, popping the back stack between them.
 */
package com.jallanex.hk.c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.fragment2.BackupFragment;
import com.jallanex.hk.c.fragment2.DeleteAccountFragment;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** B5 and the PIN of S10: the drawer's Settings screen and what it opens and stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private AppPreferences prefs;

    @Before
    public void openSettings() {
        main = TestSupport.openSettings();
        prefs = new AppPreferences(main);
    }

    /**
     * Advances the main looper's clock by a second rather than only running what is due now, so
     * posts delayed by dialogs and transactions also run.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Tests read this again after each navigation, because the fragment in the content frame
     * changes.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Expects the PIN switch to be off, since clicking it is what opens the entry dialog; the
     * dialog is taken as the latest one shown.
     */
    private void enterPin(String pin) {
        SwitchCompat pinSwitch = shown().getView().findViewById(R.id.switch_settings_pin);
        pinSwitch.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_settings_pin)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fourDigitPinIsStoredForTheStartAndTurningOffRemovesIt() {
        assertTrue(shown() instanceof SettingsFragment);
        enterPin("4821");
        assertEquals("4821", prefs.getPasscode());
        assertTrue(prefs.isPinSet());
        SwitchCompat pinSwitch = shown().getView().findViewById(R.id.switch_settings_pin);
        assertTrue(pinSwitch.isChecked());

        // Clicking the checked switch again must turn the lock off and clear the passcode at once,
        // without idling the looper.
        pinSwitch.performClick();
        assertFalse(prefs.isPinSet());
        assertNull(prefs.getPasscode());
    }

    @Test
    public void pinOfOtherThanFourDigitsLeavesTheLockOff() {
        // A two-digit entry must be rejected: nothing is stored and the switch goes back to
        // unchecked.
        enterPin("48");
        assertFalse(prefs.isPinSet());
        assertNull(prefs.getPasscode());
        assertFalse(((SwitchCompat) shown().getView().findViewById(R.id.switch_settings_pin)).isChecked());
    }

    @Test
    public void rowsOpenBackupAndAccountDeletion() {
        shown().getView().findViewById(R.id.tv_settings_backup).performClick();
        idle();
        assertTrue(shown() instanceof BackupFragment);
        // Popping the back stack returns to Settings, so the second row can be found in the shown
        // fragment's view.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        shown().getView().findViewById(R.id.tv_settings_delete_account).performClick();
        idle();
        assertTrue(shown() instanceof DeleteAccountFragment);
    }
}
