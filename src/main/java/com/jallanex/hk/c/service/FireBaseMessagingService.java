/*
 * Receives Firebase Cloud Messaging data messages, stores them as notification records and shows
 * system notifications. onMessageReceived picks a path from the "type" and "action_type" data
 * keys. It persists an Hkb_notifications row and saves the payload JSON in preferences. It then
 * hands a JSON string to showMessageNotification, which wraps it in a PendingIntent to
 * MainActivity. showNotification parses that string for its "body" and posts the notification. The
 * prefs field is assigned per message before either display method reads it.
 */
package com.jallanex.hk.c.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_notifications;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = FireBaseMessagingService.class.getSimpleName();
    /**
     * Rebuilt in onMessageReceived for each message; showNotification uses it to set the red dot.
     */
    private AppPreferences prefs;

    /**
     * Parses message as JSON and uses its "body" field as the text. A string that is not JSON or
     * lacks "body" throws; the exception is printed and no notification is shown.
     */
    private void showNotification(PendingIntent resultPendingIntent, String message, String channelId, String title) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String body = jsonObject.getString("body");
            // The red dot is set only after "body" has been read successfully.
            prefs.setRedDot(true);

            //creates notification
            NotificationCompat.Builder mBuilder = null;
            // On API 16 and above the title is rendered from HTML as well. Below that, the title
            // is plain text, with a different icon, HIGH priority and vibration-only defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setAutoCancel(true)
                        .setContentTitle(android.text.Html.fromHtml(title))
                        .setContentText(android.text.Html.fromHtml(body))
                        .setSmallIcon(R.mipmap.ic_launcher_app)
                        .setContentIntent(resultPendingIntent);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(android.text.Html.fromHtml(body));
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                // The channel given to the constructor is overridden by the prefixed ID, which
                // matches the channel created below; for example, "General" posts to
                // "channel_General".
                mBuilder.setChannelId("channel_" + channelId);
            } else {
                mBuilder = new NotificationCompat.Builder(this, channelId)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(android.text.Html.fromHtml(body))
                        .setSmallIcon(R.mipmap.hk_app_icon)
                        .setContentIntent(resultPendingIntent);
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(android.text.Html.fromHtml(body));
                mBuilder.setStyle(bigTextStyle);
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                mBuilder.setChannelId("channel_" + channelId);
                // The pattern waits 255 ms and then vibrates for 255 ms.
                mBuilder.setVibrate(new long[]{255, 255});
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The channel gets the prefixed ID, the raw name and high importance. Re-creating
                // a channel that already exists does not change its importance.
                NotificationChannel mChannel = new NotificationChannel("channel_" + channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
            // A random ID gives each notification its own slot instead of replacing the previous
            // one.
            SecureRandom randomNotificationId = new SecureRandom();
            notificationManager.notify(randomNotificationId.nextInt(),
                    mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessageNotification(String message, String notificationData, String title) {

        Intent intent = new Intent(this, MainActivity.class);
        // notificationData takes precedence over message. The same string goes into the extra and
        // is parsed for display, so MainActivity receives the JSON that was shown.
        if (notificationData != null)
            intent.putExtra("notification_data", notificationData);
        else if (message != null)
            intent.putExtra("notification_data", message);

        Log.d("notificationData", notificationData + " " + title);
        SecureRandom randomPendingIntentRequestCode = new SecureRandom();


        // A random request code keeps the PendingIntents distinct. Intents that differ only in
        // their extras count as the same, so with a fixed code FLAG_UPDATE_CURRENT would overwrite
        // the extras behind earlier notifications.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                randomPendingIntentRequestCode.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (notificationData != null)
            showNotification(resultPendingIntent, notificationData, "General", title);
        else if (message != null)
            showNotification(resultPendingIntent, message, "General", title);

    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        prefs = new AppPreferences(getApplicationContext());
        try {
            Log.d("notificData", remoteMessage.getData().toString());

            // If type is "inapp", the message is stored with isRead 3 and kept for in-app display
            // with no system notification (it may carry an action_type for its button). Otherwise,
            // if action_type is present, it is stored with isRead 2 and shown. Any other message
            // is only shown.
            if (remoteMessage.getData().get("action_type") != null
                    && !"inapp".equalsIgnoreCase(remoteMessage.getData().get("type"))) {
                String type = remoteMessage.getData().get("action_type");
                // This path stamps the time with formatDate, while the in-app path uses
                // formatDateTimeForDb.
                String received = AppUtils.formatDate(AppUtils.getCurrentDate());
                Gson gson = new Gson();
                // Gson serialises the whole data map. The same JSON is stored in prefs and in
                // Flex1 and passed for display, where its "body" key supplies the text.
                String notificationData = gson.toJson(remoteMessage.getData());
                prefs.setNotificationData(notificationData);
                Hkb_notifications notification = new Hkb_notifications();
                notification.setTitle(remoteMessage.getData().get("title"));
                notification.setMessage(remoteMessage.getData().get("body"));
                notification.setCreatedOn(received);
                notification.setIsRead(2);
                notification.setType(type);
                notification.setFlex1(notificationData);
                notification.save();

                Log.d("notificationData", remoteMessage.getData().toString());
                // The "message" value is passed, but it is ignored because notificationData is
                // non-null.
                showMessageNotification(remoteMessage.getData().get("message"), notificationData, remoteMessage.getData().get("title"));


            } else if ("inapp".equalsIgnoreCase(remoteMessage.getData().get("type"))) {
                String type = remoteMessage.getData().get("action_type");
                String received = AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate());
                Gson gson = new Gson();
                String notificationData = gson.toJson(remoteMessage.getData());
                // The payload is stored through setInApp rather than setNotificationData, and no
                // system notification or red dot follows.
                prefs.setInApp(notificationData);
                Hkb_notifications notification = new Hkb_notifications();
                notification.setTitle(remoteMessage.getData().get("title"));
                notification.setMessage(remoteMessage.getData().get("body"));
                notification.setCreatedOn(received);
                notification.setIsRead(3);
                notification.setButtontext(remoteMessage.getData().get("button_text"));
                notification.setImageurl(remoteMessage.getData().get("image_link"));
                notification.setType(type);
                notification.setFlex1(notificationData);
                notification.save();


            } else {
                // Here the "message" value itself must be JSON with a "body" field. If it is
                // missing, only a PendingIntent is built and nothing is displayed.
                showMessageNotification(remoteMessage.getData().get("message"), null, "Pocket Ledger");
            }
        } catch (Exception e) {
            // Any failure, including one while saving, is printed and the message is dropped.
            e.printStackTrace();
        }

    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "onNewToken");
    }
}
