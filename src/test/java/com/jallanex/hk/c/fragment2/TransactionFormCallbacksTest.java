/*
 * Opens the transaction screen under Robolectric with a pay intent and checks two things the form
 * reports back: the calculator dialog's result landing in the amount field, and the last tile of
 * the account row starting the account screen. Both tests begin with openForm, which sets up the
 * activity and advances the main looper so delayed startup work has run. findDialog then walks the
 * fragment tree to reach the calculator dialog wherever it was added.
 */
package com.jallanex.hk.c.fragment2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.TransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The add-transaction form, as opened by the "add transaction" entries, and what its dialogs and rows report back. */
@RunWith(RobolectricTestRunner.class)
public class TransactionFormCallbacksTest {

    /**
     * Advancing the main looper clock by two seconds also runs tasks posted with a delay up to
     * that long, not only those due now, so the form is settled before its views are queried.
     */
    private FragmentActivity openForm() {
        Intent intent = new Intent().putExtra("transaction_type", 1).putExtra("use_case", "pay");
        FragmentActivity activity = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** M17: the calculator's result comes back into the amount field. */
    @Test
    public void calculatorResultFillsTheAmount() {
        FragmentActivity activity = openForm();
        View form = activity.getWindow().getDecorView();
        // Tapping the calculator icon shows a dialog; the idle that follows lets its fragment
        // transaction commit so findDialog can see it.
        form.findViewById(R.id.iv_calculator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's keys live in the dialog's own window, not in the activity's decor view, so
        // they are searched from the dialog window.
        View calculator = findDialog(activity.getSupportFragmentManager()).getDialog().getWindow().getDecorView();
        // Keys 7, +, 5, = and then done: 7 + 5 gives 12, which done should hand back to the form.
        for (int id : new int[]{R.id.buttonSeven, R.id.buttonAdd, R.id.buttonFive, R.id.buttonEqual, R.id.tv_done}) {
            calculator.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", ((TextView) form.findViewById(R.id.et_amount)).getText().toString());
    }

    /** The "Add Account" tile at the end of the account row opens the account screen. */
    @Test
    public void addAccountTileOpensAccountScreen() {
        FragmentActivity activity = openForm();
        RecyclerView accounts = activity.findViewById(R.id.rv_accounts);
        // The last child of the laid-out row is taken as the add-account tile, and the click goes
        // to its inner layout rather than to the item view.
        accounts.getChildAt(accounts.getChildCount() - 1).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Under Robolectric the started intent is only recorded, so the check reads the next
        // started activity's component class.
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches depth first through each fragment and its child manager and returns the first
     * DialogFragment, or null when none exists, so a dialog shown from a nested fragment is still
     * found.
     */
    private static DialogFragment findDialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
            DialogFragment inner = findDialog(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
