/*
 * Sets and cancels AlarmManager broadcasts for transaction reminders and for a daily auto backup,
 * and turns date and time strings into a Calendar for them. Each PendingIntent uses the record id,
 * cast to int, as its request code, together with an Intent naming the receiver class. Android
 * matches PendingIntents on these and ignores extras, so cancelReminder finds the alarm that
 * scheduleReminder set for the same id, and a reminder and a backup that share an id stay
 * separate.
 */
package com.jallanex.hk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.c.receiver.AutoBackupReceiver;
import com.jallanex.hk.c.receiver.ReminderReceiver;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderScheduler {

    public static void cancelReminder(long id, Context context, Class<?> reminderReceiver) {

        AlarmManager mgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        ArrayList<Intent> intents = new ArrayList<>();
        Intent pushIntent = new Intent(context, reminderReceiver);
        pushIntent.putExtra("id", id);
        // The request code keeps the low 32 bits of id, and these bits must match those used when
        // the alarm was scheduled.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) id, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mgr.cancel(pi);

    }

    public static void cancelActiveReminders(Context context) {
        // Only reminder rows whose isexpense column is 1 are cancelled; all others keep their
        // alarms.
        List<Hkb_reminder> reminders = SugarRecord.find(Hkb_reminder.class, "isexpense  = 1");

        for (int i = 0; i < reminders.size(); i++) {
            cancelReminder(reminders.get(i).getId(), context, ReminderReceiver.class);
        }
    }

    public static void scheduleReminder(Calendar c, Context context, long id, boolean isRecurring) {

        AlarmManager mgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        ArrayList<Intent> intents = new ArrayList<>();
        long runAt = c.getTimeInMillis();
        Intent pushIntent = new Intent(context, ReminderReceiver.class);
        Log.d("idCheck",String.valueOf(id));
        Log.d("idCheck",String.valueOf(isRecurring));
        pushIntent.putExtra("id", id);
        pushIntent.putExtra("is_recurring", isRecurring);
        pushIntent.putExtra("message","You have a transaction reminder");

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
        // these.
        PendingIntent operation = PendingIntent.getBroadcast(context, (int) id, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // One-shot wake-up alarm at the wall-clock time in c. is_recurring is only passed on to
        // the receiver, and nothing here repeats the alarm.
        mgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), operation);


    }

    public static Calendar parseDateTime(String date, String time) {
        int month = AppUtils.getMonthFromDate(date);
        int year = AppUtils.getYearFromDate(date);
        int day = AppUtils.getDayFromDate(date);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // clear() resets every field, so seconds and milliseconds start at zero and only the
        // fields set below take effect.
        cal.clear();
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, day);

        // time must hold the hour and minute separated by a colon: 14:30 gives 14:30:00. Text
        // without a colon, or with non-digits in either part, throws.
        String[] parts = time.split(":");

        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        cal.set(Calendar.SECOND, 0);

        return cal;
    }

    public static void scheduleAutoBackup(Calendar c, Context context, long id) {

        AlarmManager mgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        ArrayList<Intent> intents = new ArrayList<>();
        long runAt = c.getTimeInMillis();
        Intent pushIntent = new Intent(context, AutoBackupReceiver.class);

        pushIntent.putExtra("id", id);
        // Flags 0 keeps the extras of a matching PendingIntent that already exists. setRepeating
        // then fires at c's time and again every INTERVAL_DAY after that.
        PendingIntent operation = PendingIntent.getBroadcast(context, (int) id, pushIntent, 0);
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, operation);

    }

}
