/*
 * Shows deals in a RecyclerView; each row has the deal title, original and sale price, brand name
 * and an image that Glide loads from the deal's image link. onCreateViewHolder inflates one layout
 * for every position, and onBindViewHolder casts the holder and hands it to bindDeal.
 */
package com.jallanex.hk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

/**
 * Declared with the raw adapter type, so onBindViewHolder receives a plain ViewHolder and casts
 * it.
 */
public class SimilarDealAdapter extends RecyclerView.Adapter {
    private final List<Deal> deals;
    private final androidx.fragment.app.FragmentActivity activity;

    public SimilarDealAdapter(List<Deal> deals, final androidx.fragment.app.FragmentActivity activity) {
        this.deals = deals;
        this.activity = activity;
    }

    /**
     * Fills a row from the deal at index i, which must be a valid index in deals.
     */
    public void bindDeal(SimilarDealAdapter.SimilarDealViewHolder holder, int i) {
        Deal deal = deals.get(i);
        holder.dealName.setText(deal.getTitle());
        // Prices are truncated to int before formatting with 0 as the second argument, so a price
        // of 1499.99 shows as 1499.
        holder.originalPrice.setText(AppUtils.formatAmountWithRs(deal.getPrice().intValue(), 0, false));
        holder.dealPrice.setText(AppUtils.formatAmountWithRs(deal.getSalePrice().intValue(), 0, false));

        // The brand name is read through getBrand, so each deal needs a brand object.
        holder.brandName.setText(deal.getBrand().getName());
        // Glide is tied to the activity, so image loads follow that activity's lifecycle.
        Glide.with(activity).load(deal.getImageLink()).into(holder.image);
    }

    @Override
    public SimilarDealViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.list_item_similar_deal, viewGroup, false);
        return new SimilarDealAdapter.SimilarDealViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder returns a SimilarDealViewHolder for every view
        // type.
        bindDeal((SimilarDealViewHolder) holder, i);
    }

    public class SimilarDealViewHolder extends RecyclerView.ViewHolder {

        private final ImageView brandImage;
        private final ImageView image;
        private final ImageView partnerImage;
        private final TextView partnerName;
        private TextView dealPrice;
        private TextView originalPrice;
        private TextView dealName;
        private TextView brandName;

        public SimilarDealViewHolder(View itemView) {
            super(itemView);
            this.dealName = (TextView) itemView.findViewById(R.id.tv_deal_name);
            this.image = (ImageView) itemView.findViewById(R.id.iv_image);
            this.brandImage = (ImageView) itemView.findViewById(R.id.iv_brand_image);
            this.brandName = (TextView) itemView.findViewById(R.id.tv_brand_name);
            this.originalPrice = (TextView) itemView.findViewById(R.id.tv_orginal_price);
            this.dealPrice = (TextView) itemView.findViewById(R.id.tv_deal_price);
            this.partnerImage = (ImageView) itemView.findViewById(R.id.iv_partner_image);
            this.partnerName = (TextView) itemView.findViewById(R.id.tv_partner_name);
        }
    }
}
