/*
 * Shows a growing list of similar deals with an optional loading row at the end. showLoading
 * appends a placeholder Deal and raises the loading flag, and getItemViewType then maps the last
 * position to type 0. onCreateViewHolder inflates type 0 as item_loading and type 1 as a deal row,
 * which is bound with title, prices, brand and a Glide image. hideLoading clears the flag and
 * removes the last item, so it pairs with an earlier showLoading and must run before new results
 * are added. The list passed in is held and changed in place.
 */
package com.jallanex.hk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class SimilarDealAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Deal> items;
    private final androidx.fragment.app.FragmentActivity activity;
    private boolean loading = false;

    public SimilarDealAdapter2(List<Deal> items, androidx.fragment.app.FragmentActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Items are appended at the end, so the inserted position is always the new last index.
     */
    public void addItem(Deal item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Sends one insert notification per item, in list order.
     */
    public void addItems(List<Deal> results) {
        for (Deal item : results) {
            addItem(item);
        }
    }

    /**
     * The placeholder's fields are never read, because the loading holder is skipped in
     * onBindViewHolder.
     */
    public void showLoading() {
        loading = true;
        addItem(new Deal());
    }

    Deal getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes the last entry whatever it is, skipping only a null entry; on an empty list,
     * position is -1 and getItem throws.
     */
    public void hideLoading() {
        loading = false;
        int position = items.size() - 1;
        Deal item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With loading on and 5 items (4 deals plus the placeholder), position 4 gives type 0 and
        // positions 0 to 3 give type 1.
        return (loading && position == items.size() - 1)
                ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows fail this check and are left unbound.
        if (holder instanceof SimilarDealAdapter2.SimilarDealViewHolder) {
            SimilarDealAdapter2.SimilarDealViewHolder dealHolder =
                    (SimilarDealAdapter2.SimilarDealViewHolder) holder;
            Deal deal = items.get(position);
            dealHolder.nameView.setText(deal.getTitle());
            // intValue drops any fraction before formatting with 0 decimals, so a price of 199.99
            // would show as 199.
            dealHolder.originalPriceView
                    .setText(AppUtils.formatAmountWithRs(deal.getPrice().intValue(), 0, false));
            dealHolder.dealPriceView
                    .setText(AppUtils.formatAmountWithRs(deal.getSalePrice().intValue(), 0, false));
            // Each deal needs a non-null brand, and its price and sale price must be non-null too.
            dealHolder.brandNameView.setText(deal.getBrand().getName());
            // Glide is tied to the activity, so the image request follows that activity's
            // lifecycle.
            Glide.with(activity).load(deal.getImageLink()).into(dealHolder.imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View viewLoading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(viewLoading);
            case 1:
                View viewItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_similar_deal, parent, false);
                return new SimilarDealAdapter2.SimilarDealViewHolder(viewItem);
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    public class SimilarDealViewHolder
            extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final ImageView brandImageView;
        private final ImageView partnerImageView;
        private final TextView nameView;
        private final TextView partnerNameView;
        private TextView originalPriceView;
        private TextView dealPriceView;
        private TextView brandNameView;

        public SimilarDealViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_deal_name);
            imageView = view.findViewById(R.id.iv_image);
            brandImageView = view.findViewById(R.id.iv_brand_image);
            brandNameView = view.findViewById(R.id.tv_brand_name);
            originalPriceView = view.findViewById(R.id.tv_orginal_price);
            dealPriceView = view.findViewById(R.id.tv_deal_price);
            partnerImageView = view.findViewById(R.id.iv_partner_image);
            partnerNameView = view.findViewById(R.id.tv_partner_name);
        }
    }

    public class LoadingViewHolder
            extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
