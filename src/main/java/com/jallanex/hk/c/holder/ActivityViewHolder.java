/*
 * Looks each child view of a transaction row up once, when the holder is created, and keeps it in
 * a public field, so an adapter rebinding a recycled row only sets contents instead of searching
 * the view tree again.
 */
package com.jallanex.hk.c.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;

/**
 * One transaction row (list_item_activities): category or transfer title, icon, note, amount,
 * foreign amount, date, account and a colour strip for the kind of transaction.
 */
public class ActivityViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView amountView;
    public TextView foreignAmountView;
    public TextView dateView;
    public TextView accountView;
    public View indicatorView;

    /**
     * An id missing from the inflated layout leaves its field null; TransferViewHolder reuses this
     * constructor, so the transfer layout needs the same ids.
     */
    public ActivityViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.rl_main);
        iconView = itemView.findViewById(R.id.iv_category_image);
        titleView = itemView.findViewById(R.id.tv_category_name);
        descriptionView = itemView.findViewById(R.id.tv_description);
        amountView = itemView.findViewById(R.id.tv_amount);
        foreignAmountView = itemView.findViewById(R.id.tv_foreign_amount);
        dateView = itemView.findViewById(R.id.tv_date);
        accountView = itemView.findViewById(R.id.tv_account_name);
        indicatorView = itemView.findViewById(R.id.view_type);
    }
}
