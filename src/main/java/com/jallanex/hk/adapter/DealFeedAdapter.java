/*
 * Holds a growing feed of OfferDetail deals with an optional trailing loading row for paging.
 * addItem and addItems append with one insert notification per item. showLoading appends an empty
 * OfferDetail placeholder and sets the loading flag, and getItemViewType then gives the last
 * position type 0 (loading) instead of 1 (deal). Call removeLoading before adding the next page:
 * it clears the flag and removes whatever entry is last. A deal row shows title, sale price,
 * image, retailer title and an expiry line, and a tap opens DealDetailFragment with the offer as
 * JSON.
 */
package com.jallanex.hk.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.deals.list.DealDetailFragment;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.util.AppUtils;

import java.util.Date;
import java.util.List;

public class DealFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<OfferDetail> items;
    private final  androidx.fragment.app.FragmentActivity activity;
    /**
     * True only between showLoading and removeLoading; it alone decides whether the last row is
     * the loading row.
     */
    private boolean loading = false;

    public DealFeedAdapter( androidx.fragment.app.FragmentActivity activity, List<OfferDetail> items) {
        this.activity = activity;
        this.items = items;
    }

    public void addItem(OfferDetail offerDetail) {
        items.add(offerDetail);
        // After the add, size minus one is the new item's index, so this notifies exactly one
        // insertion at the end.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appends one offer at a time, so a page of 20 produces 20 separate insert notifications.
     */
    public void addItems(List<OfferDetail> offerDetails) {
        for (OfferDetail offerDetail : offerDetails)
            addItem(offerDetail);
    }

    public void showLoading() {
        loading = true;
        addItem(new OfferDetail());
    }

    OfferDetail getItem(int position) {
        return items.get(position);
    }

    /**
     * Assumes the placeholder is still the last entry. On an empty list the index is -1 and
     * getItem throws.
     */
    public void removeLoading() {
        loading = false;
        int position = items.size() - 1;
        OfferDetail item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the deal card and type 0 the loading row. getItemViewType only returns 0
        // or 1, so the null default is never reached from it.
        switch (viewType) {
            case 1:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_all_flyer_deal, parent, false);
                return new DealFeedViewHolder(item);
            case 0:
                View loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(loading);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading holders are left unbound, so the empty placeholder OfferDetail is never read.
        if (holder instanceof DealFeedViewHolder) {
            DealFeedViewHolder dealFeedViewHolder = (DealFeedViewHolder) holder;
            final OfferDetail offerDetail = items.get(position);
            dealFeedViewHolder.dealName.setText(offerDetail.getTitle());
            dealFeedViewHolder.priceText.setText(AppUtils.formatAmountWithRs(offerDetail.getSalePrice().intValue(), 0, true));
            Glide.with(activity).load(offerDetail.getImage()).into(dealFeedViewHolder.image);
            // The flyer's expiry becomes a Date, which is both formatted for display and compared
            // with AppUtils.getCurrentDate below.
            Date date = new Date(offerDetail.getFlyer().getExpiry());
            dealFeedViewHolder.expiryText.setText(String.format("Valid until :%s", AppUtils.formatDateDisplay(AppUtils.formatDate( new Date(offerDetail.getFlyer().getExpiry())))));
            // A past date replaces the text just set with "Expired" in red. Otherwise the colours
            // saved in the holder are restored, because a recycled holder may still be red from an
            // expired offer.
            if(date.before(AppUtils.getCurrentDate())){
                dealFeedViewHolder.expiryText.setText("Expired");
                dealFeedViewHolder.expiryText.setTextColor(Color.RED);
            } else {
                dealFeedViewHolder.expiryText.setTextColor(dealFeedViewHolder.expiryColors);
            }
            dealFeedViewHolder.category.setText(offerDetail.getRetailer().getTitle());
            dealFeedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("deal", new Gson().toJson(offerDetail));
                    Fragment fragment = new DealDetailFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 marks the trailing loading row, 1 a deal row
    @Override
    public int getItemViewType(int position) {
        return (loading && position == items.size() - 1) ? 0 : 1;
    }

    public class DealFeedViewHolder extends RecyclerView.ViewHolder {

        private final TextView dealName, category, expiryText, priceText;
        private final ImageView image;
        private final ColorStateList expiryColors;

        public DealFeedViewHolder(View itemView) {
            super(itemView);
            dealName = (TextView) itemView.findViewById(R.id.tv_deal_name);
            category = (TextView) itemView.findViewById(R.id.tv_deal_category);
            expiryText = (TextView) itemView.findViewById(R.id.tv_deal_expiry);
            // Captured before any bind changes the colour, so this is the layout's own colour list
            // used to undo the red.
            expiryColors = expiryText.getTextColors();
            priceText = (TextView) itemView.findViewById(R.id.tv_deal_price);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }
}
