/*
 * Walks MainActivity's travel-mode screen through three flows: turning the mode on, reopening a
 * stored trip and turning it off. The PlansScreens helpers open drawer entries, tap views and wait
 * for the main thread. Each test sets the home currency to PKR in AppPreferences before the screen
 * opens. Results are checked by parsing, with Gson, the travel-mode JSON that the screen saves
 * back into those preferences.
 */
package com.jallanex.hk.c.plans;

import static com.jallanex.hk.c.plans.PlansScreens.drawer;
import static com.jallanex.hk.c.plans.PlansScreens.find;
import static com.jallanex.hk.c.plans.PlansScreens.idle;
import static com.jallanex.hk.c.plans.PlansScreens.screen;
import static com.jallanex.hk.c.plans.PlansScreens.startMain;
import static com.jallanex.hk.c.plans.PlansScreens.tap;
import static com.jallanex.hk.c.plans.PlansScreens.tapRow;
import static com.jallanex.hk.c.plans.PlansScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.fragment2.CurrencyFragment;
import com.jallanex.hk.c.fragment2.TravelModeFragment;
import com.jallanex.hk.c.model.TravelModel;
import com.jallanex.hk.helper.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P4: travel mode — turn on with a trip currency and its rate, save it, reopen it, turn it off. */
@RunWith(RobolectricTestRunner.class)
public class TravelModeTest {

    @Test
    public void turnOnWithEuroTrip() {
        MainActivity main = startMain();
        AppPreferences prefs = new AppPreferences(main);
        // The home currency is set before the drawer opens the screen, because the expected rate
        // text below is quoted in PKR.
        prefs.setCurrency("PKR");
        drawer(main, R.id.travel);
        assertTrue(screen(main) instanceof TravelModeFragment);
        // Turns the mode on before the trip currency is chosen.
        tap(find(main, R.id.btn_travel_mode));
        tap(find(main, R.id.rl_currency_to));
        assertTrue(screen(main) instanceof CurrencyFragment);
        // Filtering by country leaves Germany's entry first, so row 0 picks the euro.
        type(main, R.id.et_search, "Germany");
        tapRow(find(main, R.id.recycler_view), 0);
        // Lets the picker's choice reach the travel screen before the screen is checked again.
        idle();
        assertTrue(screen(main) instanceof TravelModeFragment);
        // seeded rates: USDPKR 278.5, USDEUR 0.92
        assertEquals("1 EUR = 302.7174 PKR", ((TextView) find(main, R.id.tv_desc)).getText().toString());
        // Saves the trip into preferences.
        tap(find(main, R.id.btn_set_travel));

        // The trip is read back from preferences rather than from the screen, so this checks what
        // was persisted.
        TravelModel trip = new Gson().fromJson(prefs.getTravelMode(), TravelModel.class);
        assertEquals("EUR", trip.getCurrencyTo());
        // The stored rate is 278.5 / 0.92 = 302.71739…, rounded to four places, so the 0.00001
        // tolerance only absorbs floating-point error.
        assertEquals(302.7174, trip.getConversionRate(), 0.00001);
    }

    @Test
    public void savedTripReopensAndSavingAgainKeepsItsDates() {
        MainActivity main = startMain();
        // The trip is stored before the drawer opens, so the screen has to load it rather than
        // receive it from a pick.
        AppPreferences prefs = savedTrip(main);
        drawer(main, R.id.travel);
        assertEquals("AED", ((TextView) find(main, R.id.tv_currency_to)).getText().toString());
        // The rate line is built from the stored rate of 75.8339 and the stored AED and PKR codes.
        assertEquals("1 AED = 75.8339 PKR", ((TextView) find(main, R.id.tv_desc)).getText().toString());
        // Saving again without touching the dates must keep the start and end strings that
        // savedTrip stored.
        tap(find(main, R.id.btn_set_travel));
        TravelModel trip = new Gson().fromJson(prefs.getTravelMode(), TravelModel.class);
        assertEquals("01/05/2030", trip.getStartDate());
        assertEquals("09/05/2030", trip.getEndDate());
    }

    @Test
    public void turningOffAsksFirst() {
        MainActivity main = startMain();
        AppPreferences prefs = savedTrip(main);
        drawer(main, R.id.travel);
        // Switching the mode off does not act at once; it raises a confirmation, fetched here as
        // the latest dialog Robolectric recorded.
        tap(find(main, R.id.toggle_button));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the stored AED trip stays and the screen keeps showing
        // it.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals("AED", ((TextView) find(main, R.id.tv_currency_to)).getText().toString());
        assertEquals("1 AED = 75.8339 PKR", ((TextView) find(main, R.id.tv_desc)).getText().toString());
        tap(find(main, R.id.toggle_button));
        confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the travel-mode entry, so the preference then reads back as null.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(prefs.getTravelMode());
    }

    /**
     * Writes an AED trip into the preference the travel screen reads, as Gson JSON. The trip uses
     * PKR as both the home currency and the from currency, a rate of 75.8339, and fixed start and
     * end dates.
     */
    private static AppPreferences savedTrip(MainActivity main) {
        AppPreferences prefs = new AppPreferences(main);
        prefs.setCurrency("PKR");
        TravelModel saved = new TravelModel();
        saved.setCurrencyTo("AED");
        saved.setCurrencyFrom("PKR");
        saved.setConversionRate(75.8339);
        saved.setStartDate("01/05/2030");
        saved.setEndDate("09/05/2030");
        prefs.setTravelMode(new Gson().toJson(saved));
        return prefs;
    }
}
