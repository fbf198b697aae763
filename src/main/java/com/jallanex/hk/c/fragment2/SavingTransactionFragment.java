/*
 * Takes the goal id from the Gson argument, reloads the goal through GoalService, and then, from
 * that callback, loads the goal's deposits. The screen is therefore filled in two callback steps:
 * showGoal first, then the list. The goal field stays null until the first load succeeds, and
 * onClick ignores taps until then. Completing the goal goes through GoalService and pops the
 * screen on success.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.adapter.SavingTransactionAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.repository.GoalService;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

/**
 * One saving goal (the "goal" argument, Gson JSON of an Hkb_goal): its saved amount against the
 * target, its deposits, and for a goal not yet completed the buttons to put money in
 * (AddSavingTransactionFragment with the goal's "id") and to mark it complete.
 */
public class SavingTransactionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until loadGoalById reports success. It then holds the goal from the service, whose
     * flex1 carries the saved amount.
     */
    private Hkb_goal goal;
    private AppPreferences prefs;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_saving_transaction, container, false);
        prefs = new AppPreferences(getActivity());
        // Only the id is taken from the argument; everything shown comes from the reloaded goal.
        long goalId = new Gson().fromJson(getArguments().getString("goal"), Hkb_goal.class).getId();
        ToolbarHelper.configure(getActivity(), "Scr11");
        rootView.findViewById(R.id.btn_add_money).setOnClickListener(this);
        rootView.findViewById(R.id.btn_complete_goal).setOnClickListener(this);
        // The goal is read again so the saved amount includes deposits made since the list
        // was shown.
        GoalService.loadGoalById(prefs, 0, goalId, new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T result) {
                showGoal((Hkb_goal) result);
                return null;
            }

            @Override
            public void onError(String message) {
            }
        });
        return rootView;
    }

    private void showGoal(Hkb_goal loaded) {
        goal = loaded;
        ToolbarHelper.setTitle("Goal: " + goal.getTitle());
        double saved = Double.parseDouble(goal.getFlex1());
        ((ImageView) rootView.findViewById(R.id.iv_saving_image)).setImageResource(AppUtils.getDrawableId(goal.getIcon(), getActivity()));
        ((TextView) rootView.findViewById(R.id.tv_amount_spent)).setText(AppUtils.formatAmountWithCurrency(saved, prefs.getFormatLimit(), true) + "/ ");
        ((TextView) rootView.findViewById(R.id.tv_goal_amount)).setText(AppUtils.formatAmountWithCurrency(goal.getAmount(), prefs.getFormatLimit(), false));
        ((TextView) rootView.findViewById(R.id.tv_target_date)).setText(AppUtils.formatDateDisplay(goal.getTarget_end_date()));
        // The percent saved is truncated to an int. A saving of 750 against a 1000 goal gives 100
        // × 0.75 = 75. The cast drops any fraction, so 33.3 shows as 33, and savings past the
        // target give more than 100.
        AppUtils.updateProgressBar(getActivity(), (int) (100 * (saved / goal.getAmount())),
                (ProgressBar) rootView.findViewById(R.id.progressBar), (TextView) rootView.findViewById(R.id.tv_goal_spent_percentage));
        // A completed goal takes no more deposits.
        int actions = goal.getActual_end_date() == null ? View.VISIBLE : View.GONE;
        // An ongoing goal has a null actual_end_date and shows both buttons.
        rootView.findViewById(R.id.btn_add_money).setVisibility(actions);
        rootView.findViewById(R.id.btn_complete_goal).setVisibility(actions);

        // Runs only after the goal has loaded, so goal is set before the adapter below receives
        // it.
        GoalService.loadGoalTransactions(prefs, goal.getId(), new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T result) {
                // The result is cast to a list of Hkb_goal_trx without a check.
                List<Hkb_goal_trx> transactions = (List<Hkb_goal_trx>) result;
                RecyclerView list = rootView.findViewById(R.id.rv_saving_transactions);
                LinearLayout placeholder = rootView.findViewById(R.id.ll_placeholder);
                // Exactly one of the list and the placeholder shows; the placeholder shows when
                // there are no deposits.
                list.setVisibility(transactions.isEmpty() ? View.GONE : View.VISIBLE);
                placeholder.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setAdapter(new SavingTransactionAdapter(getActivity(), transactions, goal));
                return null;
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Before the goal has loaded there is no id to pass on, so taps are ignored.
        if (goal == null) {
            return;
        }
        if (v.getId() == R.id.btn_add_money) {
            Bundle bundle = new Bundle();
            // AddSavingTransactionFragment receives only the goal's id, under the key "id".
            bundle.putLong("id", goal.getId());
            Fragment fragment = new AddSavingTransactionFragment();
            fragment.setArguments(bundle);
            BaseActivity.replaceWithBackStack(fragment);
        } else if (v.getId() == R.id.btn_complete_goal) {
            GoalService.completeGoal(prefs, goal, new ArrayProvider() {
                @Override
                public <T> T[] onSuccess(T result) {
                    // The fragment may no longer be attached when the answer arrives, so the
                    // activity is checked before popping.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    return null;
                }

                // On failure the screen stays open and shows no message.
                @Override
                public void onError(String message) {
                }
            });
        }
    }
}
