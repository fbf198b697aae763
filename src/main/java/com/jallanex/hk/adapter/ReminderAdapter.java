/*
 * Lists stored reminders as colored rows showing the amount, date, title and either the category
 * or the repeat pattern, with a menu to edit or delete each one. onCreateViewHolder inflates one
 * layout for every row and records the default amount text colors from the first holder.
 * onBindViewHolder fills each row and looks up the reminder's category in the database by id. The
 * more button opens a popup: its delete item removes the reminder from the list, cancels its
 * scheduled alarm, deletes the record and toggles the stored "hasUpdate" flag. Its edit item opens
 * AddReminderFragment with the reminder's id.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.AddReminderFragment;
import com.jallanex.hk.c.receiver.ReminderReceiver;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ReminderScheduler;
import com.jallanex.hk.c.viewholder.ActivityViewHolder;
import com.orm.SugarRecord;

import java.util.Calendar;
import java.util.List;

/**
 * Lists reminder rows. colors gives the row backgrounds, repeated when the list is longer.
 */
public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Hkb_reminder> reminders;
    private final Context context;
    private final int[] colors;
    /**
     * These are the default text colors of the amount view, read once so that a row turned red can
     * be set back when it is rebound for a non-negative amount.
     */
    private ColorStateList amountColors;

    public ReminderAdapter(List<Hkb_reminder> reminderList, Context context, int[] colors) {
        reminders = reminderList;
        this.context = context;
        this.colors = colors;
        new AppPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder_tranfer, parent, false);
        ActivityViewHolder viewHolder = new ActivityViewHolder(itemView);
        // Only the first holder created sets this, and every holder inflates the same layout.
        if (amountColors == null) {
            amountColors = viewHolder.amountText.getTextColors();
        }
        return viewHolder;
    }

    private void showPopupMenu(final ImageView moreButton, final Hkb_reminder reminder, final AppPreferences preferences) {
        PopupMenu popup = new PopupMenu(this.context, moreButton);
        popup.getMenuInflater().inflate(R.menu.menu_more_reminder, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    // The edit item opens the edit screen only when flex1 equals "false", ignoring
                    // case; otherwise the tap is consumed and nothing happens.
                    if (reminder.getFlex1().equalsIgnoreCase("false")) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("reminder_id", reminder.getId());
                        Fragment fragment = new AddReminderFragment();
                        fragment.setArguments(bundle);
                        BaseActivity.replaceWithBackStack(fragment);
                    }

                } else {
                    // The adapter keeps the list it was given, so this also shrinks the caller's
                    // list. The pending alarm is cancelled under the record's id, then the stored
                    // record is deleted and the rows are redrawn.
                    reminders.remove(reminder);
                    ReminderScheduler.cancelReminder(reminder.getId(), context, ReminderReceiver.class);
                    reminder.delete();
                    notifyDataSetChanged();
                    // flip the stored "hasUpdate" flag
                    if (preferences.getFlag("hasUpdate").equals("true")) {
                        preferences.putFlag("hasUpdate", false);
                    } else {
                        preferences.putFlag("hasUpdate", true);
                    }
                }

                return true;
            }
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is 1 when the reminder has a vchtype and 0 otherwise, but onCreateViewHolder
        // ignores the type, so both types use the same layout.
        return reminders.get(position).getVchtype() != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A new AppPreferences object is made on each bind. It supplies the amount format limit
        // and is handed on to the popup for the "hasUpdate" toggle.
        final AppPreferences preferences = new AppPreferences(this.context);
        final ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
        final Hkb_reminder reminder = reminders.get(position);
        final Hkb_category category = SugarRecord.findById(Hkb_category.class, reminder.getCategoryid());
        viewHolder.amountText.setText(AppUtils.formatAmountWithCurrency(reminder.getAmount(), preferences.getFormatLimit(), true));
        viewHolder.moreButton.setVisibility(View.VISIBLE);
        viewHolder.amountText.setVisibility(View.VISIBLE);
        // The default colors are restored first, because a recycled row may still be red from a
        // negative reminder.
        viewHolder.amountText.setTextColor(amountColors);
        // A negative amount shows in red and hides the more button, so that row gets no edit or
        // delete menu.
        if (reminder.getAmount() < 0) {
            viewHolder.moreButton.setVisibility(View.INVISIBLE);
            viewHolder.amountText.setTextColor(Color.RED);
        }
        // A zero amount hides the amount text but keeps the more button visible.
        if (reminder.getAmount() == 0) {
            viewHolder.moreButton.setVisibility(View.VISIBLE);
            viewHolder.amountText.setVisibility(View.INVISIBLE);
        }
        viewHolder.dayText.setText(String.valueOf(reminder.getRmday()));
        viewHolder.monthText.setText(AppUtils.getShortMonthName(reminder.getRmmonth(), "DEFAULT"));
        viewHolder.titleText.setText(reminder.getTitle());
        // When no category matches the id, the category text is not set on this pass.
        if (category != null) {
            viewHolder.categoryText.setText(category.getTitile());
        }
        viewHolder.yearText.setText(String.valueOf(reminder.getRmyear()));
        viewHolder.yearText.setVisibility(View.VISIBLE);
        viewHolder.timeText.setVisibility(View.INVISIBLE);
        // Backgrounds cycle through colors by position; with three colors, position 4 uses
        // colors[1].
        viewHolder.background.setBackgroundColor(colors[position % colors.length]);
        // Only a non-empty recurring value shows the time and replaces the category text with the
        // repeat description; otherwise the time stays invisible.
        if (!reminder.getRecurring().equals("")) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(AppUtils.formatTimeDisplay(reminder.getTime()));
            viewHolder.categoryText.setText(reminder.getRecurring());
            if (reminder.getRecurring().equalsIgnoreCase("weekly")) {
                // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting one gives a zero-based
                // index into the weekday names array; a DAY_OF_WEEK of 2 gives index 1.
                viewHolder.categoryText.setText("Repeat Every " + AppUtils.getWeekdayNames()[ReminderScheduler.parseDateTime(reminder.getDate(), reminder.getTime()).get(Calendar.DAY_OF_WEEK) - 1]);
            } else if (reminder.getRecurring().equalsIgnoreCase("monthly")) {
                // The day of the month from the parsed date and time, for example 21, is passed to
                // getOrdinalSuffix to build the text.
                viewHolder.categoryText.setText("Repeat every month on " + AppUtils.getOrdinalSuffix(ReminderScheduler.parseDateTime(reminder.getDate(), reminder.getTime()).get(Calendar.DAY_OF_MONTH)));
            }
        }
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row content opens the edit screen only when recurring equals
                // "false", ignoring case.
                if (reminder.getRecurring().equalsIgnoreCase("false")) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("reminder_id", reminder.getId());
                    Fragment fragment = new AddReminderFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);
                }

            }
        });

        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to this row's more button and acts on the reminder bound
                // here.
                showPopupMenu(viewHolder.moreButton, reminder, preferences);
            }
        });
    }
}
