package com.jallanex.hk.c.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** O1: the drawer header opens the profile; edit mode saves the new name through the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private AppPreferences prefs;

    @Before
    public void signedInAtTheStandIn() throws Exception {
        AppConfig.setBaseUrl("http://127.0.0.1:" + BackendServer.start(0));
        Map<String, String> params = new HashMap<>();
        params.put("email_address", "ann@example.com");
        params.put("device_type", "Android");
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.SOCIAL_LOGIN_URL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("u=" + URLEncoder.encode(RequestEncryptor.encryptParams(params).get("u"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String id = new JSONObject(RequestEncryptor.decrypt(new String(connection.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8))).getJSONObject("data").getJSONObject("data").getString("consumer_id");
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.saveUser("Ann", "ann@example.com", "", id, id, id);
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
}
