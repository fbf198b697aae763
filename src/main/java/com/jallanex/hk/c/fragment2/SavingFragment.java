/*
 * Shows savings goals with running totals. GoalService.loadGoalsWithTotals is called twice per
 * refresh: with 0 for savingList and the totals card, and with 1 for dealsList. In both callbacks
 * the first list entry goes to showGoal and is removed, and the rest go to a SavingsAdapter that
 * reports clicks and deletions back here. loadSavings sums amount, spent (flex1) and left over
 * those goals into the sum fields, writes them to the card, then resets them. Both loads run in
 * onCreateView, in onResume and after each delete attempt.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.SavingsAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnGoalListener;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.GoalService;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.ProgressHelper;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SavingFragment extends BaseFragment implements OnGoalListener, View.OnClickListener {
    /**
     * Running totals built while loadSavings walks the goals; they are zeroed after each walk so a
     * reload starts from nothing.
     */
    double leftSum;
    double spentSum;
    double amountSum;
    double progressSum;
    private RecyclerView savingList;
    private RecyclerView dealsList;
    private TextView addSavingButton;
    private TextView learnMoreButton;
    private LinearLayout placeholder;
    private TextView goalAmountText;
    private TextView goalSpentText;
    private TextView leftAmountText;
    private ProgressBar progressBar;
    private AppPreferences prefs;
    private ProgressBar loadingBar;
    private TextView titleText;
    private int activeState;

    private void initPrefs() {
        prefs = new AppPreferences(getActivity());
    }

    private void bindViews(View rootView) {
        savingList = rootView.findViewById(R.id.rv_saving);
        dealsList = rootView.findViewById(R.id.rv_deals);
        addSavingButton = rootView.findViewById(R.id.btn_add_saving);
        learnMoreButton = rootView.findViewById(R.id.tv_learn_more);
        CardView savingCard = rootView.findViewById(R.id.cv_saving);
        TextView dealHeading = rootView.findViewById(R.id.tv_heading);
        placeholder = rootView.findViewById(R.id.ll_placeholder);
        goalAmountText = rootView.findViewById(R.id.tv_goal_amount);
        goalSpentText = rootView.findViewById(R.id.tv_goal_spent);
        leftAmountText = rootView.findViewById(R.id.tv_left_amount);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadingBar = rootView.findViewById(R.id.progress_bar);
        titleText = rootView.findViewById(R.id.tv_title);
    }

    private void loadGoal() {
        ProgressHelper.showProgressBar(loadingBar, getActivity());

        // Passes 1 as the second argument and a new AppPreferences built here, where loadSavings
        // passes 0 and the prefs field.
        GoalService.loadGoalsWithTotals(new AppPreferences(getActivity()), 1, new ArrayProvider() {
            @Override
            public void onError(String errorMessage) {
                ProgressHelper.hideProgressBar(loadingBar, getActivity());
                // Reached on error, or when nothing is left after removing the first entry; hides
                // the deals list and its title.
                dealsList.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }

            @Override
            public <T> T[] onSuccess(T obj) {
                ProgressHelper.hideProgressBar(loadingBar, getActivity());
                List<Hkb_goal> goals = (List<Hkb_goal>) obj;
                // get(0) needs at least one element. The first goal only goes to showGoal and is
                // then removed, so the adapter shows entries from index 1 onward.
                showGoal(goals.get(0));
                Log.d("Goal", String.valueOf(goals.get(0).getAmount()));
                Log.d("Goalflex1", String.valueOf(goals.get(0).getFlex1()));
                Log.d("Goalflex2", String.valueOf(goals.get(0).getFlex2()));
                goals.remove(0);
                if (goals.size() > 0) {
                    for (Hkb_goal goal : goals) {

                        // Goals titled with the string "null" are skipped in this loop only; they
                        // still reach the adapter.
                        if ("null".equals(goal.getTitle()))
                            continue;

                        Log.d("objHere2 \n", goal.toString());

                    }
                    SavingsAdapter savingsAdapter = new SavingsAdapter(getActivity(), goals, SavingFragment.this);
                    dealsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    dealsList.setNestedScrollingEnabled(false);
                    dealsList.setAdapter(savingsAdapter);
                } else {
                    // Calls this callback's own onError with an empty message to reuse its hide
                    // logic.
                    onError("");
                }
                return null;
            }
        });

    }


    private void addAmount(double amount) {
        // A zero amount leaves amountSum and the label unchanged. Otherwise the label shows the
        // total after a slash, e.g. 200 then 400 gives "/" plus the formatted 600.
        if (amount!=0.0 ) {
            amountSum += amount;
            String convertedAmount = AppUtils.formatAmountWithCurrency(amountSum, prefs.getFormatLimit(), false);
            Log.d("Converted", convertedAmount);
            goalAmountText.setText("/" + convertedAmount);
        }


    }

    /**
     * Overall progress is the spent/amount percentage of the goals summed so far. For example,
     * 100/500 gives 20, then 150/800 gives 18.75, shown as 18. If amountSum is 0, the ratio is NaN
     * or Infinity, and (int) turns that into 0 or Integer.MAX_VALUE.
     */
    private void updateProgress() {
        progressSum = (spentSum / amountSum) * 100;
        Log.d("progress", String.valueOf(progressSum));
        AppUtils.updateProgressBar(getActivity(), (int) progressSum, progressBar, new TextView(BaseActivity.getAppContext()));
    }

    private void addSpent(String spent) {
        // flex1 holds the spent amount as text; parseDouble throws NumberFormatException if it is
        // not numeric and NullPointerException if it is null.
        spentSum += Double.parseDouble(spent);
        goalSpentText.setText(AppUtils.formatAmountWithCurrency(spentSum, prefs.getFormatLimit(), true));
    }

    private void setupEmpty() {
    }

    private void setupListeners() {
        addSavingButton.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
    }

    private void updateLeft(double amount, String spent) {
        // Adds this goal's remaining amount (amount minus spent): 200 with "50" adds 150, then 400
        // with "150" adds 250, giving 400.
        leftSum = leftSum + (amount - Double.parseDouble(spent));
        leftAmountText.setText(AppUtils.formatAmountWithCurrency(leftSum, prefs.getFormatLimit(), false));
    }

    private void loadSavings() {
        // Each goal processed updates the card at once, so the shown totals cover every goal
        // walked so far.
        GoalService.loadGoalsWithTotals(prefs, 0, new ArrayProvider() {
            @Override
            public void onError(String errorMessage) {
                ProgressHelper.hideProgressBar(loadingBar, getActivity());
                savingList.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            }

            @Override
            public <T> T[] onSuccess(T obj) {
                ProgressHelper.hideProgressBar(loadingBar, getActivity());
                List<Hkb_goal> goals = (List<Hkb_goal>) obj;
                Log.d("HKB_OBJ", goals.toString());
                showGoal(goals.get(0));
                goals.remove(0);
                if (goals.size() > 0) {
                    for (Hkb_goal goal : goals) {

                        if ("null".equals(goal.getTitle()))
                            continue;

                        Log.d("objHere \n", goal.toString());
                        // Order per goal: left, spent, amount, then progress from the new sums.
                        // For goals 200/"50" and 400/"150" the final progress is 200/600*100,
                        // about 33.
                        updateLeft(goal.getAmount(), goal.getFlex1());
                        addSpent(goal.getFlex1());
                        addAmount(goal.getAmount());
                        updateProgress();

                    }
                    // Reset after the walk so the next load, e.g. from onResume, does not add onto
                    // these totals.
                    leftSum=0;
                    spentSum=0;
                    amountSum=0;
                    progressSum=0;
                    SavingsAdapter savingsAdapter = new SavingsAdapter(getActivity(), goals, SavingFragment.this);
                    savingList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    savingList.setNestedScrollingEnabled(false);
                    savingList.setAdapter(savingsAdapter);
                } else {
                    Log.d("insideElse","saving");
                    // With no goals left, the card is set to zero values before the list is hidden
                    // and the placeholder shown.
                    goalSpentText.setText("0");
                    leftAmountText.setText("0");
                    goalAmountText.setText("/0");
                    onError("");
                }
                return null;
            }
        });
    }

    /**
     * Logs the goal's values. parseDouble on flex1 throws on non-numeric text, while a zero amount
     * makes the division give NaN or Infinity rather than throwing.
     */
    private void showGoal(Hkb_goal hkb_goal) {
        Log.d("rec\n", hkb_goal.toString());
        Log.d("AMOUNT", String.valueOf(hkb_goal.getAmount()));
        Log.d("GOALSPENT", hkb_goal.getFlex1());
        String convertedAmount;
        if (hkb_goal.getAmount()!=0.0) {
            convertedAmount = AppUtils.formatAmountWithCurrency(hkb_goal.getAmount(), prefs.getFormatLimit(), false);
            Log.d("Converted", convertedAmount);
        }
        Log.d("goal_spent", String.valueOf(Double.valueOf(Double.parseDouble(hkb_goal.getFlex1()))));
        double goalAmount = hkb_goal.getAmount();
        double progress = ((Double.parseDouble(hkb_goal.getFlex1()) / hkb_goal.getAmount()) * 100);
        Log.d("progress", String.valueOf(progress));
    }

    public void openFromNotification() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the arguments carry "is_fromNotif" true, the add-saving screen is pushed on top
            // right away, during onCreateView.
            boolean isFromNotification = bundle.getBoolean("is_fromNotif", false);
            if (isFromNotification) {
                BaseActivity.replaceWithBackStack(new AddSavingFragment());
            }
        }
    }

    @Override
    public void onGoalClick(Hkb_goal goal) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The goal travels as a JSON string under "goal"; activeState is widened to long for
        // "is_active".
        bundle.putString("goal", gson.toJson(goal));
        bundle.putLong("is_active", activeState);
        Fragment fragment = new SavingTransactionFragment();
        fragment.setArguments(bundle);
        BaseActivity.replaceWithBackStack(fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_saving:
                BaseActivity.replaceWithBackStack(new AddSavingFragment());
                break;
            case R.id.tv_learn_more:
                BaseActivity.replaceWithBackStack(new GoalCategoryFragment());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_saving_detail, container, false);
        // prefs must exist before the loads format amounts, and bindViews must run before the
        // loads touch views.
        initPrefs();
        bindViews(rootView);
        setupEmpty();
        openFromNotification();
        loadSavings();
        loadGoal();
        setupListeners();
        ToolbarHelper.configure(getActivity(), "Scr8");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).hideSyncViews();
        // Reloads on each resume; together with onCreateView, the first display runs both loads
        // twice.
        loadSavings();
        loadGoal();
    }


    @Override
    public void onDeleteGoal(Hkb_goal goal) {
        // Read before the service call so the success path can tell whether the goal had been
        // synced.
        final int sync = goal.getSync();
        goal.setActive(0);
        // The goal is marked inactive first; both outcomes save it locally as inactive and reload
        // both lists.
        GoalService.deleteGoal(goal, sync, getActivity(), new ArrayProvider() {
            // delete status update
            @Override
            public void onError(String errorMessage) {
                // Failure stores sync 0, leaving the inactive goal marked unsynced.
                goal.setSync(0);
                goal.setActive(0);
                goal.save();
                loadSavings();
                loadGoal();
                Log.d("goalDelete","delete failed");
            }

            // update on success
            @Override
            public <T> T[] onSuccess(T obj) {
                goal.setSync(1);
                goal.setActive(0);
                goal.save();

                // Only a goal that was unsynced before the delete sets backupStateLiveData to
                // false.
                if (sync == 0) {
                    MainActivity.backupStateLiveData.setValue(false);
                }

                loadSavings();
                loadGoal();
                Log.d("goalDelete","successfully delete");

                return null;
            }
        });
    }
}
