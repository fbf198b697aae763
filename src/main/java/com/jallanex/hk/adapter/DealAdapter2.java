/*
 * Binds a list of OfferDetail deals into list_item_flyer_deals rows and wires four actions on each
 * row. Tapping the row serializes the deal with Gson and opens DealDetailFragment. The reminder
 * button opens AddReminderFragment with the deal title. The wishlist button sends an add or delete
 * request through DealRepository and, on success, flips the deal's flag and re-tints the button.
 * The share button builds a Firebase dynamic link and sends it as plain text. All listeners are
 * set again on every bind, so a recycled holder acts on the deal it currently shows.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.deals.list.DealDetailFragment;
import com.jallanex.hk.c.fragment2.AddReminderFragment;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.c.repository.DealRepository;
import com.jallanex.hk.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

public class DealAdapter2 extends RecyclerView.Adapter<DealAdapter2.DealViewHolder> {

    /**
     * Used for Glide loads, color lookups, the DealRepository and starting the share activity.
     */
    private final Context context;
    /**
     * Held by reference and read by position in onBindViewHolder and getItemCount, so a caller
     * that changes this list must notify the adapter.
     */
    private final List<OfferDetail> deals;

    /**
     * Creates an adapter for the given deals.
     */
    public DealAdapter2(Context context, List<OfferDetail> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public DealAdapter2.DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flyer_deals, parent, false);
        return new DealViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DealAdapter2.DealViewHolder holder, int position) {
        // Final so that the anonymous listeners below can capture this row's deal.
        final OfferDetail deal = deals.get(position);

        holder.name.setText(deal.getTitle());
        // The original price and the sale price go through different AppUtils formatters,
        // formatAmountWithRs and formatAmountWithCurrency, with the same extra arguments.
        holder.price.setText(AppUtils.formatAmountWithRs(deal.getOriginalPrice(), 0, true));
        holder.discountPrice.setText(AppUtils.formatAmountWithCurrency(deal.getSalePrice(), 0, true));
        Glide.with(context).load(deal.getImage()).into(holder.image);

        // The Date(long) constructor reads getExpiry as milliseconds since the epoch.
        Date currentExpiry = new java.util.Date(deal.getFlyer().getExpiry());

        // The normal text and the color captured when the holder was built are set first, so a
        // recycled row that last showed a red "Expired" returns to its normal look.
        holder.expiry.setText(String.format("Valid until :%s", AppUtils.formatDateDisplay(AppUtils.formatDate(new Date(deal.getFlyer().getExpiry())))));
        holder.expiry.setTextColor(holder.expiryColors);
        // Only an expiry strictly before the current date switches to the red "Expired" label; an
        // expiry equal to it keeps the "Valid until" text.
        if (currentExpiry.before(AppUtils.getCurrentDate())) {
            holder.expiry.setText("Expired");
            holder.expiry.setTextColor(Color.RED);
        }

        // %s prints whatever the getter returns, so 12 views gives "12 Views" and a rating total
        // of 4 gives " (4)".
        holder.views.setText(String.format("%s Views", deal.getTotalViews()));
        holder.count.setText(String.format(" (%s)", deal.getTotalRating()));


        Glide.with(context).load(deal.getRetailer().getImage()).into(holder.brandImage);

        holder.brandName.setText(deal.getRetailer().getTitle());

        holder.reminderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment addReminderFragment = new AddReminderFragment();
                Bundle bundle = new Bundle();
                // Only the title is passed, under the key "name".
                bundle.putString("name", deal.getTitle());
                addReminderFragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(addReminderFragment);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = new DealDetailFragment();
                Bundle bundle = new Bundle();
                // The fragment receives a JSON copy under "deal", so later changes to this object,
                // such as a wishlist toggle, do not reach a detail screen that is already open.
                bundle.putString("deal", new Gson().toJson(deal));
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });

        // The tint shows the wishlist state at bind time: colorPrimaryDark when the deal is in the
        // wishlist, deals_button otherwise.
        AppUtils.tintRelativeLayout(holder.wishlistButton, androidx.core.content.ContextCompat.getColor(context, deal.isInWishlist() ? R.color.colorPrimaryDark : R.color.deals_button));

        holder.wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String action;
                // Chosen from the current state, so each tap asks for the opposite: a deal already
                // in the wishlist sends "delete", any other sends "add".
                action = deal.isInWishlist() ? "delete" : "add";

                new DealRepository(context, null)
                        .submitDealCase(deal.getId(), action, new ArrayProvider() {
                            @Override
                            public <T> T[] onSuccess(T models) {
                                // The flag becomes true only when the request was "add", so a
                                // successful "delete" leaves it false; the tint is then recomputed
                                // from the new flag.
                                deal.setInWishlist("add".equals(action));
                                AppUtils.tintRelativeLayout(holder.wishlistButton, androidx.core.content.ContextCompat.getColor(context, deal.isInWishlist() ? R.color.colorPrimaryDark : R.color.deals_button));
                                return null;
                            }

                            // On error the flag and the tint stay as they were.
                            @Override
                            public void onError(String message) {

                            }
                        });


            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Build a dynamic link and share its decoded form as plain text
                com.google.firebase.dynamiclinks.DynamicLink.Builder linkBuilder = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink();

                // The link, domain prefix and platform parameters are fixed values, so every row
                // shares the same link and none of it depends on the deal.
                linkBuilder.setLink(Uri.parse("www.deals.example/"));
                linkBuilder.setDomainUriPrefix("links.deals.example");
                linkBuilder.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder().build());
                linkBuilder.setIosParameters(new com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder("com.jallanex.hk.c.i").build());

                // buildDynamicLink().getUri() yields the link. The URL parse below only logs it, and a parse failure
                // does not stop the share.
                Uri deeplink = linkBuilder.buildDynamicLink().getUri();

                try {
                    URL url = new URL(deeplink.toString());
                    Log.d("", "onClick: " + url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // Stays at its initial value if decoding throws, and the share still goes ahead
                // with it.
                String decodedUrl = "";
                try {
                    // Percent-escapes in the link are turned back into characters, for example %2F
                    // becomes /.
                    decodedUrl = URLDecoder.decode(deeplink.toString(), "UTF-8");
                    Log.d("", "onClick: " + decodedUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("", "onClick: ");

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, decodedUrl);
                sharingIntent.setType("text/plain");
                // The send intent is started directly, with no chooser created here.
                context.startActivity(sharingIntent);
            }

        });

    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return deals.size();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binds only set values.
     */
    public class DealViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView name;
        private final TextView views;
        private final TextView expiry;
        /**
         * The expiry label's color from the layout, kept so that a bind can undo the red "Expired"
         * color.
         */
        private final ColorStateList expiryColors;
        private final TextView discountPrice;
        private final TextView price;
        private final TextView count;
        private final RelativeLayout wishlistButton;
        private final RelativeLayout reminderButton;
        private final RelativeLayout shareButton;
        private final TextView brandName;
        private final ImageView brandImage;

        public DealViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.iv_deal_image);
            name = v.findViewById(R.id.tv_deal_name);
            views = v.findViewById(R.id.tv_deal_views);
            expiry = v.findViewById(R.id.tv_deal_expiry);
            // Captured before any bind changes the color, so it holds the layout's own value.
            expiryColors = expiry.getTextColors();
            discountPrice = v.findViewById(R.id.tv_deal_discount_price);
            price = v.findViewById(R.id.tv_deal_price);
            RatingBar ratingBar = v.findViewById(R.id.rating_bar);
            count = v.findViewById(R.id.tv_deal_count);
            wishlistButton = v.findViewById(R.id.btn_wishlist);
            reminderButton = v.findViewById(R.id.rl_reminder);
            shareButton = v.findViewById(R.id.rl_share);
            brandName = v.findViewById(R.id.tv_brand_name);
            brandImage = v.findViewById(R.id.iv_brand_image);
        }
    }
}
