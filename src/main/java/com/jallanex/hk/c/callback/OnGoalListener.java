package com.jallanex.hk.c.callback;

import com.jallanex.hk.c.database.Hkb_goal;

/**
 * Actions on a saving goal row of SavingsAdapter.
 */
public interface OnGoalListener {
    void onDeleteGoal(Hkb_goal goal);

    void onGoalClick(Hkb_goal goal);
}
