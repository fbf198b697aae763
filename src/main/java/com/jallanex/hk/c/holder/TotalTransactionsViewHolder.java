/*
 * Looks the label and sub-total views up once, when the holder is created, so a rebind only sets
 * their text.
 */
package com.jallanex.hk.c.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;

/**
 * A totals row (list_item_total_transactions): a label and the sub-total.
 */
public class TotalTransactionsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the row's label, found under the id tv_date.
     */
    public TextView dateView;
    public TextView totalView;

    public TotalTransactionsViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_date);
        totalView = itemView.findViewById(R.id.tv_sub_total);
    }
}
