package com.jallanex.hk.c.plans;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Drives the app's main screen the way a user does: drawer items, tabs, taps and typing. */
final class PlansScreens {

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void drawer(MainActivity activity, int itemId) {
        activity.onNavigationItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    /** Opens a screen in the content frame as the app's own buttons do. */
    static void open(Fragment fragment) {
        BaseActivity.replaceWithBackStack(fragment);
        idle();
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(MainActivity activity, int id) {
        return (T) screen(activity).getView().findViewById(id);
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void type(MainActivity activity, int id, String text) {
        ((TextView) find(activity, id)).setText(text);
    }

    /** Lets the main looper run until an answer from another thread (the backend's) has been handled. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** Picks the item with the given id from the "more" menu of a list's first row. */
    static void pickFromFirstRowMenu(RecyclerView list, int itemId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /** Taps row {@code position} of a list on screen. */
    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private PlansScreens() {
    }
}
