/*
 * Drives the event screens with the PlansScreens helpers and checks what is stored through Sugar
 * ORM. The tests cover: creating an event from the learn-more page, showing it in the active list,
 * editing it in place, refusing an empty name, splitting events into active and past by end date,
 * and keeping a user's pick in the event chooser adapter. When a test is only about reading
 * events, saveEvent stores them directly. names turns what EventRepository returns for one list
 * type into a bracketed string.
 */
package com.jallanex.hk.c.plans;

import static com.jallanex.hk.c.plans.PlansScreens.find;
import static com.jallanex.hk.c.plans.PlansScreens.open;
import static com.jallanex.hk.c.plans.PlansScreens.screen;
import static com.jallanex.hk.c.plans.PlansScreens.startMain;
import static com.jallanex.hk.c.plans.PlansScreens.tap;
import static com.jallanex.hk.c.plans.PlansScreens.tapRow;
import static com.jallanex.hk.c.plans.PlansScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.EventSelectAdapter;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnProgressListener;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.fragment2.AddEventFragment;
import com.jallanex.hk.c.fragment2.EventLearnMoreFragment;
import com.jallanex.hk.c.fragment2.EventTabsFragment;
import com.jallanex.hk.c.fragment2.EventTransactionFragment;
import com.jallanex.hk.c.repository.EventRepository;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** P1: events — list, learn more, create, open one, edit. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * The path runs tabs, then learn more, then the add form; the same button id serves both the
     * learn-more screen and the form's save button.
     */
    @Test
    public void createShowEditEvent() {
        MainActivity main = startMain();
        open(new EventTabsFragment());
        tap(find(main, R.id.tv_learn_more));
        assertTrue(screen(main) instanceof EventLearnMoreFragment);
        tap(find(main, R.id.btn_add_event));
        assertTrue(screen(main) instanceof AddEventFragment);

        type(main, R.id.et_event_name, "Dubai trip");
        // Saving stores one event whose start date is today's date in the app's own format.
        tap(find(main, R.id.btn_add_event));
        List<Hkb_event> events = SugarRecord.listAll(Hkb_event.class);
        assertEquals(1, events.size());
        Hkb_event saved = events.get(0);
        assertEquals("Dubai trip", saved.getName());
        assertEquals(AppUtils.formatDate(AppUtils.getCurrentDate()), saved.getStartdate());

        // After saving, the app returns to the tabs, where the active list must hold exactly the
        // new event.
        assertTrue(screen(main) instanceof EventTabsFragment);
        RecyclerView active = find(main, R.id.rv_event);
        assertEquals(1, active.getAdapter().getItemCount());
        tapRow(active, 0);
        assertTrue(screen(main) instanceof EventTransactionFragment);
        // Editing reuses the add form's name field and save button; looking the row up by the
        // saved id and counting one event shows the row was updated, not added again.
        tap(find(main, R.id.btn_edit_event));
        type(main, R.id.et_event_name, "Dubai and Abu Dhabi");
        tap(find(main, R.id.btn_add_event));
        assertTrue(screen(main) instanceof EventTabsFragment);
        Hkb_event edited = SugarRecord.findById(Hkb_event.class, saved.getId());
        assertEquals("Dubai and Abu Dhabi", edited.getName());
        assertEquals(1, SugarRecord.count(Hkb_event.class));
    }

    @Test
    public void emptyNameSavesNothing() {
        MainActivity main = startMain();
        open(new AddEventFragment());
        // With the name left blank, tapping save must store no event.
        tap(find(main, R.id.btn_add_event));
        assertEquals(0, SugarRecord.count(Hkb_event.class));
    }

    @Test
    public void eventIsActiveUpToItsLastDayThenPast() {
        startMain();
        // An event ending today must appear in list type 0 and one that ended yesterday in type 1,
        // so an event stays active through its last day.
        saveEvent("ends today", 0);
        saveEvent("ended yesterday", -1);
        assertEquals("[ends today]", names(0));
        assertEquals("[ended yesterday]", names(1));
    }

    /**
     * The adapter gets the second event's id and name as the preselection; clicking the first
     * row's checkbox picks it. Rebinding that same holder for the preselected row must leave it
     * unchecked, because the user's pick now wins.
     */
    @Test
    public void pickedEventStaysTheCheckedOneWhenThePreselectedRowShowsLater() {
        MainActivity main = startMain();
        saveEvent("first", 1);
        saveEvent("preselected", 1);
        List<Hkb_event> events = SugarRecord.listAll(Hkb_event.class);
        EventSelectAdapter adapter = new EventSelectAdapter(main, events, events.get(1).getId(), "preselected", new OnProgressListener() {
            @Override
            public void onEventSelected(String name, long id) {
            }

            @Override
            public void onCreateEvent() {
            }
        });
        // The FrameLayout only serves as a parent for inflating; one holder is bound twice to
        // mimic a recycled row.
        EventSelectAdapter.EventSelectViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        CheckBox check = row.itemView.findViewById(R.id.check);
        check.performClick();
        adapter.onBindViewHolder(row, 1);
        assertFalse(check.isChecked());
    }

    /**
     * The end date is today plus endInDays and the start is three days earlier; for example, -1
     * gives an event that started four days ago and ended yesterday.
     */
    private static void saveEvent(String name, int endInDays) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, endInDays);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.DATE, -3);
        Hkb_event event = new Hkb_event();
        event.setName(name);
        event.setStartdate(AppUtils.formatDate(start.getTime()));
        event.setEnddate(AppUtils.formatDate(end.getTime()));
        event.setActive(1);
        event.save();
    }

    /**
     * Passes null as the first argument and the list type as the second; names are joined with
     * commas, so two events give "[a, b]" and none gives "[]". The string is built right after
     * loadActiveEvents returns, so it reflects only callbacks delivered during that call.
     */
    private static String names(int type) {
        StringBuilder out = new StringBuilder();
        EventRepository.loadActiveEvents(null, type, new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T data) {
                for (Hkb_event event : (List<Hkb_event>) data) {
                    out.append(out.length() == 0 ? "" : ", ").append(event.getName());
                }
                return null;
            }

            @Override
            public void onError(String message) {
            }
        });
        return "[" + out + "]";
    }
}
