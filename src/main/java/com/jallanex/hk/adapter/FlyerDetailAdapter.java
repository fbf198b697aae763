/*
 * Shows FlyerSummary items as list_item_flyer_detail rows with image, title and an expiry line,
 * and opens FlyerWebViewFragment with the flyer's id and title when a row is tapped. The expiry
 * line is decided on each bind by comparing the flyer's end date with AppUtils.getCurrentDate(),
 * and both branches set the text and the color so that a recycled row never keeps the previous
 * flyer's state.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.deals.list.FlyerWebViewFragment;
import com.jallanex.hk.c.model.FlyerSummary;
import com.jallanex.hk.util.AppUtils;

import java.util.Date;
import java.util.List;

public class FlyerDetailAdapter extends RecyclerView.Adapter<FlyerDetailAdapter.FlyerViewHolder> {

    private Context context;
    private List<FlyerSummary> flyers;

    /**
     * Creates an adapter for the given flyers.
     */
    public FlyerDetailAdapter(Context context, List<FlyerSummary> flyers) {
        this.context = context;
        this.flyers = flyers;
    }

    @Override
    public FlyerDetailAdapter.FlyerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flyer_detail, parent, false);
        return new FlyerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FlyerViewHolder holder, int position) {

        final FlyerSummary flyer = flyers.get(position);

        Glide.with(context).load(flyer.getImage()).into(holder.image);
        holder.name.setText(flyer.getTitle());

        // The Date(long) constructor reads getEndDate as milliseconds since the epoch.
        Date currentExpiry = new java.util.Date(flyer.getEndDate());

        // Only an end date strictly after the current date counts as active; one equal to it shows
        // "Expired".
        if (currentExpiry.after(AppUtils.getCurrentDate())) {
            // The default color is restored because this holder may last have shown an expired
            // flyer in red.
            holder.date.setTextColor(holder.defaultDateColors);
            holder.date.setText(String.format("Expire on %s", AppUtils.formatDateDisplay(AppUtils.formatDate(new Date(flyer.getEndDate())))));
        } else {
            holder.date.setTextColor(Color.RED);
            holder.date.setText("Expired");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The fragment receives the flyer id under "id" and its title under "name".
                bundle.putString("id", flyer.getId());
                bundle.putString("name", flyer.getTitle());
                Fragment fragment = new FlyerWebViewFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return flyers.size();
    }

    public class FlyerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView name;
        private final TextView date;
        /**
         * The date label's color from the layout, captured before any bind can turn it red.
         */
        private final ColorStateList defaultDateColors;

        public FlyerViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.iv_flyer_image);
            name = v.findViewById(R.id.tv_flyer_name);
            date = v.findViewById(R.id.tv_flyer_date);
            defaultDateColors = date.getTextColors();
        }
    }
}
