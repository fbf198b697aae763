/*
 * Shows a single-choice list of strings in which one row is highlighted as selected, with an
 * optional male or female icon. A tap stores the row's position, reports the position and the text
 * to the OnDialogResult listener, and redraws every row so the highlight moves. selectItem sets
 * the highlight from outside by value. selectedPosition is the state that binding and the click
 * handler share.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;

public class GenderAdapter extends RecyclerView.Adapter<GenderAdapter.GenderViewHolder> {
    private Context context;
    private ArrayList<String> items;
    private OnDialogResult listener;
    /**
     * This starts at 0, so the first row shows as selected until a tap or selectItem changes it.
     */
    private int selectedPosition;
    private boolean showIcons;

    public GenderAdapter(Context context, ArrayList<String> items, OnDialogResult listener, boolean showicon) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.showIcons = showicon;
    }


    public class GenderViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private RelativeLayout container;
        private ImageView icon;

        public GenderViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_male);
            container = itemView.findViewById(R.id.ll_main);
            icon = itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public void onBindViewHolder(GenderViewHolder holder, final int position) {
        final String item = items.get(position);
        holder.label.setText(item);
        // Both branches set the label, icon and background colors, because a recycled row keeps
        // whatever colors its last binding gave it.
        if (position == selectedPosition) {
            holder.label.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
            holder.icon.setColorFilter(ContextCompat.getColor(this.context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
            AppUtils.tintRelativeLayout(holder.container, ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
        } else {
            holder.label.setTextColor(Color.BLACK);
            holder.icon.setColorFilter(ContextCompat.getColor(this.context, R.color.hk_black), PorterDuff.Mode.SRC_IN);
            AppUtils.tintRelativeLayout(holder.container, ContextCompat.getColor(this.context, R.color.white));
        }
        if (!showIcons)
            holder.icon.setVisibility(View.GONE);
        else
            holder.icon.setVisibility(View.VISIBLE);
        // Any item other than "male", ignoring case, gets the female drawable.
        if (item.equalsIgnoreCase("male"))
            holder.icon.setImageResource(R.drawable.male);
        else
            holder.icon.setImageResource(R.drawable.female);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onResult(position, item);
                // A full refresh is needed because the previously selected row must also be
                // rebound to drop its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GenderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder_interval, parent, false);
        return new GenderViewHolder(view);
    }

    public void selectItem(String item) {
        // indexOf returns -1 when the item is not in the list, and no position equals -1, so no
        // row is highlighted. If the item appears more than once, the first match is chosen.
        this.selectedPosition = items.indexOf(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
