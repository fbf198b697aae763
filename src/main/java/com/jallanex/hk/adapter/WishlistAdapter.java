/*
 * Lists wishlist offers, each row showing the offer title, retailer name, whole-number sale price,
 * expiry date and an image loaded by Glide. Tapping a row opens DealDetailFragment for that offer,
 * passed as a JSON string made by Gson under the "deal" key. Every row reads the offer's retailer,
 * sale price and flyer, so each of these must be non-null.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.deals.list.DealDetailFragment;
import com.jallanex.hk.c.model.OfferWrapper;
import com.jallanex.hk.util.AppUtils;

import java.util.Date;
import java.util.List;

public class WishlistAdapter
        extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {

    private final List<OfferWrapper> wishlistItems;
    private final Context context;

    public WishlistAdapter(Context context,
                           List<OfferWrapper> results) {
        this.wishlistItems = results;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(WishlistViewHolder holder, int position) {
        // Declared final so the click listener captures the offer bound at this position.
        final OfferWrapper wishlistItem = wishlistItems.get(position);
        holder.nameView.setText(wishlistItem.getOffer().getTitle());
        holder.categoryView.setText(wishlistItem.getOffer().getRetailer().getTitle());
        // intValue drops any fraction, and the amount is then formatted with 0 decimals.
        holder.priceView.setText(AppUtils.formatAmountWithRs(
                wishlistItem.getOffer().getSalePrice().intValue(), 0, true));
        // Glide loads the offer image asynchronously into the row's image view, using the
        // adapter's context.
        Glide.with(context)
                .load(wishlistItem.getOffer().getImage())
                .into(holder.imageView);

        // The offer's flyer must be non-null; its expiry is in epoch milliseconds.
        holder.expiryView.setText("Expiry : " + AppUtils
                .formatDateDisplay(AppUtils
                        .formatDate(new Date(wishlistItem.getOffer().getFlyer().getExpiry()))));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle is built at tap time, so it carries the offer bound to this holder
                // when the tap happens.
                Bundle arguments = new Bundle();

                // Gson serialises the whole Offer object into one string; a new Gson instance is
                // made for each tap.
                arguments.putString("deal",
                        new Gson().toJson(wishlistItem.getOffer()));

                Fragment dealFragment = new DealDetailFragment();
                dealFragment.setArguments(arguments);
                BaseActivity.replaceWithBackStack(dealFragment);
            }
        });
    }

    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_wishlist, parent, false);
        return new WishlistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return wishlistItems.size();
    }

    public class WishlistViewHolder
            extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView categoryView;
        private final TextView priceView;
        private final TextView expiryView;
        private final ImageView imageView;

        public WishlistViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_deal_name);
            categoryView = view.findViewById(R.id.tv_deal_category);
            expiryView = view.findViewById(R.id.tv_deal_expiry);
            priceView = view.findViewById(R.id.tv_deal_price);
            imageView = view.findViewById(R.id.iv_image);
        }
    }
}
