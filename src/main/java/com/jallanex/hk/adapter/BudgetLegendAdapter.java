/*
 * Shows budget categories as legend rows, each with its icon, title and unsigned balance, and
 * opens a category detail screen when a row is tapped. The constructor captures the selected
 * budget period: the interval name plus the month, quarter, half-year and year strings.
 * onBindViewHolder copies all of them, with the tapped category's id, into the arguments of a
 * CategoryDetailFragment2 that BaseActivity.replaceWithBackStack shows. Rows are inflated from
 * list_item_chart_detail_legends and filled by position from the categories list, so changes to
 * that list must be followed by a notify call on the adapter.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.Flagged;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment2.CategoryDetailFragment2;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class BudgetLegendAdapter
        extends RecyclerView.Adapter<BudgetLegendAdapter.LegendViewHolder> {

    private List<Hkb_category> categories;
    private int monthValue;
    private List<Float> percentages;
    private Context context;
    private int count;
    private String budgetInterval = "";
    private String yearlyBudgetYear = "";
    private String monthlyBudgetMonth = "";
    private String monthlyBudgetYear = "";
    private String halfYearlyRange = "";
    private String halfYearlyYear = "";
    private String quarterlyBudgetRange = "";
    private String quarterlyBudgetYear = "";

    /**
     * Every period string is stored as given and forwarded on each tap, whichever interval is
     * active, so values for the other period kinds reach the detail screen unchanged; categories
     * must be non-null because its size is read here.
     */
    public BudgetLegendAdapter(Context context, List<Hkb_category> categories, int monthValue,
                               List<Float> percentages, Flagged flagged, String monthlyBudgetMonth,
                               String monthlyBudgetYear,
                               String quarterlyBudgetYear, String quarterlyBudgetRange,
                               String budgetInterval, String yearlyBudgetYear,
                               String halfYearlyYear, String halfYearlyRange,
                               int[] colors) {
        this.context = context;
        this.categories = categories;
        this.monthValue = monthValue;
        this.percentages = percentages;
        this.budgetInterval = budgetInterval;
        this.monthlyBudgetMonth = monthlyBudgetMonth;
        this.monthlyBudgetYear = monthlyBudgetYear;
        this.quarterlyBudgetRange = quarterlyBudgetRange;
        this.quarterlyBudgetYear = quarterlyBudgetYear;
        this.yearlyBudgetYear = yearlyBudgetYear;
        this.halfYearlyRange = halfYearlyRange;
        this.halfYearlyYear = halfYearlyYear;
        this.count = categories.size();
    }

    @Override
    public int getItemCount() {
        // Counts the live list rather than a stored number, so rows follow later additions to
        // categories once the adapter is notified.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(LegendViewHolder holder, int position) {
        // Preferences are read on each bind; they supply the currency check and the format limit
        // used for the amount.
        final AppPreferences app = new AppPreferences(context);
        final Hkb_category category = categories.get(position);
        // When no currency is stored, the amount text is not set, so the view keeps the layout's
        // text or the text from the row this holder last showed.
        if (app.getCurrency() != null) {
            holder.amountView.setText(
                    AppUtils.formatAmountWithCurrency(
                            Math.abs(category.getBalance_amount()),
                            app.getFormatLimit().intValue(),
                            true
                    )
            );
        }

        holder.legendNameView.setText(category.getTitile());
        // The category's icon name is turned into a drawable resource id through the context
        // before it is set on the image.
        holder.colorView.setImageResource(
                AppUtils.getDrawableId(
                        category.getBox_icon(),
                        context
                )
        );
        DecimalFormat df = new DecimalFormat("###,###,##0.00");


        // A fresh listener is attached on every bind, so a recycled holder opens the category now
        // at its position rather than the one it showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // cat_id identifies the tapped category by its database id; the remaining keys
                // pass the adapter's period state verbatim.
                args.putLong("cat_id", category.getId());
                args.putInt("monthvalue", monthValue);
                args.putString("budget_interval", budgetInterval);
                args.putString("monthlyBudgetMonth", monthlyBudgetMonth);
                args.putString("monthlyBudgetYear", monthlyBudgetYear);
                args.putString("yearlyBudgetYear", yearlyBudgetYear);
                args.putString("halfYearlyRange", halfYearlyRange);
                args.putString("halfYearlyYear", halfYearlyYear);
                args.putString("quarterlyBudgetRange", quarterlyBudgetRange);
                args.putString("quarterlyBudgetYear", quarterlyBudgetYear);


                Fragment details = new CategoryDetailFragment2();
                details.setArguments(args);
                BaseActivity.replaceWithBackStack(details);

            }
        });
    }

    @Override
    public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chart_detail_legends, parent, false);
        return new LegendViewHolder(view);
    }


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Holds the row's views, looked up once at inflation so binding does not repeat findViewById.
     */
    public class LegendViewHolder
            extends RecyclerView.ViewHolder {

        private final ImageView colorView;
        private TextView legendNameView;
        View rootView;
        private final TextView amountView;

        public LegendViewHolder(View view) {
            super(view);
            // The whole row view is kept so the entire row acts as the tap target.
            rootView = view;
            colorView = view.findViewById(R.id.iv_color);
            legendNameView = view.findViewById(R.id.tv_legend_name);
            RelativeLayout rl_main = view.findViewById(R.id.rl_main);
            amountView = view.findViewById(R.id.tv_amount);
        }
    }
}
