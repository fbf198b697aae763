package com.jallanex.hk.c.callback;

/**
 * ReminderDialog's result: the repeat interval, time and date.
 */
public interface TripleStringListener {
    void onReminderSet(String interval, String time, String date);
}
