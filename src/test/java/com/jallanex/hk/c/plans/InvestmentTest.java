/*
 * Runs the investment flow against a local backend that is started before each test and stopped
 * after it. The flow goes from a saved user, to partners loaded into the drawer, to a partner's
 * list of plans, one plan's details, the application form and the success screen; a second test
 * checks that the form rejects a short phone number. Replies are handled on the main looper after
 * arriving from another thread, so each step that needs them uses await. await alternates sleeping
 * with running the looper until its condition holds.
 */
package com.jallanex.hk.c.plans;

import static com.jallanex.hk.c.plans.PlansScreens.await;
import static com.jallanex.hk.c.plans.PlansScreens.drawer;
import static com.jallanex.hk.c.plans.PlansScreens.find;
import static com.jallanex.hk.c.plans.PlansScreens.open;
import static com.jallanex.hk.c.plans.PlansScreens.screen;
import static com.jallanex.hk.c.plans.PlansScreens.startMain;
import static com.jallanex.hk.c.plans.PlansScreens.tap;
import static com.jallanex.hk.c.plans.PlansScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.jallanex.hk.c.TestSupport;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.fragment2.NitDetailsFragment;
import com.jallanex.hk.c.fragment2.NitFormFragment;
import com.jallanex.hk.c.fragment2.NitListFragment;
import com.jallanex.hk.c.fragment2.NitSuccessFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P5: investment — the partners in the drawer, a partner's plans from the stand-in server, a plan's details, the form, success. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentTest {

    @Before
    public void server() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void stop() throws Exception {
        BackendServer.stop();
    }

    @Test
    public void browsePlansAndApply() throws Exception {
        MainActivity main = startMain();
        // The user must be saved before the flow starts; its name reappears on the success screen.
        new AppPreferences(main).saveUser("Sana Malik", "sana@example.com", "03001234567", "1", "1", "42");
        await(() -> main.partnersLoaded);
        drawer(main, R.id.investment);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Partner items are added to the drawer menu asynchronously, so the test polls until all
        // three titles are present.
        await(() -> partner(menu, "Crescent Funds") != null && partner(menu, "Indus Investments") != null
                && partner(menu, "Summit Capital") != null);
        ((MenuBuilder) menu).performItemAction(partner(menu, "Crescent Funds"), 0);
        // Waits for both the list screen and its adapter, since the adapter is only set once the
        // plans have arrived.
        await(() -> screen(main) instanceof NitListFragment
                && ((RecyclerView) find(main, R.id.rv_nit_list)).getAdapter() != null);
        RecyclerView list = find(main, R.id.rv_nit_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // A fixed measure and layout make the RecyclerView create view holders; before layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewmore));
        assertTrue(screen(main) instanceof NitDetailsFragment);
        tap(find(main, R.id.interested_btn));
        assertTrue(screen(main) instanceof NitFormFragment);
        // The form's content is shown only after its data has loaded, so typing waits for it to
        // become visible.
        await(() -> find(main, R.id.linearLayout_NitForm).getVisibility() == View.VISIBLE);

        type(main, R.id.et_phonenumber, "03001234567");
        type(main, R.id.et_cnic, "4210112345671");
        tap(find(main, R.id.proceed_btn));
        // Proceed shows a confirmation dialog, and the form is only submitted when continue is
        // clicked there.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        await(() -> screen(main) instanceof NitSuccessFragment);
        // The congratulations line is the saved user's name followed by "!".
        assertEquals("Sana Malik!", ((TextView) find(main, R.id.tv_congrats_username)).getText().toString());
    }

    /** The drawer item of the partner with the given name, or null. */
    private static MenuItem partner(Menu menu, String name) {
        // contentEquals compares the title's characters whatever CharSequence type it is;
        // returning null keeps the polling in await going.
        for (int i = 0; i < menu.size(); i++) {
            if (name.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * The form is opened directly with a plan id argument, skipping the partner and details
     * screens.
     */
    @Test
    public void formRejectsAnInvalidPhoneNumber() throws Exception {
        MainActivity main = startMain();
        new AppPreferences(main).saveUser("Sana Malik", "sana@example.com", "03001234567", "1", "1", "42");
        NitFormFragment form = new NitFormFragment();
        Bundle plan = new Bundle();
        plan.putLong("nicDetails_id", 11);
        form.setArguments(plan);
        open(form);
        await(() -> find(main, R.id.linearLayout_NitForm).getVisibility() == View.VISIBLE);
        // Ten digits, one fewer than the number accepted in the full flow.
        type(main, R.id.et_phonenumber, "0300123456");
        type(main, R.id.et_cnic, "4210112345671");
        tap(find(main, R.id.proceed_btn));
        // Passes when no dialog was ever shown, or when the latest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
