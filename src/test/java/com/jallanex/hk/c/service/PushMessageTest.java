/*
 * Feeds hand-built data messages to FireBaseMessagingService.onMessageReceived and checks three
 * things: which Hkb_notifications rows are written and with what is_read value, whether a system
 * notification is posted, and what lands in AppPreferences. A message carrying action_type, title
 * and body is stored with is_read 2 and shown. A message of type "inapp" is stored with is_read 3
 * and kept as the in-app message, without a notification. A "promo" message whose body sits in a
 * JSON message field is shown but not stored.
 */
package com.jallanex.hk.c.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.jallanex.hk.c.database.Hkb_notifications;
import com.jallanex.hk.helper.AppPreferences;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** O2: the messaging service stores push and in-app messages and shows the push ones. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Builds a data-only message from alternating key and value arguments; the count must be even,
     * since an odd trailing key makes pairs[i + 1] run past the end of the array.
     */
    private static RemoteMessage message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage.Builder("app@fcm").setData(data).build();
    }

    @Test
    public void pushMessageIsStoredAndShownWithItsActionForTheTap() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        service.onMessageReceived(message("action_type", "c4", "title", "Save more", "body", "Your goal is close"));

        // is_read 2 marks the stored push message, while the in-app test below uses 3.
        List<Hkb_notifications> rows = SugarRecord.find(Hkb_notifications.class, "is_read = 2");
        assertEquals(1, rows.size());
        assertEquals("Save more", rows.get(0).getTitle());
        // flex1 keeps the message data as JSON, so the action for a later tap travels with the
        // row.
        assertTrue(rows.get(0).getFlex1().contains("\"action_type\":\"c4\""));
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow records posted notifications, and exactly one is expected here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The same action is also kept under notification_data in preferences.
        assertTrue(new AppPreferences(context).getString("notification_data").contains("c4"));
    }

    @Test
    public void inAppMessageIsKeptForTheNotificationsListWithoutASystemNotification() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        service.onMessageReceived(message("type", "inapp", "action_type", "c7", "title", "New goal",
                "body", "Start saving", "button_text", "Go", "image_link", "http://127.0.0.1/x.png"));

        // The query NotificationsFragment lists with.
        List<Hkb_notifications> rows = SugarRecord.find(Hkb_notifications.class, "is_read = 3 order by created_on desc");
        assertEquals(1, rows.size());
        // The body key of the data is stored as the row's message.
        assertEquals("Start saving", rows.get(0).getMessage());
        assertEquals("http://127.0.0.1/x.png", rows.get(0).getImageurl());
        Context context = RuntimeEnvironment.getApplication();
        // The in-app message is also kept in preferences, unlike the promo message in the test
        // below.
        assertNotNull(new AppPreferences(context).getInApp());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void plainMessageIsShownButNotStored() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        service.onMessageReceived(message("type", "promo", "message", "{\"body\":\"Hello\"}"));

        // No row of any is_read value is written for this type.
        assertEquals(0, SugarRecord.count(Hkb_notifications.class));
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNull(new AppPreferences(context).getInApp());
    }
}
