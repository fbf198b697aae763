/*
 * Drives account deletion from start to end under Robolectric against the local backend that
 * TestSupport starts, with a fresh sign-in before every test. Each test opens Settings through
 * MainActivity's drawer, taps delete account and then the confirmation's yes button. It waits
 * until AppPreferences reports the deletion status as "true". The main scenario follows the Intent
 * that starts AccountDeleteActivity, sends a feedback reason, waits for the goodbye fragment and
 * exits to GetStartedActivity with the saved user cleared. The other tests press back, recreate
 * the screen, or hold Volley's request queue across a recreate, and check that the deletion still
 * completes and, where checked, still moves on.
 */
package com.jallanex.hk.c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.fragment2.DeleteAccountFeedbackFragment;
import com.jallanex.hk.c.fragment2.DeleteAccountGoodByeFragment;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** O4: settings, delete account, the backend's wipe, the feedback form, goodbye and the local wipe. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /**
     * Used to poll the delete-account status while waiting, and at the end to read the saved user
     * details.
     */
    private AppPreferences prefs;

    @Before
    public void signedInAtTheStandIn() throws Exception {
        // Every test gets a backend on a new free port and a signed-in user from it, so the
        // deletion always acts on an account that backend knows.
        TestSupport.startBackend();
        TestSupport.signIn("leaving@example.com");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls for up to 10 seconds. Each round moves the main looper's simulated clock on by 100 ms,
     * so delayed posts also run, and yields so network threads can deliver replies. Unlike
     * TestSupport.waitFor it advances time instead of only running what is already due. The last
     * assert reports a timeout when the condition still fails.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens delete account from settings and confirms it; returns once the backend has deleted it. */
    private MainActivity confirmDeletion() {
        MainActivity main = TestSupport.openSettings();
        confirm(main);
        // The backend's reply arrives off the main thread, so the status is polled rather than
        // checked after a single idle.
        waitFor(() -> "true".equals(prefs.getDeleteAccountStatus()));
        return main;
    }

    /** From settings, opens delete account and confirms it. */
    private static void confirm(MainActivity main) {
        main.findViewById(R.id.tv_settings_delete_account).performClick();
        // Idling after each click lets the screen and dialog that the click posts be built before
        // the next view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first DialogFragment in the manager. get() throws when none was shown, which
        // fails the test at this point.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        confirm.getView().findViewById(R.id.btn_yes).performClick();
    }

    /**
     * Waits for MainActivity to finish. It then drains the recorded activity starts until it
     * reaches one aimed at AccountDeleteActivity, skipping any started before it. That Intent must
     * carry "account_delete" as its "setting" extra.
     */
    private static Intent accountDeleteStarted(MainActivity main) {
        waitFor(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !AccountDeleteActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("account_delete", next.getStringExtra("setting"));
        return next;
    }

    @Test
    public void deletingTheAccountWipesItOnTheServerThenLeavesFeedbackAndSignsOut() {
        MainActivity main = confirmDeletion();
        Intent next = accountDeleteStarted(main);

        // Launches with the captured Intent, so the new screen receives the same extras
        // MainActivity sent.
        AccountDeleteActivity host = Robolectric.buildActivity(AccountDeleteActivity.class, next).setup().get();
        Fragment form = host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(form instanceof DeleteAccountFeedbackFragment);
        ((RadioButton) host.findViewById(R.id.rb_reason_2)).setChecked(true);
        // A reason is checked before sending. The goodbye fragment takes over content_frame only
        // after the reply is handled, hence the wait instead of an idle.
        host.findViewById(R.id.btn_actionSendFeedback).performClick();
        waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DeleteAccountGoodByeFragment);

        host.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.btn_exit).performClick();
        assertEquals(GetStartedActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A branch_id that is blank after trimming is how this test checks that the local user was
        // wiped.
        assertTrue(prefs.getUserDetails().get("branch_id").trim().isEmpty());
    }

    /** Going back while the success message shows still moves on to the feedback form. */
    @Test
    public void leavingTheScreenRightAfterTheDeletionStillMovesOn() {
        MainActivity main = confirmDeletion();
        // Back is pressed as soon as the deletion status turns "true", and the
        // AccountDeleteActivity start must still be found.
        main.onBackPressed();
        accountDeleteStarted(main);
    }

    /** The system rebuilds the confirmation through its no-argument constructor; its yes then closes it. */
    @Test
    public void confirmationRebuiltAfterARotationClosesOnYes() {
        // The controller is kept so the activity can be recreated, as on a rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = TestSupport.openSettings(controller);
        main.findViewById(R.id.tv_settings_delete_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_action).performClick();
        // After recreate, the confirmation is looked up on controller.get(), the new activity,
        // because the fragment manager restores it there.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        confirm.getView().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A restored dialog counts as closed when it either has no Dialog or has one that is no
        // longer showing.
        assertTrue(confirm.getDialog() == null || !confirm.getDialog().isShowing());
    }

    /** Turning the device while the deletion is sent still moves on to the feedback form. */
    @Test
    public void turningTheDeviceWhileDeletingStillMovesOn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = TestSupport.openSettings(screen);
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.stop(); // holds the request until the screen is rebuilt
        confirm(main);
        // The request stays held while the screen is rebuilt, so its reply can only be handled
        // after the sending screen has been replaced.
        screen.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog went with its screen
        queue.start();
        waitFor(() -> "true".equals(prefs.getDeleteAccountStatus()));
        // The launch is read from the first MainActivity instance, the one that confirmed the
        // deletion.
        accountDeleteStarted(main);
    }
}
