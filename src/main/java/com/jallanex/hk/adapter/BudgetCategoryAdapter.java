/*
 * Lists budget categories in a RecyclerView with one list_item_no_budget row each, showing the
 * category icon, title and amount spent. A tapped row's category id is reported through the
 * OnValueListener.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.components.CustomImageView;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class BudgetCategoryAdapter extends RecyclerView.Adapter<BudgetCategoryAdapter.BudgetHolder> {

    private Context context;
    private List<Hkb_category> categories;
    private OnValueListener callback;

    public BudgetCategoryAdapter(Context context, List<Hkb_category> categories, OnValueListener callback) {
        this.context = context;
        this.categories = categories;
        this.callback = callback;
    }

    @Override
    public BudgetHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_no_budget, parent, false);
        return new BudgetHolder(view);
    }

    @Override
    public void onBindViewHolder(BudgetHolder holder, final int position) {
        // The listener uses the position from this bind and passes the category id, with an empty
        // string and null as the other two arguments.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onValueSelected(categories.get(position).getId(), "", null);
            }
        });
        // AppUtils turns the stored box icon name into a drawable resource id.
        holder.icon.setImageResource(AppUtils.getDrawableId(categories.get(position).getBox_icon(), context));
        holder.titleText.setText(categories.get(position).getTitile());
        // %s prints the balance through its string form, with no currency or number formatting.
        holder.spentText.setText(String.format("You spent %s", categories.get(position).getBalance_amount()));
    }

    @Override
    public int getItemCount() {
        // One row per category, so an empty list shows nothing.
        return categories.size();
    }

    public class BudgetHolder extends RecyclerView.ViewHolder {
        private final CustomImageView icon;
        private TextView titleText;
        private TextView spentText;


        public BudgetHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_category_name);
            spentText = (TextView) itemView.findViewById(R.id.tv_budget_spent);
            icon = (CustomImageView) itemView.findViewById(R.id.iv_category_image);

        }
    }
}
