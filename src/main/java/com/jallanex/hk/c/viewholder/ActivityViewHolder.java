/*
 * Looks the reminder row's child views up once, when the holder is created, so an adapter
 * rebinding a recycled row only fills them in. It shares its simple name with the transaction-row
 * holder in the holder package, so an import must name the right package.
 */
package com.jallanex.hk.c.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;

/**
 * One reminder row (list_item_reminder_tranfer): a coloured date box (day, month, year, time),
 * the title, category or repeat text, amount and a more button.
 */
public class ActivityViewHolder extends RecyclerView.ViewHolder {
    public View contentLayout;
    /**
     * The date box (rl_date_box), the part that takes the colour; contentLayout (rl_main) is the
     * row's main layout.
     */
    public View background;
    public TextView dayText;
    public TextView monthText;
    public TextView yearText;
    public TextView timeText;
    public TextView titleText;
    public TextView categoryText;
    public TextView amountText;
    public ImageView moreButton;

    public ActivityViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.rl_main);
        background = itemView.findViewById(R.id.rl_date_box);
        dayText = itemView.findViewById(R.id.tv_day);
        monthText = itemView.findViewById(R.id.tv_month);
        yearText = itemView.findViewById(R.id.tv_year);
        timeText = itemView.findViewById(R.id.tv_time);
        titleText = itemView.findViewById(R.id.tv_title);
        categoryText = itemView.findViewById(R.id.tv_category_name);
        amountText = itemView.findViewById(R.id.tv_amount);
        moreButton = itemView.findViewById(R.id.iv_more);
    }
}
