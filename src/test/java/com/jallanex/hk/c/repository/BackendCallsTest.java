/*
 * Calls the repository classes against the local backend that TestSupport starts, and checks both
 * what each callback delivers and what the server keeps afterwards. Each test signs a new consumer
 * in by e-mail and seeds or changes server data through TestSupport.post. It then runs the call
 * under test through await, which turns the callback pair into a two-slot array and spins the main
 * looper until one side fires. Two tests also replace the stored user with values the server has
 * no consumer for, to reach the error path that reports "Unknown consumer".
 */
package com.jallanex.hk.c.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.i.workflow.RecordCountResponse;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The backend calls of the repositories, answered by the stand-in server through the app's cipher. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

    private Context context;
    private AppPreferences prefs;

    /**
     * Starts the backend before each test and builds the preferences on the application context.
     */
    @Before
    public void pointAtStandIn() throws Exception {
        TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(context);
    }

    @Test
    public void restoreCountsWhatWasSyncedAndRefusesAnUnknownConsumer() throws Exception {
        // signIn returns the consumer id that the direct posts below must carry.
        String id = TestSupport.signIn("restore@example.com");
        post(AppConstants.POST_ACCOUNT_URL, "accounts", "{\"id\":1,\"title\":\"Cash\"}", id);
        // One account plus two vouchers makes the three records the restore count expects.
        post(AppConstants.CREATE_VOUCHER_URL, "vouchers", "[{\"id\":4},{\"id\":5}]", id);

        Object[] reply = await(cb -> new BackupRestoreClient(context).restoreBackup(cb));
        assertEquals(3, ((RecordCountResponse) reply[0]).getTotalRecordsCount().intValue());

        // Overwriting the stored user with values the server knows no consumer for sends the same
        // call down its error branch, so its message lands in slot 1.
        prefs.saveUser("Nobody", "", "", "999999", "999999", "999999");
        reply = await(cb -> new BackupRestoreClient(context).restoreBackup(cb));
        assertEquals("Unknown consumer", reply[1]);
    }

    @Test
    public void wishlistAddShowsInTheWishlistAndAnUnknownOfferIsRefused() throws Exception {
        TestSupport.signIn("wish@example.com");
        // A null error slot is how await reports success; the call's data is not checked here.
        Object[] added = await(cb -> new DealRepository(context, null).submitDealCase("o3", "add", cb));
        assertNull(added[1]);
        // This repository takes its callback in the constructor, unlike submitDealCase, which
        // takes it per call.
        Object[] list = await(cb -> new DealRepository(context, cb).loadFlyers());
        assertTrue(((JSONObject) list[0]).getJSONObject("data").getJSONArray("flyers").toString().contains("\"id\":\"o3\""));

        // The offer id is unknown to the server, so the refusal comes back through onError.
        Object[] refused = await(cb -> new DealRepository(context, null).submitDealCase("nope", "add", cb));
        assertEquals("Unknown offer", refused[1]);
    }

    @Test
    public void filteredDealsParseIntoDealsWithinTheAskedRange() throws Exception {
        TestSupport.signIn("deals@example.com");
        // The price range goes in as a min~max string. The loop below checks that every returned
        // sale price lies between 1000 and 2000 and that prices never decrease along the list.
        Object[] reply = await(cb -> new RemoteApi(context).fetchFilteredProducts(1, "0", "1000.0~2000.0", "", "2", cb));
        List<?> deals = (List<?>) reply[0];
        assertTrue(deals.size() > 1);
        // Starting at 0 lets the first price pass the ordering check, since every price the range
        // check accepts is at least 1000.
        int previous = 0;
        for (Object deal : deals) {
            int price = ((com.jallanex.hk.c.model.Deal) deal).getSalePrice();
            assertTrue(price >= 1000 && price <= 2000 && price >= previous);
            previous = price;
        }
    }

    @Test
    public void deviceCheckPassesAKnownDeviceAndSendsTheOthersToTheirErrorBranches() throws Exception {
        String id = TestSupport.signIn("device@example.com");
        Map<String, String> profile = new HashMap<>();
        profile.put("consumer_id", id);
        profile.put("name", "Ann");
        profile.put("email", "device@example.com");
        // Updating the profile registers a device on the server; the returned device_id is stored
        // so that validateId has a known device to send.
        prefs.setDeviceId(TestSupport.post(AppConstants.updateProfileUrl, profile).getJSONObject("data").getString("device_id"));
        assertNull(await(cb -> BackendSync.validateId(prefs, cb))[1]);

        String known = prefs.getDeviceId();
        // An id the server never issued must come back with the not-registered message.
        prefs.setDeviceId("a-device-never-registered");
        assertEquals("This device is not registered for your account", await(cb -> BackendSync.validateId(prefs, cb))[1]);

        // a new e-mail that is not verified yet comes back as HTTP 400, which the splash reads as "verify your e-mail"
        prefs.setDeviceId(known);
        profile.put("email", "changed@example.com");
        TestSupport.post(AppConfig.UPDATE_PROFILE_URL, profile);
        // validateId reports this case by the status code alone, as the string "400", rather than
        // a readable message.
        assertEquals("400", await(cb -> BackendSync.validateId(prefs, cb))[1]);
    }

    @Test
    public void backupUploadMarksTheRecordSyncedAndTheServerKeepsIt() throws Exception {
        String id = TestSupport.signIn("upload@example.com");
        Hkb_account account = new Hkb_account();
        account.setTitle("Wallet");
        // The account exists only locally before the upload; its sync flag is what uploadAccount
        // is expected to change.
        account.save();
        assertEquals(Boolean.TRUE, await(cb -> BackendSync.uploadAccount(context, account, prefs, false, cb))[0]);
        // Re-reading the row from the database shows that the flag was persisted, not only set on
        // the object in memory.
        assertEquals(1, Hkb_account.findById(Hkb_account.class, account.getId()).getSync());
        Object[] count = await(cb -> new BackupRestoreClient(context).restoreBackup(cb));
        // Only the uploaded account is on the server for this consumer, so the count is 1.
        assertEquals(1, ((RecordCountResponse) count[0]).getTotalRecordsCount().intValue());

        prefs.saveUser("Nobody", "", "", "999999", "999999", "999999");
        assertEquals("Unknown consumer", await(cb -> BackendSync.uploadAccount(context, account, prefs, false, cb))[1]);
    }

    @Test
    public void signUpRejectsAWrongCodeAndAcceptsTheOneSent() throws Exception {
        String id = TestSupport.signIn("otp@example.com");
        Map<String, String> sms = new HashMap<>();
        sms.put("mobile", "923001234567");
        sms.put("country_code", "92");
        sms.put("consumer_id", id);
        // Asks the server to send a code to this number, so that the server has a code to compare
        // with.
        TestSupport.post(AppConstants.SEND_SMS_URL, sms);
        // setup() takes the activity through create, start and resume before verifyOtp is called
        // on it.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        activity.verifyOtp("000000", "923001234567", id);
        // settle gives the request's reply time to be posted back to the main thread before the
        // toast is read.
        settle();
        assertEquals("The code you entered is incorrect", ShadowToast.getTextOfLatestToast());

        // issuedOtp returns the code the server sent to this number, so this is the accepted path,
        // and success stores the mobile number in preferences.
        activity.verifyOtp(BackendServer.issuedOtp("923001234567"), "923001234567", id);
        settle();
        assertEquals("923001234567", prefs.getMobile());
    }

    /**
     * Posts one JSON-valued parameter together with the device type and consumer id, and fails the
     * test unless the reply's status is 1.
     */
    private JSONObject post(String url, String key, String value, String consumerId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        params.put("device_type", "Android");
        params.put("consumer_id", consumerId);
        JSONObject reply = TestSupport.post(url, params);
        assertEquals(1, reply.getInt("status"));
        return reply;
    }

    /** Lets the request run and its reply reach the main thread. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of draining the main looper and sleeping 20 ms give the request about one
        // second; the count is fixed, so a slower reply is not waited for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs a call and waits for its callback: {data, null} on success, {null, message} on error. */
    private static Object[] await(Consumer<ArrayProvider> call) {
        // The arrays let the anonymous callback write results, since Java requires captured locals
        // to be effectively final.
        Object[] result = new Object[2];
        boolean[] done = {false};
        call.accept(new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T data) {
                result[0] = data;
                done[0] = true;
                // Returning null is enough because await reads the data from result[0], not from
                // this return value.
                return null;
            }

            @Override
            public void onError(String message) {
                result[1] = message;
                done[0] = true;
            }
        });
        // A ten-second deadline bounds the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Callbacks posted to the main thread only run when its looper is idled, so every pass
            // of the loop drains it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Fails with this message if neither callback ran before the deadline, instead of
        // returning an empty pair.
        assertTrue("no reply from the stand-in", done[0]);
        return result;
    }
}
