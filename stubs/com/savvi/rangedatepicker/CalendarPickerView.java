// Stand-in for savvi's range date picker (com.savvi.rangedatepicker), which no registry here serves:
// a grid of the days from the minimum date up to (not including) the maximum; in RANGE mode a first tap
// picks the start, a second the end (taps before the start begin again), and getSelectedDates() returns
// every day picked.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends GridLayout {
    public enum SelectionMode { SINGLE, MULTIPLE, RANGE }

    private final List<Date> days = new ArrayList<>();
    private final List<Date> selected = new ArrayList<>();
    private SelectionMode mode = SelectionMode.SINGLE;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
    }

    /**
     * Gives an empty grid when minDate is not before maxDate, where the library throws
     * IllegalArgumentException.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        days.clear();
        selected.clear();
        removeAllViews();
        Calendar day = startOfDay(minDate);
        for (; day.getTime().before(maxDate); day.add(Calendar.DAY_OF_MONTH, 1)) {
            final Date date = day.getTime();
            days.add(date);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(12, 12, 12, 12);
            cell.setOnClickListener(v -> select(date));
            addView(cell);
        }
        refresh();
        return new FluentInitializer();
    }

    /**
     * In MULTIPLE mode these come in tap order; the library returns them sorted.
     */
    public List<Date> getSelectedDates() {
        return new ArrayList<>(selected);
    }

    private void select(Date date) {
        if (mode == SelectionMode.RANGE && selected.size() == 1 && !date.before(selected.get(0))) {
            Date start = selected.get(0);
            selected.clear();
            for (Date d : days) {
                if (!d.before(start) && !d.after(date)) selected.add(d);
            }
        } else if (mode == SelectionMode.MULTIPLE) {
            if (!selected.remove(date)) selected.add(date);
        } else {
            selected.clear();
            selected.add(date);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = selected.contains(days.get(i));
            getChildAt(i).setBackgroundColor(on ? Color.rgb(42, 124, 138) : Color.TRANSPARENT);
            ((TextView) getChildAt(i)).setTextColor(on ? Color.WHITE : Color.BLACK);
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        /**
         * A date outside the range is silently ignored here, where the library throws
         * IllegalArgumentException.
         */
        public FluentInitializer withSelectedDate(Date date) {
            Date day = startOfDay(date).getTime();
            if (days.contains(day)) select(day);
            return this;
        }
    }
}
