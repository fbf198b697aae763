/*
 * Checks that a quick expense continued through "Next" saves the note and the place entered on the
 * detail step. The test fills in amount, account and category on the form, then moves to the
 * detail screen under the content frame. There it enters a place through the place picker and a
 * note, then reads back the single saved voucher.
 */
package com.jallanex.hk.money;

import static com.jallanex.hk.money.Screens.click;
import static com.jallanex.hk.money.Screens.follow;
import static com.jallanex.hk.money.Screens.tapRow;
import static com.jallanex.hk.money.Screens.text;
import static com.jallanex.hk.money.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;


import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A transaction with details (M3): "Next", then a note and a place from the place picker. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }


    @Test
    public void noteAndPlaceAreSavedWithTheExpense() {
        // Location permission is granted before the app starts, so the place picker is not held up
        // by a permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Screens.startApp();
        main.findViewById(R.id.btn_add).performClick();
        TransactionActivity screen = follow(main, TransactionActivity.class);
        View form = screen.findViewById(R.id.frame);
        type(form, R.id.et_amount, "75");
        tapRow(form, R.id.rv_accounts, "Cash");
        tapRow(form, R.id.rv_category, "Food");
        // "Next" brings up the detail step; the rest of the test works on the view under
        // content_frame.
        click(form, R.id.tv_next);

        View detail = screen.findViewById(R.id.content_frame);
        click(detail, R.id.rl_places);
        type(detail, R.id.et_place, "Market Street");
        click(detail, R.id.btn_done);
        assertEquals("Market Street", text(detail, R.id.tv_place));
        type(detail, R.id.et_description, "team lunch");
        click(detail, R.id.btn_finish);

        List<Hkb_voucher> saved = SugarRecord.listAll(Hkb_voucher.class);
        assertEquals(1, saved.size());
        // The typed 75 is saved as -75, with the expense sign.
        assertEquals(-75, saved.get(0).getVch_amount(), 0.001);
        assertEquals("team lunch", saved.get(0).getDescription());
        // The place is stored in the flex1 field.
        assertEquals("Market Street", saved.get(0).getFlex1());
    }
}
