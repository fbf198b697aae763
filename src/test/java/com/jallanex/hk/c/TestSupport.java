package com.jallanex.hk.c;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.stubserver.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Setup shared by the tests: the backend stand-in, signing in at it, and running the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in on a free local port and points the app at it. */
    public static void startBackend() throws IOException {
        AppConfig.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
    }

    /** A request to the stand-in in the app's own encrypted form; returns the decrypted reply. */
    public static JSONObject post(String url, Map<String, String> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("u=" + URLEncoder.encode(RequestEncryptor.encryptParams(params).get("u"), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(RequestEncryptor.decrypt(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
    }

    /** Signs in by e-mail at the stand-in (as GetStartedActivity does), saves the user "Ann"; returns the consumer id. */
    public static String signIn(String email) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email_address", email);
        params.put("device_type", "Android");
        String id = post(AppConstants.SOCIAL_LOGIN_URL, params).getJSONObject("data").getJSONObject("data").getString("consumer_id");
        new AppPreferences(RuntimeEnvironment.getApplication()).saveUser("Ann", email, "", id, id, id);
        return id;
    }

    /** Launches MainActivity and opens Settings from its drawer. */
    public static MainActivity openSettings() {
        return openSettings(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Opens settings from the drawer of the started screen. */
    public static MainActivity openSettings(ActivityController<MainActivity> screen) {
        MainActivity main = screen.get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.settings));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The view of the sign-up page now shown. */
    public static View currentPage() {
        ViewPager pager = SignUpActivity.viewPager;
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps row {@code position} of a list, once laid out. */
    public static void clickItem(View list, int position) {
        idle();
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        idle();
    }

    /** Lets the main looper run for half a second. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (replies from the stand-in arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
