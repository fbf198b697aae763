/*
 * Checks reminders from the UI down to the alarm manager. Creating one through the form saves it
 * and schedules an alarm aimed at ReminderReceiver, and deleting it from the list removes both row
 * and alarm. A fired recurring reminder books vouchers and is replaced by its next occurrence with
 * its own alarm, and a boot broadcast schedules active reminders again. Alarms are read from
 * Robolectric's shadow of the application's AlarmManager, whose pending intents keep the intent
 * they wrap. The receiver tests build their intents by hand and call onReceive directly.
 */
package com.jallanex.hk.c.plans;

import static com.jallanex.hk.c.plans.PlansScreens.drawer;
import static com.jallanex.hk.c.plans.PlansScreens.find;
import static com.jallanex.hk.c.plans.PlansScreens.pickFromFirstRowMenu;
import static com.jallanex.hk.c.plans.PlansScreens.screen;
import static com.jallanex.hk.c.plans.PlansScreens.startMain;
import static com.jallanex.hk.c.plans.PlansScreens.tap;
import static com.jallanex.hk.c.plans.PlansScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.fragment2.AddReminderFragment;
import com.jallanex.hk.c.fragment2.ReminderFragment;
import com.jallanex.hk.c.receiver.ReminderReceiver;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** P2: reminders — calendar and list, create, delete with its alarm; the alarm firing; a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * The application's shadow alarm manager is where both the UI and the receiver's scheduling
     * are observed.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void createReminderSetsItsAlarm() {
        MainActivity main = startMain();
        drawer(main, R.id.reminder);
        assertTrue(screen(main) instanceof ReminderFragment);
        tap(find(main, R.id.btn_add_reminder));
        assertTrue(screen(main) instanceof AddReminderFragment);
        // Only the title is typed and the expense tab tapped, so the "Monthly" recurrence checked
        // below is what the form uses without further input.
        type(main, R.id.et_title, "Pay rent");
        tap(find(main, R.id.tv_expense));
        tap(find(main, R.id.btn_add));
        assertTrue(screen(main) instanceof ReminderFragment);
        assertEquals(1, ((RecyclerView) find(main, R.id.recycler_view)).getAdapter().getItemCount());

        List<Hkb_reminder> saved = SugarRecord.listAll(Hkb_reminder.class);
        assertEquals(1, saved.size());
        assertEquals("Pay rent", saved.get(0).getTitle());
        assertEquals("Monthly", saved.get(0).getRecurring());
        assertEquals("Expense", saved.get(0).getVchtype());
        // getNextScheduledAlarm is the earliest pending alarm; its saved intent must target
        // ReminderReceiver and carry the reminder's id under "id".
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals((long) saved.get(0).getId(), fired.getLongExtra("id", 0));
    }

    @Test
    public void deletingFromTheListCancelsTheAlarm() {
        MainActivity main = startMain();
        Hkb_reminder reminder = new Hkb_reminder();
        reminder.setTitle("Pay rent");
        reminder.setDate("01/01/2030");
        // Hour and minute are written without zero padding, in the same form used elsewhere in
        // these tests.
        reminder.setTime("9:0");
        reminder.setRmday(1);
        reminder.setRmyear(2030);
        reminder.setRecurring("Monthly");
        reminder.setFlex1("false");
        reminder.setActive(1);
        reminder.save();
        // The alarm is set through the app's own scheduler, so deleting from the list has a real
        // alarm to cancel.
        ReminderScheduler.scheduleReminder(ReminderScheduler.parseDateTime("01/01/2030", "9:0"), main, reminder.getId(), true);
        drawer(main, R.id.reminder);
        RecyclerView list = find(main, R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting through the row's menu must remove both the stored row and the alarm.
        pickFromFirstRowMenu(list, R.id.delete);
        assertEquals(0, SugarRecord.count(Hkb_reminder.class));
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void firedWeeklyTransactionReminderBooksItAndSchedulesTheNextWeek() {
        startMain();
        Hkb_account account = new Hkb_account("Cash", 0.0, 0);
        account.setAcctype("Cash");
        account.save();
        Hkb_category category = new Hkb_category();
        category.setTitile("Groceries");
        category.setIs_expense(1);
        category.save();
        Hkb_reminder reminder = new Hkb_reminder();
        reminder.setTitle("Groceries");
        reminder.setAmount(1500);
        reminder.setAccountid(account.getId());
        reminder.setCategoryid(category.getId());
        // Dates are day/month/year: firing this weekly reminder is expected to yield the next one
        // on 12/03/2024, seven days later.
        reminder.setDate("05/03/2024");
        reminder.setTime("9:30");
        reminder.setRmday(5);
        reminder.setRmmonth(2);
        reminder.setRmyear(2024);
        reminder.setRecurring("Weekly");
        reminder.setFlex1("true");
        reminder.setActive(1);
        reminder.save();

        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), ReminderReceiver.class)
                .putExtra("id", (long) reminder.getId()).putExtra("is_recurring", true).putExtra("message", "You have a transaction reminder");
        // Firing should book one voucher of 1500, set the fired reminder inactive, and save
        // exactly one new reminder that the "isexpense = 1" query finds.
        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);

        List<Hkb_voucher> booked = SugarRecord.listAll(Hkb_voucher.class);
        assertEquals(1, booked.size());
        assertEquals(1500, booked.get(0).getVch_amount(), 0.001);
        assertEquals(0, SugarRecord.findById(Hkb_reminder.class, reminder.getId()).getActive());
        List<Hkb_reminder> next = SugarRecord.find(Hkb_reminder.class, "isexpense = 1");
        assertEquals(1, next.size());
        assertEquals("12/03/2024", next.get(0).getDate());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
        // The trigger time is formatted with an unpadded hour and minute, so 09:30 reads "9:30",
        // one week after the original.
        assertEquals("12/03/2024 9:30", AppUtils.formatDate(at.getTime()) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    }

    @Test
    public void firedMonthlyTransferReminderBooksItAndSchedulesTheNextMonth() {
        startMain();
        Hkb_account cash = new Hkb_account("Cash", 0.0, 0);
        cash.save();
        Hkb_account bank = new Hkb_account("Bank", 0.0, 0);
        bank.save();
        Hkb_reminder reminder = new Hkb_reminder();
        reminder.setTitle("Reminder Transfer");
        reminder.setAmount(200);
        reminder.setAccountid(bank.getId());
        // For a transfer, the bank account is stored as the account and the cash account's id is
        // placed in the category id.
        reminder.setCategoryid(cash.getId());
        reminder.setDate("05/03/2024");
        reminder.setTime("9:30");
        reminder.setVchtype("Transfer");
        reminder.setRecurring("Monthly");
        reminder.setFlex1("true");
        reminder.setActive(1);
        reminder.save();

        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(RuntimeEnvironment.getApplication(), ReminderReceiver.class)
                .putExtra("id", (long) reminder.getId()).putExtra("is_recurring", true));

        // A transfer books two vouchers, and the next reminder falls one month later, 05/04/2024,
        // still as a transfer.
        assertEquals(2, SugarRecord.count(Hkb_voucher.class));
        List<Hkb_reminder> next = SugarRecord.find(Hkb_reminder.class, "isexpense = 1");
        assertEquals(1, next.size());
        assertEquals("05/04/2024", next.get(0).getDate());
        assertEquals("Transfer", next.get(0).getVchtype());
        // The next alarm must carry the new reminder's id, not the fired one's.
        assertEquals((long) next.get(0).getId(), shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getLongExtra("id", 0));
    }

    @Test
    public void rebootSchedulesActiveRemindersAgain() {
        startMain();
        Hkb_reminder reminder = new Hkb_reminder();
        reminder.setTitle("Insurance");
        reminder.setDate("01/01/2030");
        reminder.setTime("8:0");
        reminder.setRecurring("Never");
        reminder.setFlex1("false");
        reminder.setActive(1);
        reminder.save();

        // A bare boot-completed intent makes the receiver schedule the stored active reminder
        // again, here a one-time reminder set years ahead.
        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals((long) reminder.getId(), shadowOf(alarm.operation).getSavedIntent().getLongExtra("id", 0));
    }
}
