/*
 * Lists wishlist deals held in DealWrapper objects, each row showing the deal title, brand name,
 * regular price, sale price, expiry and image. The adapter extends the raw RecyclerView.Adapter,
 * so onBindViewHolder receives a plain ViewHolder and casts it before delegating to bindOffer. The
 * cast holds because onCreateViewHolder only ever creates WishlistOffersViewHolder.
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
import com.jallanex.hk.c.model.DealWrapper;
import com.jallanex.hk.util.AppUtils;

import java.util.Date;
import java.util.List;

public class WishlistOffersAdapter
        extends RecyclerView.Adapter {
    private final androidx.fragment.app.FragmentActivity activity;
    private final List<DealWrapper> offers;

    public WishlistOffersAdapter(androidx.fragment.app.FragmentActivity activity,
                                 List<DealWrapper> results) {
        this.activity = activity;
        this.offers = results;
    }

    /**
     * Public, so it can also be called directly with a holder and position; it reads the deal at
     * that position from offers.
     */
    public void bindOffer(WishlistOffersViewHolder holder, int position) {
        DealWrapper offerWrapper = offers.get(position);
        holder.nameView.setText(offerWrapper.getDeal().getTitle());
        Deal deal = offerWrapper.getDeal();
        // The deal's brand, price, sale price and expiry are read without checks, so each must be
        // present.
        holder.categoryView.setText(deal.getBrand().getName());
        holder.priceView.setText(AppUtils.formatAmountWithRs(deal.getPrice().intValue(), 0, true));
        holder.discountPriceView.setText(AppUtils.formatAmountWithRs(deal.getSalePrice().intValue(), 0, true));
        // The expiry is passed to new Date, which reads it as milliseconds since the epoch.
        holder.expiryView.setText("Expiry : " + AppUtils.formatDateDisplay(AppUtils.formatDate(new Date(deal.getExpiry()))));
        // Glide is bound to the activity, so the image load follows the activity's lifecycle.
        Glide.with(activity).load(deal.getImageLink()).into(holder.imageView);
    }

    @Override
    public WishlistOffersViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wishlist_offers, parent, false);
        return new WishlistOffersViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning only this holder type.
        bindOffer((WishlistOffersViewHolder) holder, position);
    }

    public class WishlistOffersViewHolder
            extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView categoryView;
        private final TextView priceView;
        private final TextView expiryView;
        private final TextView discountPriceView;
        private final ImageView imageView;

        public WishlistOffersViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_deal_name);
            categoryView = view.findViewById(R.id.tv_deal_category);
            expiryView = view.findViewById(R.id.tv_deal_expiry);
            priceView = view.findViewById(R.id.tv_deal_price);
            discountPriceView = view.findViewById(R.id.tv_deal_discount_price);
            imageView = view.findViewById(R.id.iv_image);
        }
    }
}
