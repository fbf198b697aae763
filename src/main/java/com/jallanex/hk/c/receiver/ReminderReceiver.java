/*
 * Handles reminder alarms and device boot for scheduled transactions. On boot it re-arms stored
 * reminder alarms. On an alarm it shows a notification that opens MainActivity, then loads the
 * reminder named by the intent's id extra. A recurring reminder books its transaction as vouchers
 * (two linked legs for a transfer, one voucher otherwise), saves a new reminder row one interval
 * later and arms an alarm for it. A one-off reminder is saved to preferences as JSON. The
 * processed row is then marked inactive, so each row fires once and recurrence continues through
 * the chain of new rows.
 */
package com.jallanex.hk.c.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;
import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * Created at the start of each onReceive. processReminder needs it for the voucher currency
     * and for saving one-off reminders, so it must be set before processing.
     */
    private AppPreferences settings;

    /**
     * Builds the next reminder row from parts computed by scheduleNextReminder and returns its
     * database id, which becomes the alarm id. time holds the hour and minute as strings; both are
     * parsed, so a non-numeric part throws.
     */
    private long saveReminder(int vchType, Double amount, long fromAcc, long expenseCatID, int month, int year, int day, String[] time, Calendar calendarInstance, String rmtime, String date, String recurrVal) {
        Hkb_reminder hkbreminders = new Hkb_reminder();
        hkbreminders.setTitle("Reminder " + AppUtils.getTransactionTypeName(vchType));
        hkbreminders.setAmount(amount);

        hkbreminders.setAccountid(fromAcc);
        hkbreminders.setCategoryid(expenseCatID);

        hkbreminders.setCreatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        hkbreminders.setDate(date);
        hkbreminders.setRmday(day);
        hkbreminders.setRmhours(Integer.parseInt(time[0]));
        hkbreminders.setRmmonth(month);
        hkbreminders.setRmyear(year);
        // scheduleNextReminder passes type 2 for transfers, so the row is marked as a transfer.
        // processReminder later checks vchtype for null to pick the transfer branch.
        if (vchType > 1) {
            hkbreminders.setVchtype("Transfer");
        }
        hkbreminders.setRmminutes(Integer.parseInt(time[1]));

        hkbreminders.setTime(rmtime);
        hkbreminders.setActive(1);
        hkbreminders.setRecurring(recurrVal);
        // Marks the row as recurring. onReceive reads this flag rather than the intent's
        // is_recurring extra.
        hkbreminders.setFlex1(String.valueOf(true));
        // Day of week of the next occurrence, from 1 for Sunday to 7 for Saturday.
        hkbreminders.setFlex2(String.valueOf(calendarInstance.get(Calendar.DAY_OF_WEEK)));

        Log.d("newReminder", hkbreminders.toString2());
        return hkbreminders.save();
    }

    private void processReminder(Context context, boolean isRecurring, Hkb_reminder reminder) {

        if (isRecurring) {
            // For a transfer, categoryid holds the source account and accountid the destination.
            // The source leg is saved first with the negated amount so that its id can go into the
            // destination leg. The month argument is characters 3 and 4 of a dd/MM/yyyy date,
            // which is the MM part.
            if (reminder.getVchtype() != null) {

                //if transfer transaction type
                Hkb_voucher sourceLeg = new Hkb_voucher("Transfer", "0", reminder.getDate(), reminder.getAmount() * -1, reminder.getTitle(), "0", reminder.getCategoryid(),
                        AppUtils.getYearFromDate(reminder.getDate()), AppUtils.getDayFromDate(reminder.getDate()), 1,
                        AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(reminder.getDate().substring(3, 5)));
                sourceLeg.setFlex3("0");
                sourceLeg.setAccountname(SugarRecord.findById(Hkb_account.class, reminder.getCategoryid()).getTitle());


                long sourceLegId;
                sourceLegId = sourceLeg.save();


                Hkb_voucher destinationLeg = new Hkb_voucher("Transfer", "1", reminder.getDate(), reminder.getAmount(), reminder.getTitle(), String.valueOf(sourceLegId), reminder.getAccountid(),
                        AppUtils.getYearFromDate(reminder.getDate()), AppUtils.getDayFromDate(reminder.getDate()), 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(reminder.getDate().substring(3, 5)));
                destinationLeg.setFlex3("0");
                destinationLeg.setAccountname(SugarRecord.findById(Hkb_account.class, reminder.getAccountid()).getTitle());


                long destinationLegId;
                destinationLegId = destinationLeg.save();

                // The source leg is loaded again so its ref_no can point at the destination leg,
                // whose id exists only now. After this save, each leg references the other.
                Hkb_voucher hkb_update = SugarRecord.findById(Hkb_voucher.class, sourceLegId);
                hkb_update.setRef_no(String.valueOf(destinationLegId));
                hkb_update.save();

                // A transfer has no category, so the next reminder is booked as a transfer.
                scheduleNextReminder(context, reminder, null, reminder.getRmdate(), reminder.getRecurring(), reminder.getRmtime());

            } else {
                Log.d("recurrTransact", "inside else");
                Hkb_category hkbcategory = SugarRecord.findById(Hkb_category.class, reminder.getCategoryid());
                Hkb_account hkbaccount = SugarRecord.findById(Hkb_account.class, reminder.getAccountid());
                // If the category or account row is missing, no voucher is booked and no next
                // reminder is scheduled. onReceive still deactivates this reminder, which ends the
                // chain.
                if (hkbcategory != null && hkbaccount != null) {
                    // The transaction type follows the category's is_expense value.
                    String vchType = AppUtils.getTransactionTypeName(hkbcategory.getIs_expense());
                    Hkb_voucher voucher = new Hkb_voucher(vchType, "1", 1, reminder.getDate(),
                            reminder.getAmount(), reminder.getTitle(), "1",
                            reminder.getCategoryid(), reminder.getAccountid(), 0, null, 1,
                            AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()),
                            0,
                            reminder.getRmmonth() + 1, reminder.getRmyear(), reminder.getRmday(), "");
                    // Tags the voucher as created from a recurring reminder.
                    voucher.setTag("recurring");
                    voucher.setAccountname(hkbaccount.getTitle());
                    voucher.setCategroryname(hkbcategory.getTitile());
                    voucher.setVch_currency(settings.getCurrency());

                    long id = voucher.save();
                    Log.d("idHKB", String.valueOf(id));

                    // Schedule the next reminder, one interval after rmdate
                    String rmdate = reminder.getRmdate();
                    try {
                        // A null or non-dd/MM/yyyy rmdate throws here. The next reminder is then
                        // counted from today.
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar c = Calendar.getInstance();
                        c.setTime(format.parse(rmdate));
                        // Parsing and then formatting again normalises the date to dd/MM/yyyy, so
                        // a day written as 5 becomes 05. Lenient parsing also rolls over
                        // out-of-range fields. If parsing fails, rmdate keeps its stored value.
                        rmdate = format.format(c.getTime());
                        Log.d("tagNewDate", rmdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A scheduling failure is printed and not rethrown, so onReceive still
                    // deactivates the current reminder.
                    try {
                        scheduleNextReminder(context,
                                reminder,
                                hkbcategory, rmdate,
                                reminder.getRecurring(),
                                reminder.getRmtime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } else {
            Log.d("recurrTransact", "inside 2nd else");

            // A one-off reminder books no voucher. Its category id and title are saved to
            // preferences as a JSON string.
            JSONObject json = new JSONObject();
            try {
                json.put("category_id", reminder.getCategoryid());
                json.put("desc", reminder.getTitle());

                settings.setReminder(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes the next occurrence from date and time, saves it as a new reminder row and arms its
     * alarm. time must be hour:minute. For example, 09:30 with a Weekly interval sets the alarm 7
     * days after date at 09:30:00.
     */
    private void scheduleNextReminder(final Context context,
                                      Hkb_reminder reminder,
                                      Hkb_category category,
                                      String date,
                                      String interval,
                                      String time) {//Schedules next notification
        // Initialize Variables
        int vchType;
        int month, year, day;
        vchType = category == null ? 2 : category.getIs_expense(); //To determine transaction type; 2 is a transfer
        Double amt = reminder.getAmount();
        long accountId = reminder.getAccountid();
        long expenseCatID = reminder.getCategoryid();

        month = AppUtils.getMonthFromDate(date);
        year = AppUtils.getYearFromDate(date);
        day = AppUtils.getDayFromDate(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // clear() drops the current time of day, so no seconds or milliseconds leak into the alarm
        // time.
        calendar.clear();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String[] arr = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arr[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(arr[1]));
        calendar.set(Calendar.SECOND, 0);

        String newDate = date;

        // Matching ignores case. Unknown intervals keep the date as given. Monthly from 31 January
        // clamps to the last day of February, and daily from 31 January rolls to 1 February.
        if (interval.equalsIgnoreCase("monthly")) {
            calendar.add(Calendar.MONTH, 1);

            newDate = AppUtils.formatDate(calendar.getTime());
        } else if (interval.equalsIgnoreCase("Weekly")) {
            calendar.add(Calendar.DATE, 7);

            newDate = AppUtils.formatDate(calendar.getTime());
        } else if (interval.equalsIgnoreCase("Daily")) {
            calendar.add(Calendar.DATE, 1);

            newDate = AppUtils.formatDate(calendar.getTime());
        }

        // The saved row's day, month and year are read again from the advanced date so they match
        // the alarm.
        month = AppUtils.getMonthFromDate(newDate);
        year = AppUtils.getYearFromDate(newDate);
        day = AppUtils.getDayFromDate(newDate);


        Log.d("SelectedInterval", interval);
        long rid = saveReminder(vchType, amt, accountId, expenseCatID, month, year, day, arr, calendar, time, newDate, interval);
        // The calendar passed here is the advanced one. With an unknown interval it still holds
        // the original date and time.
        ReminderScheduler.scheduleReminder(calendar, context, rid, true);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        FirebaseDatabase.getInstance().goOnline();
        this.settings = new AppPreferences(context);

        if (intent != null) {
            String action = intent.getAction();
            // Action intents (boot) reschedule and post nothing. Alarm intents have no action and
            // show the notification.
            if (action != null) {
                if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                    // Alarms do not survive a reboot, so every active reminder is scheduled again
                    // under its own id. One whose time passed meanwhile fires at once.
                    for (Hkb_reminder active : SugarRecord.find(Hkb_reminder.class, "isexpense = 1")) {
                        ReminderScheduler.scheduleReminder(ReminderScheduler.parseDateTime(active.getDate(), active.getTime()), context, active.getId(), true);
                    }
                    return;
                }
            } else {
                // The message extra is optional; the default text is used when it is absent.
                String message = intent.getExtras().getString("message", "You have a transaction reminder!");
                // Every reminder uses request code 0 and the same MainActivity intent, so
                // FLAG_UPDATE_CURRENT updates one shared pending intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AppUtils.showReminderNotification(pendingIntent, message, context);
            }

            // Alarm intents reach this point after the notification, and so do broadcasts with any
            // action other than boot.
            try {


                // Process the reminder whose id came with the intent
                boolean isRecurring = intent.getExtras().getBoolean("is_recurring", false);
                long rid = intent.getExtras().getLong("id");
                Hkb_reminder reminder = SugarRecord.findById(Hkb_reminder.class, rid);
                // If the row no longer exists, nothing is processed, but the notification has
                // already been shown.
                if (reminder != null) {
                    String isrecflex = reminder.getFlex1();
                    // The row's flex1 flag overrides the is_recurring extra; a null flag means not
                    // recurring.
                    isRecurring = Boolean.parseBoolean(isrecflex == null ? "false" : isrecflex);
                    processReminder(context, isRecurring, reminder);

                    //Mark this id as inactive
                    reminder.setActive(0);
                    reminder.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
