/*
 * Lists savings goals, showing each goal's icon, name, target amount, amount saved so far and
 * target date, plus a progress bar with a percentage. Tapping a row passes the goal to the
 * OnGoalListener. The more button opens a popup with edit and delete: edit turns the goal into
 * JSON with Gson and opens AddSavingFragment with it on the back stack, while delete is left to
 * the listener. The saved amount is read as text from the goal's flex1 field, both for display and
 * for the progress percentage.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.callback.OnGoalListener;
import com.jallanex.hk.c.fragment2.AddSavingFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavingsAdapter extends RecyclerView.Adapter<SavingsAdapter.SavingsViewHolder> {
    private Context context;
    private List<Hkb_goal> goals = new ArrayList<>();
    private OnGoalListener listener;


    public class SavingsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView targetDateText;
        private TextView amountSpentText;
        private TextView goalAmountText;
        private final TextView goalNameText;
        private final TextView percentageText;
        private ProgressBar progressBar;
        private final ImageView moreButton;

        public SavingsViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_saving_image);
            targetDateText = itemView.findViewById(R.id.tv_target_date);
            amountSpentText = itemView.findViewById(R.id.tv_amount_spent);
            goalAmountText = itemView.findViewById(R.id.tv_goal_amount);
            goalNameText = itemView.findViewById(R.id.tv_goal_name);
            percentageText = itemView.findViewById(R.id.tv_goal_spent_percentage);
            progressBar = itemView.findViewById(R.id.progressBar);
            moreButton = itemView.findViewById(R.id.iv_more);
        }
    }

    public SavingsAdapter(Context context, List<Hkb_goal> goals, OnGoalListener listener) {
        this.context = context;
        this.goals = goals;
        this.listener = listener;
    }

    private void showGoalMenu(final ImageView moreButton, final Hkb_goal goal, final AppPreferences preferences) {
        PopupMenu popup = new PopupMenu(context, moreButton);
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());

        // The menu item at index 1 is retitled "Delete", and the click handler treats every item
        // other than edit as a delete.
        MenuItem delete = popup.getMenu().getItem(1);
        delete.setTitle("Delete");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    Bundle bundle = new Bundle();
                    // The whole goal travels as a JSON string under "goal", so the edit screen
                    // gets every field, not just an id.
                    bundle.putString("goal", new Gson().toJson(goal));
                    Fragment fragment = new AddSavingFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);
                } else {
                    // The adapter does not remove the goal itself; the listener handles deletion
                    // and any list refresh.
                    listener.onDeleteGoal(goal);
                }


                return true;
            }
        });

        popup.show();
    }

    /**
     * This is created in onCreateViewHolder, which runs for a holder before that holder is bound,
     * so it is set by the time onBindViewHolder reads it.
     */
    private RequestOptions requestOptions;

    @Override
    public void onBindViewHolder(final SavingsViewHolder holder, int position) {
        final Hkb_goal goal = goals.get(position);
        holder.goalNameText.setText(goal.getTitle());
        // The goal's icon name is mapped to a drawable id and loaded with Glide, which shows
        // saving_goal as a placeholder while the image loads.
        Glide.with(context).load(AppUtils.getDrawableId(goal.getIcon(), context)).apply(requestOptions.placeholder(R.drawable.saving_goal)).into(holder.iconView);
        AppPreferences preferences = new AppPreferences(context);


        holder.goalAmountText.setText(AppUtils.formatAmountWithCurrency(goal.getAmount(), preferences.getFormatLimit(), false));
        // flex1 holds the saved amount as text; it is parsed to a double, formatted with the
        // currency and followed by "/ ".
        holder.amountSpentText.setText(String.format("%s/ ", AppUtils.formatAmountWithCurrency(Double.parseDouble(goal.getFlex1()), preferences.getFormatLimit(), true)));
        holder.targetDateText.setText(AppUtils.formatDateDisplay(goal.getTarget_end_date()));
        // GoalService writes flex1 from a whole-number sum, so Long.valueOf reads it. The scaled
        // result is cast to int, which truncates toward zero.
        AppUtils.updateProgressBar(context, (int) (100 * (Long.valueOf(goal.getFlex1()) / goal.getAmount())), holder.progressBar, holder.percentageText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap hands the whole goal to the listener, which decides what opens next.
                listener.onGoalClick(goal);
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoalMenu(holder.moreButton, goal, new AppPreferences(context));
            }
        });
    }

    @Override
    public SavingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_savings, parent, false);
        // Each call replaces the options with a new center-crop instance, which every row bound
        // afterwards uses.
        requestOptions = new RequestOptions().centerCrop();
        return new SavingsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

}
