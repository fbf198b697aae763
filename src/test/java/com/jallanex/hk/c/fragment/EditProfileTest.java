/*
 * Exercises the profile editor reached from the drawer header, starting from a signed-in user
 * whose name, gender, birth date and describe value are seeded into preferences before each test.
 * Each test opens MainActivity, clicks the header, idles the looper and presses icon_right to
 * enter edit mode. It then changes a field, saves, and polls preferences until the saved value
 * appears. One test instead checks the camera intent sent from the photo options. Another stops
 * the Volley queue so that the activity can be recreated in the middle of a save.
 */
package com.jallanex.hk.c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** O1: the drawer header opens the profile; edit mode saves the new name through the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * The tests poll these preferences to learn when a save has completed, instead of reading the
     * UI.
     */
    private AppPreferences prefs;

    @Before
    public void signedInAtTheStandIn() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("ann@example.com");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // Seeds the profile the edit screen starts from; a test that needs another gender
        // overwrites it before building the activity.
        prefs.saveProfile("Ann", "", "ann@example.com", "female");
        prefs.setDob("05/03/1990");
        prefs.setDescribe("1");
    }

    @Test
    public void editedNameIsSavedAfterTheServerAccepts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.icon_right).performClick();
        ((EditText) main.findViewById(R.id.et_name)).setText("Bea");
        main.findViewById(R.id.btn_save_changes).performClick();

        // The save completes asynchronously, so the loop advances the looper's clock 100 ms at a
        // time and yields to other threads until the name changes or ten seconds of wall time
        // pass; the assertion after it then fails with the actual value instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!"Bea".equals(prefs.getUserDetails().get("name")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        assertEquals("Bea", prefs.getUserDetails().get("name"));
        // After a successful save, the content frame no longer holds the edit fragment.
        assertTrue(!(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EditProfileFragment));
    }

    /** O1: stored as male, switching to Female offers Housewife, and picking it is shown and saved. */
    @Test
    public void switchingToFemaleLetsHousewifeBePicked() {
        // Overrides the seeded gender with male before the activity is built, so the editor starts
        // from the male list.
        prefs.saveProfile("Ann", "", "ann@example.com", "male");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.icon_right).performClick();
        main.findViewById(R.id.tv_female).performClick();
        main.findViewById(R.id.et_user_type).performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 3 may lie outside the visible part of the list, so it is scrolled into view before
        // it is clicked.
        types.getRecyclerView().scrollToPosition(3);
        TestSupport.clickItem(types.getRecyclerView(), 3); // Housewife, only in the female list
        types.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Housewife", ((EditText) main.findViewById(R.id.et_user_type)).getText().toString());
        main.findViewById(R.id.btn_save_changes).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (!"Housewife".equals(prefs.getDescribe()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        assertEquals("Housewife", prefs.getDescribe());
        // The gender is saved capitalized as "Female", unlike the lowercase values passed to
        // saveProfile.
        assertEquals("Female", prefs.getUserDetails().get("gender"));
    }

    /** O1: Take Photo hands the camera a shareable address, so it opens on Android 7+ (which forbids file:// ones). */
    @Test
    public void takingAPhotoOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // camera intent resolves to something the package manager knows.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // FileProvider keeps its roots for the whole process, but each test here has its own storage folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.icon_right).performClick();
        main.findViewById(R.id.iv_user_image).performClick();
        // What the platform sets for every app that targets Android 7 or newer.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
            options.getListView().performItemClick(null, 0, 0); // Take Photo
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A content scheme on EXTRA_OUTPUT shows the output location was handed over through a
        // content provider rather than as a file path.
        assertEquals("content", ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /** O1: turning the device while the new name is saved keeps it, without a crash. */
    @Test
    public void turningTheDeviceWhileSavingKeepsTheNewName() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.ll_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.icon_right).performClick();
        ((EditText) main.findViewById(R.id.et_name)).setText("Bea");
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.stop(); // holds the request until the screen is rebuilt
        main.findViewById(R.id.btn_save_changes).performClick();
        // Recreation happens while the request is still queued, so the save must finish after the
        // screen that sent it has been destroyed.
        screen.recreate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog went with its screen
        // Restarting the queue lets the held request go out now that the new activity is showing.
        queue.start();

        long end = System.currentTimeMillis() + 10000;
        while (!"Bea".equals(prefs.getUserDetails().get("name")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        // A last idle runs any work still posted after the name changed, so a crash there would
        // surface before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bea", prefs.getUserDetails().get("name"));
    }
}
