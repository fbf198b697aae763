/*
 * Lists active events, split by whether their end date has passed, by comparing dates as epoch
 * milliseconds. Each date from AppUtils is turned into a Date, printed with toString and parsed
 * back by parseDateMillis, so today and each event date go through the same format and time zone.
 * Results go to an ArrayProvider: onSuccess with the matching events, or onError with an empty
 * message when none match.
 */
package com.jallanex.hk.c.repository;

import android.util.Log;

import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventRepository {

    public static long parseDateMillis(String date) {
        // Parses strings in the default Date.toString() format
        SimpleDateFormat sdf;
        // Locale.US lets the English day and month names of Date.toString parse on any device
        // locale; a new formatter is built on every call.
        sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        long millis = 0;
        try {
            // On a ParseException millis stays 0; an unparsable end date then falls before today,
            // so such an event is left out for type 0 and included for any other type.
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static void loadActiveEvents(AppPreferences appPreferences, int eventType, ArrayProvider arrayProvider) {

        // Type 0 keeps events whose end day is today or later. Any other type keeps events that
        // ended before today. Only the end date decides, compared with the start of today.
        if (eventType == 0) {
            List<Hkb_event> listEvents = SugarRecord.find(Hkb_event.class, "active = 1");

            List<Hkb_event> filterList = new ArrayList<>();

            for (int i = 0; i < listEvents.size(); i++) {
                // Today's value is computed inside the loop, once per event.
                long dateMillis = parseDateMillis(AppUtils.convertDate(AppUtils.getCurrentDate()).toString());

                Log.d("eventDates", String.valueOf(dateMillis));

                long dateMillisStart = parseDateMillis(AppUtils.parseDate(listEvents.get(i).getStartdate()).toString());

                Log.d("eventDates", String.valueOf(dateMillisStart));

                long dateMillisEnd = parseDateMillis(AppUtils.parseDate(listEvents.get(i).getEnddate()).toString());

                Log.d("eventDates", String.valueOf(dateMillisEnd));

                // The comparison is inclusive: an event whose end value equals today's value is
                // still kept here.
                if (dateMillis <= dateMillisEnd)
                    filterList.add(listEvents.get(i));

            }

            // An empty result is reported through onError with an empty string rather than
            // onSuccess with an empty list, so callers must treat that error as "no events".
            if (filterList.size() > 0) {
                arrayProvider.onSuccess(filterList);
            } else
                arrayProvider.onError("");


        } else {
            List<Hkb_event> listEvents = SugarRecord.find(Hkb_event.class, "active = 1");

            List<Hkb_event> filterList = new ArrayList<>();

            for (int i = 0; i < listEvents.size(); i++) {
                long dateMillis = parseDateMillis(AppUtils.convertDate(AppUtils.getCurrentDate()).toString());

                long dateMillisStart = parseDateMillis(AppUtils.parseDate(listEvents.get(i).getStartdate()).toString());

                long dateMillisEnd = parseDateMillis(AppUtils.parseDate(listEvents.get(i).getEnddate()).toString());

                // The strict comparison means an event whose end value equals today's is never in
                // this list, so the two branches split the active events without overlap.
                if (dateMillis > dateMillisEnd)
                    filterList.add(listEvents.get(i));

            }

            if (filterList.size() > 0) {
                arrayProvider.onSuccess(filterList);
            } else
                arrayProvider.onError("");

        }

    }
}
