package com.jallanex.hk.c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** O1: the drawer header opens the profile; edit mode saves the new name through the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private AppPreferences prefs;

    @Before
    public void signedInAtTheStandIn() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("ann@example.com");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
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

        long end = System.currentTimeMillis() + 10000;
        while (!"Bea".equals(prefs.getUserDetails().get("name")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        assertEquals("Bea", prefs.getUserDetails().get("name"));
        assertTrue(!(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EditProfileFragment));
    }

    /** O1: stored as male, switching to Female offers Housewife, and picking it is shown and saved. */
    @Test
    public void switchingToFemaleLetsHousewifeBePicked() {
        prefs.saveProfile("Ann", "", "ann@example.com", "male");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.icon_right).performClick();
        main.findViewById(R.id.tv_female).performClick();
        main.findViewById(R.id.et_user_type).performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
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
        assertEquals("Female", prefs.getUserDetails().get("gender"));
    }
}
