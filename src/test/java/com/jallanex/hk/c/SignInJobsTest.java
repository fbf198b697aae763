/*
 * Drives the sign-in paths of the get-started and sign-up screens under Robolectric. Each test
 * runs against a BackendServer started in setUp, whose address is handed to AppConfig before any
 * screen runs. Each test launches a real activity, clicks its views and feeds back the answers of
 * outside screens (Facebook, Google, permission prompts), then waits on the started intent,
 * AppPreferences or the SugarRecord tables. Helpers build the shared lead-in: signUpReturningUser
 * posts a user with two accounts and walks sign-up to the backup page, and restoreWithServerDown
 * extends it by stopping the server partway. runRestoreService runs the service that the page only
 * asks the system to start.
 */
package com.jallanex.hk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jallanex.hk.c.TestSupport.clickItem;
import static com.jallanex.hk.c.TestSupport.currentPage;
import static com.jallanex.hk.c.TestSupport.idle;
import static com.jallanex.hk.c.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jallanex.hk.c.activity.GetStartedActivity;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.service.RestoreService;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.stubserver.BackendServer;
import com.orm.SugarRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The sign-in jobs S4-S6 and S8 driven through the real screens, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SignInJobsTest {

    /**
     * The Robolectric application, used to build the intents that launch the screens.
     */
    private Context app;
    /**
     * The port the backend actually bound in setUp, kept so the server can be started again at the
     * address the app already points at.
     */
    private int port;
    /**
     * Holds the stored user and restore state, which most of the assertions read.
     */
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and the returned number is the one it bound.
        port = BackendServer.start(0);
        // This must run before any screen launches so that every request the app makes goes to
        // this local server.
        AppConfig.setBaseUrl("http://127.0.0.1:" + port);
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.start(port);
        // The Apple test sets this property, and clearing it keeps a later test from seeing an
        // Apple user id.
        System.clearProperty("firebase.auth.apple.com.uid");
    }

    /** S4: Facebook log-in, then the profile from Facebook's graph, registers with the backend and opens sign-up. */
    @Test
    public void facebookSignInOpensSignUp() throws Exception {
        // Sets the JSON the profile lookup answers with; its e-mail is what the last assertion
        // reads back from the preferences.
        FacebookGraph.answer("{\"id\":\"77\",\"email\":\"gus@example.com\",\"name\":\"Gus Hay\"}");
        Activity getStarted = agreedGetStarted();
        getStarted.findViewById(R.id.btn_facebook).performClick();
        // Clicking the Facebook button only records the intent for the SDK's log-in activity;
        // nothing runs that activity, so the test plays its part below.
        Intent login = shadowOf(getStarted).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        // What Facebook's log-in screen answers: a token for the request it was given.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id "77" matches the id in the profile JSON above.
        AccessToken token = new AccessToken("token-77", FacebookSdk.getApplicationId(), "77",
                Arrays.asList("public_profile", "email"), null, null, null, null, null, null);
        // createTokenResult is not public, so it is found by reflection and made accessible. It is
        // invoked with a null receiver, which works only because the method is static.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result comes back for the same intent the activity started, under the key the
        // Facebook log-in fragment reads, as if the log-in screen had finished with RESULT_OK.
        shadowOf(getStarted).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));

        // Registering with the backend is a network round trip, so the test polls until the next
        // activity appears.
        waitFor(() -> shadowOf(getStarted).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), shadowOf(getStarted).getNextStartedActivity().getComponent().getClassName());
        assertEquals("gus@example.com", prefs.getUserDetails().get("email"));
    }

    /** S5: Apple sign-in (through Firebase) registers the account with the backend and opens sign-up. */
    @Test
    public void appleSignInOpensSignUp() throws Exception {
        // These properties give the uid, e-mail and name the test expects the Apple sign-in to
        // yield; the last two are read back from the preferences below.
        System.setProperty("firebase.auth.apple.com.uid", "apple-001");
        System.setProperty("firebase.auth.apple.com.email", "cat@example.com");
        System.setProperty("firebase.auth.apple.com.name", "Cat Roe");
        Activity getStarted = agreedGetStarted();
        getStarted.findViewById(R.id.btn_apple).performClick();
        waitFor(() -> shadowOf(getStarted).peekNextStartedActivity() != null);
        assertEquals(SignUpActivity.class.getName(), shadowOf(getStarted).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cat@example.com", prefs.getUserDetails().get("email"));
        assertEquals("Cat Roe", prefs.getUserDetails().get("name"));
    }

    /** S6: the OTP page asks the backend for a code by SMS; a wrong code is refused, the right one moves on. */
    @Test
    public void phoneOtpIsVerified() throws Exception {
        // No route of the app leaves the pager on page 0, so the page is shown as the pager hosts it.
        prefs.saveUser("", "", "", "", "", "");
        SignUpActivity signUp = (SignUpActivity) StartApp.launch(new Intent(app, SignUpActivity.class));
        // viewPager is a static field of SignUpActivity, so the test moves the pager directly, and
        // idle() lets the switch settle before currentPage reads the page.
        SignUpActivity.viewPager.setCurrentItem(0);
        idle();
        View otp = currentPage();
        ((EditText) otp.findViewById(R.id.et_phone_no)).setText("3001234567");
        otp.findViewById(R.id.btn_send).performClick();
        // The ten digits typed above are looked up as "923001234567", that is, with 92 in front,
        // which is also what is stored as the mobile number at the end.
        waitFor(() -> BackendServer.issuedOtp("923001234567") != null);
        String code = BackendServer.issuedOtp("923001234567");

        // Picks a code that is sure to differ from the issued one: if the backend issued "000000",
        // "111111" is typed, and for any other code "000000" is typed.
        enterPin(otp, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The code you entered is incorrect", ShadowToast.getTextOfLatestToast());
        // The refused code leaves the pager on page 0.
        assertEquals(0, SignUpActivity.viewPager.getCurrentItem());

        enterPin(otp, code);
        // The right code moves the pager to page 1 only after the backend confirms it, so the test
        // polls for that.
        waitFor(() -> SignUpActivity.viewPager.getCurrentItem() == 1);
        assertEquals("923001234567", prefs.getUserDetails().get("mobile"));
    }

    /** S8: a returning user with synced records is offered the backup; restoring it fills the local database. */
    @Test
    public void serverBackupIsRestoredAtSignUp() throws Exception {
        // The helper leaves sign-up on the backup offer, with two accounts synced on the backend
        // for this e-mail.
        View page = signUpReturningUser("dan@example.com");
        page.findViewById(R.id.btn_restore).performClick();
        // The first restore click learns from the backend how many records are waiting; 2 matches
        // the two accounts posted in signUpReturningUser.
        waitFor(() -> prefs.getWorkflowTotalRecord() == 2);
        // Robolectric only records startService calls, so the service the page asked for is run by
        // hand here.
        runRestoreService();
        waitFor(() -> prefs.isBackupRestored());
        assertEquals(2, SugarRecord.count(Hkb_account.class));
        // Once the backup is restored, the same button moves on to the last page, index 5.
        page.findViewById(R.id.btn_restore).performClick();
        idle();
        assertEquals(5, SignUpActivity.viewPager.getCurrentItem());
    }

    /** S8: a restore cut off by the server pauses with retry and give-up; retry resumes it to the end. */
    @Test
    public void interruptedRestoreIsRetried() throws Exception {
        // The helper returns with the server stopped and the retry and give-up controls showing.
        View page = restoreWithServerDown("eve@example.com");
        page.findViewById(R.id.tv_retry_restore).performClick();
        runRestoreService();
        // With the server still down, the retried run fails again and the interruption notice
        // comes back.
        waitFor(() -> page.findViewById(R.id.ll_record_interruption_notifier).getVisibility() == View.VISIBLE);

        // Restarting on the saved port keeps the base URL set in setUp valid.
        BackendServer.start(port);
        page.findViewById(R.id.tv_retry_restore).performClick();
        // The retry click hides the notice at once, before the service has run.
        assertEquals(View.GONE, page.findViewById(R.id.ll_record_interruption_notifier).getVisibility());
        runRestoreService();
        waitFor(() -> prefs.isBackupRestored());
        // The resumed run stores both accounts, where the helper had checked a count of 0.
        assertEquals(2, SugarRecord.count(Hkb_account.class));
    }

    /** S8: giving up an interrupted restore marks it skipped and moves on to the last page. */
    @Test
    public void interruptedRestoreCanBeGivenUp() throws Exception {
        View page = restoreWithServerDown("fay@example.com");
        // Giving up needs no server; it records the skip in the preferences and jumps to page 5
        // without restoring anything.
        page.findViewById(R.id.btn_skip_restore).performClick();
        idle();
        assertTrue(prefs.isRestoreSkipped());
        assertEquals(5, SignUpActivity.viewPager.getCurrentItem());
    }

    /** S9: the location page, rebuilt by the system, still hands the registered flag to the main screen. */
    @Test
    public void rebuiltLocationPageKeepsTheRegisteredFlag() throws Exception {
        // The test relies on these stored details and the profile flag to open sign-up on its
        // location page.
        prefs.saveUser("Ann", "ann@example.com", "", "1", "1", "1");
        prefs.setProfileUpdated(true);
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(app, SignUpActivity.class).putExtra("is_registered", true)).setup();
        // recreate() destroys and rebuilds the activity as the system does, and the intent
        // carrying is_registered survives the rebuild.
        signUp.recreate();
        idle();
        currentPage().findViewById(R.id.btn_next).performClick();
        // Reading the extra with a default of false makes the assertion fail if the flag was lost.
        assertTrue(shadowOf(signUp.get()).getNextStartedActivity().getBooleanExtra("is_registered", false));
    }

    /** S9: allowing only approximate location on the prompt keeps location on. */
    @Test
    public void approximateLocationKeepsLocationOn() throws Exception {
        prefs.saveUser("Ann", "ann@example.com", "", "1", "1", "1");
        prefs.setProfileUpdated(true);
        Activity signUp = StartApp.launch(new Intent(app, SignUpActivity.class));
        Switch location = currentPage().findViewById(R.id.switch_location);
        // Turning the switch on asks for location permission; the request is read back from the
        // shadow instead of being shown.
        location.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(signUp).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The shadow grant makes later permission checks see coarse location as held. The result
        // array pairs by index with requestedPermissions: fine location is denied and the second
        // entry is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        signUp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(location.isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private Activity agreedGetStarted() throws Exception {
        // The sign-in buttons stay disabled until the agreement box is ticked, so every sign-in
        // test starts from this state.
        Activity getStarted = StartApp.launch(new Intent(app, GetStartedActivity.class));
        ((CheckBox) getStarted.findViewById(R.id.cb_agree)).setChecked(true);
        return getStarted;
    }

    /**
     * Makes the account on the backend with two synced accounts, then signs in with Google as that user
     * and fills profile and user type; returns the page the sign-up reaches (the backup offer).
     */
    private View signUpReturningUser(String email) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email_address", email);
        // The login reply nests the consumer id two levels deep, under data and then data again.
        String id = post(AppConstants.SOCIAL_LOGIN_URL, params).getJSONObject("data").getJSONObject("data").getString("consumer_id");
        // After clearing, the map keeps consumer_id and name when the accounts entry is added, so
        // the account post carries all three.
        params.clear();
        params.put("consumer_id", id);
        params.put("name", "Dan");
        post(AppConstants.updateProfileUrl, params);
        // These two accounts give the backup the record total of 2 that the restore tests wait
        // for.
        params.put("accounts", "[{\"id\":1,\"title\":\"Cash\"},{\"id\":2,\"title\":\"Bank\"}]");
        post(AppConstants.POST_ACCOUNT_URL, params);

        Activity getStarted = agreedGetStarted();
        // The sign-up button starts Google's sign-in screen, and only its result is fed back
        // below.
        getStarted.findViewById(R.id.btn_sign_up).performClick();
        // GoogleSignInAccount.zaa builds the account from this JSON, with the e-mail placed in two
        // of its fields.
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "{\"email\":\"" + email + "\",\"displayName\":\"Dan\",\"expirationTime\":4102444800,"
                        + "\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[]}"));
        shadowOf(getStarted).receiveResult(shadowOf(getStarted).getNextStartedActivity(), Activity.RESULT_OK, answer);
        waitFor(() -> shadowOf(getStarted).peekNextStartedActivity() != null);
        // Follows on to the sign-up activity the get-started screen opened.
        StartApp.launch(shadowOf(getStarted).getNextStartedActivity());

        View profile = currentPage();
        profile.findViewById(R.id.et_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is accepted with its preset date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // clickItem picks the first row of the gender list.
        clickItem(profile.findViewById(R.id.rv_gender), 0);
        profile.findViewById(R.id.btn_next).performClick();
        idle();
        View interests = currentPage();
        clickItem(interests.findViewById(R.id.rv_user_type), 0);
        interests.findViewById(R.id.btn_next).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick(); // "welcome back"
        // Page 4 is the backup offer this helper returns, reached only after the dialog is
        // dismissed.
        waitFor(() -> SignUpActivity.viewPager.getCurrentItem() == 4);
        idle();
        return currentPage();
    }

    /** Starts restoring the backup, then the server goes away before the records come: the page pauses. */
    private View restoreWithServerDown(String email) throws Exception {
        View page = signUpReturningUser(email);
        // The restore starts while the server is up, so the record total is known before the
        // server goes away.
        page.findViewById(R.id.btn_restore).performClick();
        waitFor(() -> prefs.getWorkflowTotalRecord() == 2);
        // Stopping the server only now means the record download fails, not the count.
        BackendServer.stop();
        runRestoreService();
        waitFor(() -> page.findViewById(R.id.ll_record_interruption_notifier).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_skip_restore).getVisibility());
        // No account was stored, so any later count of 2 comes entirely from a resumed run.
        assertEquals(0, SugarRecord.count(Hkb_account.class));
        return page;
    }

    /** Runs the restore service the page started, as the system would. */
    private void runRestoreService() {
        // getNextStartedService removes the intent from the queue, so each call runs one start
        // request.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the restore service was not started", started);
        assertEquals(RestoreService.class.getName(), started.getComponent().getClassName());
        ServiceController<RestoreService> service = Robolectric.buildService(RestoreService.class, started);
        // create() comes first and then startCommand with flags 0 and start id 1, the order the
        // system uses for a first start.
        service.create().startCommand(0, 1);
    }

    private static void enterPin(View page, String code) {
        ViewGroup pin = page.findViewById(R.id.et_pin);
        // Every box is emptied, last first, before any is filled, so digits from an earlier
        // attempt never mix with the new code.
        for (int i = pin.getChildCount() - 1; i >= 0; i--) {
            ((EditText) pin.getChildAt(i)).setText("");
        }
        // Child i gets character i of the code, so the code needs at least as many characters as
        // the pin has boxes, or substring throws.
        for (int i = 0; i < pin.getChildCount(); i++) {
            ((EditText) pin.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** A request to the stand-in in the app's own encrypted form; returns the decrypted reply. */
    private static JSONObject post(String url, Map<String, String> params) throws Exception {
        JSONObject reply = TestSupport.post(url, params);
        // Status 1 marks success, and the reply text is the failure message, so a refused setup
        // call shows why it failed.
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply;
    }
}
