/*
 * Walks the app's start-up paths under Robolectric, against a backend that TestSupport starts
 * before each test. These paths are launcher routing, onboarding, Google sign-up to the main
 * screen, the PIN lock, account deletion, the e-mail check and the navigation drawer. Tests seed
 * AppPreferences and the SugarRecord tables, launch screens through StartApp.launch and assert on
 * the intents each screen queues. route follows the launcher's chain of started activities, and
 * signUpWithGoogle walks sign-up to its last page. The local post sends an encrypted form straight
 * to the backend to change data behind the app's back.
 */
package com.jallanex.hk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jallanex.hk.c.TestSupport.clickItem;
import static com.jallanex.hk.c.TestSupport.currentPage;
import static com.jallanex.hk.c.TestSupport.idle;
import static com.jallanex.hk.c.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.jallanex.hk.c.activity.AccountDeleteActivity;
import com.jallanex.hk.c.activity.GetStartedActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.OnBoardActivity;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.activity.VerifyEmailActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment.AboutFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.DataLoader;
import com.jallanex.hk.util.RequestEncryptor;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The start jobs (S1-S11) driven through the real screens, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartJobsTest {

    /**
     * The Robolectric application, used for intents and system services.
     */
    private Context app;
    /**
     * Holds the stored user, PIN and deletion state that the tests seed and check.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the screens launched below have a backend to talk to.
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
    }

    /** S1: a fresh install is routed from the launcher to onboarding. */
    @Test
    public void freshInstallIsRoutedToOnboarding() throws Exception {
        // With nothing stored, the chain of started activities ends at onboarding.
        assertTrue(route() instanceof OnBoardActivity);
    }

    /** S1: an account deleted elsewhere wipes the local data and starts over at get-started, even offline. */
    @Test
    public void deletedAccountIsWipedAtStart() throws Exception {
        // Fills the local tables, so the category count of 0 below shows that the wipe removed
        // them.
        DataLoader.loadAll(app);
        prefs.saveUser("Ann", "ann@example.com", "", "7", "7", "7");
        prefs.setDeviceId("device-7");
        // Marks the account deleted; with no active network set below, the wipe has to happen
        // without the backend.
        prefs.setDeleteAccountStatus(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertTrue(route() instanceof GetStartedActivity);
        assertEquals(0, SugarRecord.count(Hkb_category.class));
        assertFalse(prefs.isLoggedIn());
    }

    /** S2: onboarding shows its three pages with dots, and "Get Started" leads on. */
    @Test
    public void onboardingLeadsToGetStarted() throws Exception {
        Activity onboard = StartApp.launch(new Intent(app, OnBoardActivity.class));
        // The pager's adapter holds the three onboarding pages.
        assertEquals(3, ((ViewPager) onboard.findViewById(R.id.viewpager)).getAdapter().getCount());
        onboard.findViewById(R.id.btn_next).performClick();
        assertStarted(onboard, GetStartedActivity.class);
    }

    /** S3, S7, S9: Google sign-up, profile, currency and user type, no backup, location, main screen. */
    @Test
    public void googleSignUpReachesMainScreen() throws Exception {
        // The helper leaves sign-up on page 5, the location page, whose next button starts the
        // main screen.
        SignUpActivity signUp = signUpWithGoogle("ann@example.com");
        currentPage().findViewById(R.id.btn_next).performClick();
        assertStarted(signUp, MainActivity.class);
        assertTrue(prefs.isProfileUpdated());
        assertTrue(prefs.isEnteredToMainActivity());
        // A device id is stored during sign-up, so it is no longer empty.
        assertFalse(prefs.getDeviceId().isEmpty());
        assertTrue(SugarRecord.count(Hkb_category.class) > 0);
    }

    /** S10: with a PIN set the start asks for it; a wrong one is refused, the right one opens the main screen. */
    @Test
    public void pinIsAskedAtStart() throws Exception {
        // The passcode and the pin flag, together with the main-screen flag, are what the route
        // below is expected to turn into the lock screen.
        prefs.setPasscode("4321");
        prefs.setPinSet(true);
        prefs.setEnteredToMainActivity(true);
        Activity lock = route();
        assertTrue(lock instanceof PasscodeActivity);

        ((EditText) lock.findViewById(R.id.et_passcode)).setText("1111");
        lock.findViewById(R.id.btn_unlock).performClick();
        // The wrong code starts nothing and shows the error text.
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_passcode_error).getVisibility());

        ((EditText) lock.findViewById(R.id.et_passcode)).setText("4321");
        lock.findViewById(R.id.btn_unlock).performClick();
        assertStarted(lock, MainActivity.class);
    }

    /** S10: with a PIN set, a failed device check at start (a device the backend doesn't know) still asks for it. */
    @Test
    public void pinIsAskedWhenTheDeviceCheckFails() throws Exception {
        // Signs the user in on the backend so that only the device id is unknown to it.
        TestSupport.signIn("ann@example.com");
        prefs.setDeviceId("device-unknown-to-the-backend");
        prefs.setPasscode("4321");
        prefs.setPinSet(true);
        prefs.setEnteredToMainActivity(true);
        Activity splash = StartApp.launch(StartApp.launcherIntent());
        // The device check is a network call, so the test polls for the splash's next activity
        // instead of reading it at once.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertStarted(splash, PasscodeActivity.class);
    }

    /**
     * S10, O4, S1: with a PIN set, deleting the account asks for it and then deletes; the next online
     * start wipes the local data, and the same e-mail signs up afresh.
     */
    @Test
    public void accountDeletedBehindThePinIsWipedAtTheNextStart() throws Exception {
        // A full sign-up ending in the main screen, so that the settings and delete controls
        // exist.
        SignUpActivity signUp = signUpWithGoogle("dora@example.com");
        currentPage().findViewById(R.id.btn_next).performClick();
        // Saved before deletion to compare with the id the backend gives after signing up again.
        String id = prefs.getUserDetails().get("branch_id");
        prefs.setPasscode("4321");
        prefs.setPinSet(true);
        MainActivity main = TestSupport.openSettings();
        main.findViewById(R.id.tv_settings_delete_account).performClick();
        idle();
        main.findViewById(R.id.btn_action).performClick();
        idle();
        ((DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get()).getView().findViewById(R.id.btn_yes).performClick();
        // The delete flow may start other screens first, so intents are taken off the queue until
        // the lock screen's appears; if it never came, next would end as null and getComponent
        // would throw.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!PasscodeActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        // The setting extra tells the lock screen that it guards account deletion.
        assertEquals("account_delete", next.getStringExtra("setting"));
        Activity lock = StartApp.launch(next);
        ((EditText) lock.findViewById(R.id.et_passcode)).setText("4321");
        lock.findViewById(R.id.btn_unlock).performClick();
        // The stored status turns "true" only after the backend answers, so the test polls for it.
        waitFor(() -> "true".equals(prefs.getDeleteAccountStatus()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the success message's wait
        assertTrue(main.isFinishing());
        assertStarted(main, AccountDeleteActivity.class);

        // Empties the queue of started intents so the peek below sees only what the new launch
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the screens started meanwhile
        }
        Activity splash = StartApp.launch(StartApp.launcherIntent());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertStarted(splash, GetStartedActivity.class);
        assertEquals(0, SugarRecord.count(Hkb_category.class));
        // Signing in again with the same e-mail gets a different id, so the backend treats it as a
        // new account.
        assertNotEquals(id, TestSupport.signIn("dora@example.com"));
    }

    /** S11: when the backend's device check asks for e-mail verification, the start shows that screen. */
    @Test
    public void unverifiedEmailIsAskedToVerify() throws Exception {
        SignUpActivity signUp = signUpWithGoogle("bob@example.com");
        currentPage().findViewById(R.id.btn_next).performClick();
        Map<String, String> change = new HashMap<>();
        change.put("consumer_id", prefs.getUserDetails().get("branch_id"));
        change.put("name", "Bob");
        change.put("email", "bob.new@example.com");
        // The e-mail changes only on the backend, so the app still holds the old one at the next
        // start.
        post(AppConfig.UPDATE_PROFILE_URL, change);
        while (shadowOf(signUp).getNextStartedActivityForResult() != null) {
            // the main screen started by sign-up
        }

        Activity splash = StartApp.launch(StartApp.launcherIntent());
        // The verify screen is started for a result, so it is looked for in the for-result queue.
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(VerifyEmailActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1000 is the request code the splash uses for the verify screen.
        assertEquals(1000, started.requestCode);
    }

    /** O3: the drawer opens About, the help and privacy pages and the share sheet. */
    @Test
    public void drawerOpensAboutHelpPrivacyAndShare() throws Exception {
        // Stored details let the main screen be launched directly, without going through sign-up.
        prefs.saveUser("Ann", "ann@example.com", "", "7", "7", "7");
        prefs.putFlag("loc_next", true);
        MainActivity main = (MainActivity) StartApp.launch(new Intent(app, MainActivity.class));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Draining first means each getNextStartedActivity below returns the intent of the menu
        // item just chosen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the main screen started on its own
        }

        // Items are chosen by calling the listener directly instead of opening the drawer, and
        // idle() lets the fragment transaction commit.
        main.onNavigationItemSelected(menu.findItem(R.id.about));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutFragment);
        main.onNavigationItemSelected(menu.findItem(R.id.help));
        idle();
        assertEquals(AppConfig.HELP_URL, shadowOf(main).getNextStartedActivity().getDataString());
        main.onNavigationItemSelected(menu.findItem(R.id.menu_privacy_policy));
        idle();
        assertEquals(AppConfig.POLICY_URL, shadowOf(main).getNextStartedActivity().getDataString());
        main.onNavigationItemSelected(menu.findItem(R.id.share));
        idle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the Google Play address.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/"));
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the launcher activity and follows the activities it starts; returns the last one. */
    private Activity route() throws Exception {
        // Each launch idles the main looper, so an activity that routes on at once has already
        // queued its intent when the loop checks.
        Activity activity = StartApp.launch(StartApp.launcherIntent());
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = StartApp.launch(next);
        }
        return activity;
    }

    /** From get-started through Google sign-in, the profile and the user type; returns sign-up on its last page. */
    private SignUpActivity signUpWithGoogle(String email) throws Exception {
        Activity getStarted = StartApp.launch(new Intent(app, GetStartedActivity.class));
        View signUpButton = getStarted.findViewById(R.id.btn_sign_up);
        // The sign-up button stays disabled until the agreement box is ticked.
        assertFalse(signUpButton.isEnabled());
        ((CheckBox) getStarted.findViewById(R.id.cb_agree)).setChecked(true);
        signUpButton.performClick();
        // The answer of Google's sign-in screen.
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "{\"email\":\"" + email + "\",\"displayName\":\"Ann Lee\",\"expirationTime\":4102444800,"
                        + "\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[]}"));
        // Google's answer goes back as the result of the intent the button started.
        shadowOf(getStarted).receiveResult(shadowOf(getStarted).getNextStartedActivity(), Activity.RESULT_OK, answer);
        waitFor(() -> shadowOf(getStarted).peekNextStartedActivity() != null);
        Intent toSignUp = shadowOf(getStarted).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), toSignUp.getComponent().getClassName());

        SignUpActivity signUp = (SignUpActivity) StartApp.launch(toSignUp);
        // Sign-up opens at page 2, the profile page, for a Google user.
        assertEquals(2, SignUpActivity.viewPager.getCurrentItem());
        View profile = currentPage();
        ((EditText) profile.findViewById(R.id.et_name)).setText("Ann Lee");
        profile.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the date set is 5 May 1990.
        picker.updateDate(1990, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickItem(profile.findViewById(R.id.rv_gender), 0);
        profile.findViewById(R.id.btn_next).performClick();
        idle();
        // Page 3 is the user-type page.
        assertEquals(3, SignUpActivity.viewPager.getCurrentItem());

        View interests = currentPage();
        clickItem(interests.findViewById(R.id.rv_user_type), 0);
        interests.findViewById(R.id.btn_next).performClick();
        // Page 4, the backup offer, is passed over for a new account with nothing synced, so the
        // wait ends at page 5.
        waitFor(() -> SignUpActivity.viewPager.getCurrentItem() == 5);
        idle();
        return signUp;
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Runs queued main-looper work first, so a start posted by a click is in the queue before
        // it is read.
        idle();
        // Taking the intent off the queue lets two calls check two starts in a row.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** A request to the stand-in in the app's own encrypted form. */
    private static void post(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        // Parameters go through the app's RequestEncryptor, and the encrypted pairs are sent as a
        // form body.
        for (Map.Entry<String, String> e : RequestEncryptor.encryptParams(params).entrySet()) {
            // The "&" goes only between pairs, so two entries give "k1=v1&k2=v2"; values are
            // URL-encoded and keys are not.
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST that carries the body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only the HTTP status is checked here, and the reply's own status field is not read,
        // unlike the post in SignInJobsTest.
        assertEquals(200, connection.getResponseCode());
    }
}
