package com.jallanex.hk.c.navigation;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;

/**
 * Opens a screen on top of the current one in the main activity's content frame. The current
 * screen is kept (added, not replaced), so it keeps its views and state while the new screen, such
 * as a picker that reports back to it, is shown; Back removes the new screen again.
 */
public class FragmentNavigator {

    public static void open(Fragment fragment) {
        BaseActivity.currentFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
