/*
 * Lists budget categories, each row showing an icon, title, budget, amount spent, amount left and
 * a progress bar. Amounts are formatted through AppUtils using the format limit from
 * AppPreferences. A spent-to-budget ratio drives both the percentage text and the bar, and at 100
 * or more the "left" views give way to a consumed label. Tapping a row turns the category into
 * JSON with Gson and opens an ActivitiesFragment for it, pushed onto the back stack.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.Tagged;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {

    private List<Hkb_category> categories;
    private List<Integer> selectedBudgetIds = new ArrayList<>();
    private List<Hkb_category> selectedCategories = new ArrayList<>();
    private Context context;

    public DashboardAdapter(List<Hkb_category> categories, Context context, String hierarchy, Tagged listener) {
        this.categories = categories;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(final DashboardViewHolder holder, int position) {
        // A fresh AppPreferences is created on each bind, so the format limit is read at bind
        // time.
        AppPreferences preferences = new AppPreferences(context);
        final Hkb_category category = categories.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives account_id 0, the category as JSON and showMonthlyOnly
                // true under these keys.
                Bundle bundle = new Bundle();
                bundle.putLong("account_id", 0);
                bundle.putString("category", new Gson().toJson(category));
                bundle.putBoolean("showMonthlyOnly",true);
                Fragment fragment = new ActivitiesFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
        holder.categoryImage.setImageResource(AppUtils.getDrawableId(category.getBox_icon(), context));
        holder.categoryName.setText(category.getTitile());
        // The budget is prefixed with a slash. The boolean passed to the formatter differs from
        // the one used for the spent amount just below.
        holder.budgetAmount.setText("/"+AppUtils.formatAmountWithCurrency(category.getBudget_amount(),
                preferences.getFormatLimit(), false));
        holder.budgetSpent.setText(AppUtils.formatAmountWithCurrency(category.getBalance_amount(), preferences.getFormatLimit(), true));
        // Both callers pass only budgets above zero. The division runs before the multiply; with
        // double amounts, 250 of 1000 shows "25.0%".
        holder.spentPercentage.setText(String.format("%s%%",String.valueOf(category.getBalance_amount()/(category.getBudget_amount())*100.0)));
        // Budget minus spent can go negative. For example, 1200 spent of 1000 gives -200, but that
        // row reaches 120% and the block below hides it.
        holder.leftAmount.setText(AppUtils.formatAmountWithCurrency(category.getBudget_amount()-category.getBalance_amount(), preferences.getFormatLimit(), false));

        // Uses the same ratio as the text, truncated to int. 250 of 1000 gives 25, and 999.9 of
        // 1000 gives 99, so a row counts as consumed only once spent reaches the full budget.
        int percentage = (int) ((category.getBalance_amount()/(category.getBudget_amount()))*100.0);
        // Visibility changes only in this direction. The view type per position in getItemViewType
        // keeps these holders from being reused for other positions.
        if (percentage >= 100) {
            holder.leftAmount.setVisibility(View.GONE);
            holder.leftLabel.setVisibility(View.GONE);
            holder.consumedText.setVisibility(View.VISIBLE);
        }

        // Receives the truncated int percentage together with the percentage text view.
        AppUtils.updateProgressBar(context, percentage, holder.progressBar, holder.spentPercentage);



    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard, parent, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName, budgetAmount, leftAmount,budgetSpent, spentPercentage,leftLabel,consumedText;
        public ProgressBar progressBar;
        private ImageView categoryImage;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            budgetAmount = (TextView) itemView.findViewById(R.id.tv_budget_amount);
            leftAmount = (TextView) itemView.findViewById(R.id.tv_left_amount);
            budgetSpent = (TextView) itemView.findViewById(R.id.tv_budget_spent);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            categoryImage = (ImageView) itemView.findViewById(R.id.iv_category_image);
            spentPercentage = (TextView)itemView.findViewById(R.id.tv_budget_spent_percentage);
            leftLabel = (TextView)itemView.findViewById(R.id.tv_left);
            consumedText = (TextView)itemView.findViewById(R.id.tv_budget_consumed);
        }
    }
    /**
     * Stores the same state as the first constructor: the category list and the context.
     */
    public DashboardAdapter(int year, List<Hkb_category> categories, Context context, int position, String budget, String hierarchy, Tagged listener) {
        this.categories = categories;
        this.context = context;
    }
    /**
     * Every position is its own view type, and RecyclerView pools holders by type. A holder is
     * therefore reused only for the same position, so the consumed-state visibility set above
     * cannot leak into another position's row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
