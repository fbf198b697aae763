/*
 * Helpers the tests share to start the app, follow started activities and act on views as a user
 * would. Every activity built here is recorded in a static list, which closeAll tears down, so
 * each test that opens screens must call closeAll afterwards. After an action that queues work,
 * idle runs the main looper so the result is on screen before the test reads it.
 */
package com.jallanex.hk.money;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.helper.DataLoader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app at MainActivity with the core data loaded, and works its screens like a user. */
final class Screens {

    /**
     * Every controller started through startApp or follow, oldest first.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Closes the screens a test opened, newest first, as the user backing out would. */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A RuntimeException while closing is ignored, so the remaining screens are still
                // closed and the list still cleared.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
    }

    static MainActivity startApp() {
        // Background work (AsyncTask, RxJava io) runs in place; its results still go through the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Loads the core data; the tests look up accounts such as Cash and Bank and categories
        // such as Food in it.
        DataLoader.loadAll(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        idle();
        return main.get();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends AppCompatActivity> T follow(AppCompatActivity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Started intents are read in order and those for other classes are skipped, so the first
        // intent for the wanted class is used.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("did not start " + type.getSimpleName());
        // The activity is built from the intent itself, so any extras the caller added reach it.
        ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
        opened.add(activity);
        idle();
        return activity.get();
    }

    static void idle() {
        // Runs the tasks due now on the main looper, including ones posted by the tasks it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        // Measures and lays the list out at 3000 by 3000 pixels so its rows exist as child views;
        // a row outside that area is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean shows(View v, String text) {
        // Matches only a TextView whose whole text equals the string, searching a ViewGroup
        // depth-first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
