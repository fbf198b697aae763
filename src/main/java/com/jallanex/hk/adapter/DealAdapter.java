/*
 * Binds Deal objects into deal cards showing title, list and sale prices as whole amounts, a
 * Glide-loaded image, expiry date, view count and brand name. onBindViewHolder casts each holder
 * to DealViewHolder and passes it to bindDeal. bindDeal also notifies the optional header listener
 * with the row's view whenever position 0 is bound. The list is kept as given, so its contents
 * stay under the caller's control.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnViewClickListener;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.util.AppUtils;

import java.util.Date;
import java.util.List;

public class DealAdapter extends RecyclerView.Adapter {

    private final List<Deal> deals;
    private final Context context;
    private final OnViewClickListener headerListener;

    public DealAdapter(Context context, List<Deal> deals, OnViewClickListener headerListener) {
        this.context = context;
        this.deals = deals;
        this.headerListener = headerListener;
    }

    /**
     * position must index into deals. The header callback runs on every bind of position 0,
     * including rebinds after scrolling back to the top, and is skipped when no listener was
     * given.
     */
    public void bindDeal(DealViewHolder holder, int position) {
        Deal deal = deals.get(position);
        if (position == 0 && headerListener != null)
            headerListener.onViewClick(holder.itemView);

        holder.dealName.setText(deal.getTitle());
        // intValue drops any fraction before formatting, so 499.99 displays as 499. The same
        // conversion applies to the sale price on the next line.
        holder.priceText.setText(AppUtils.formatAmountWithRs(deal.getPrice().intValue(), 0, true));
        holder.discountPrice.setText(AppUtils.formatAmountWithRs(deal.getSalePrice().intValue(), 0, true));
        Glide.with(context).load(deal.getImageLink()).into(holder.dealImage);
        // getExpiry is turned into a Date, formatted by formatDate, then passed through
        // formatDateDisplay. The result follows the "Valid until :" prefix with no space after the
        // colon.
        holder.expiryText.setText("Valid until :" + AppUtils.formatDateDisplay(AppUtils.formatDate(new Date(deal.getExpiry()))));
        // The impression count is inserted with %s, so a count of 12 reads "12 Views".
        holder.dealViews.setText(String.format("%s Views", deal.getImpressions().getCount()));
        holder.brandName.setText(deal.getBrand().getName());
    }
    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_deals, parent, false);
        return new DealViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    /**
     * The cast holds because onCreateViewHolder creates a DealViewHolder for every viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDeal((DealViewHolder) holder, position);
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {

        private final TextView dealName, dealCount, priceText, discountPrice;
        private final TextView dealViews, expiryText;
        private final ImageView dealImage;
        private final RatingBar ratingBar;
        private final RelativeLayout wishlistButton, reminderButton, shareButton;
        private final TextView brandName, discountText, brandText;
        private final ImageView brandImage, likeIcon;

        /**
         * Looks up all card views once per holder, so binds reuse the references instead of
         * searching the layout again.
         */
        public DealViewHolder(View itemView) {
            super(itemView);
            dealImage = (ImageView) itemView.findViewById(R.id.iv_deal_image);
            dealName = (TextView) itemView.findViewById(R.id.tv_deal_name);
            dealViews = (TextView) itemView.findViewById(R.id.tv_deal_views);
            expiryText = (TextView) itemView.findViewById(R.id.tv_deal_expiry);
            discountPrice = (TextView) itemView.findViewById(R.id.tv_deal_discount_price);
            priceText = (TextView) itemView.findViewById(R.id.tv_deal_price);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            dealCount = (TextView) itemView.findViewById(R.id.tv_deal_count);
            wishlistButton = (RelativeLayout) itemView.findViewById(R.id.btn_wishlist);
            reminderButton = (RelativeLayout) itemView.findViewById(R.id.rl_reminder);
            shareButton = (RelativeLayout) itemView.findViewById(R.id.rl_share);
            brandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
            brandImage = (ImageView) itemView.findViewById(R.id.iv_brand_image);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
            brandText = (TextView) itemView.findViewById(R.id.tv_brand);
        }
    }
}
