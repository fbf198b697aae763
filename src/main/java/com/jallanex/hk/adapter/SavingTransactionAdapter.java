/*
 * Lists the transactions of one saving goal; each row shows the goal's icon and title with the
 * transaction's description, date and formatted amount. The overflow button on a row opens a popup
 * whose first entry is hidden and whose second is titled "Delete". Clicks go to a
 * TransactionMenuListener that holds this adapter and the row's transaction, and it opens either
 * the edit screen or the delete confirmation.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavingTransactionAdapter extends RecyclerView.Adapter<SavingTransactionAdapter.SavingViewHolder> {
    Context context;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Every row shows this goal's icon and title; only the description, date and amount come from
     * each transaction.
     */
    private final Hkb_goal goal;
    private List<Hkb_goal_trx> items = new ArrayList<>();

    public SavingTransactionAdapter(Context context, List<Hkb_goal_trx> itemLists, Hkb_goal goal) {
        this.context = context;
        // Keeps a reference to the caller's list, so changes the caller makes to it appear after a
        // notify.
        this.items = itemLists;
        this.goal = goal;
    }

    /**
     * Menu entries are changed by index, so menu_more must have at least two items. Entry 0 is
     * hidden and entry 1 is titled "Delete".
     */
    private void showPopupMenu(ImageView moreButton, Hkb_goal_trx item, AppPreferences preferences) {
        PopupMenu popup = new PopupMenu(context, moreButton);
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
        popup.getMenu().getItem(0).setVisible(false);
        popup.getMenu().getItem(1).setTitle("Delete");
        // The listener keeps a reference to this adapter, and DeleteConfirmCallback later reads
        // the adapter's context through it.
        popup.setOnMenuItemClickListener(new TransactionMenuListener(this, item));
        popup.show();
    }

    @Override
    public SavingTransactionAdapter.SavingViewHolder onCreateViewHolder(ViewGroup parent,
                                                                        int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_saving_transactions, parent, false);
        // Built when a holder is created and reused by every bind for the centre-cropped goal icon
        // with its placeholder.
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        return
                new SavingTransactionAdapter.SavingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SavingViewHolder holder, int position) {
        // Read on each bind to get the format limit used for the amount.
        AppPreferences preferences = new AppPreferences(context);
        final Hkb_goal_trx transaction = items.get(position);
        com.bumptech.glide.Glide.with(context).
                load(AppUtils.getDrawableId(goal.getIcon(), context)).apply(requestOptions.placeholder(R.drawable.saving_goal)).into(holder.icon);
        holder.title.setText(goal.getTitle());
        holder.description.setText(transaction.getDESCRIPTION());
        holder.date.setText(AppUtils.formatDateDisplay(transaction.getTrx_date()));
        // The amount is formatted with the preferences' format limit, converted to an int, and
        // with the final flag set to true.
        holder.amount.setText(AppUtils.formatAmountWithCurrency(transaction.getAmount(),
            preferences.getFormatLimit().intValue(), true));
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction captured here is the one bound at this position, so the menu
                // acts on that row's item.
                showPopupMenu(holder.moreButton, transaction, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SavingViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView icon;
        public TextView description;
        public TextView amount;
        private final ImageView moreButton;

        public SavingViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.iv_image);
            View type = convertView.findViewById(R.id.view_type);
            title = (TextView) convertView.findViewById(R.id.tv_category_name);
            description = (TextView) convertView.findViewById(R.id.tv_account_name);
            TextView descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
            date = (TextView) convertView.findViewById(R.id.tv_date);
            amount = (TextView) convertView.findViewById(R.id.tv_amount);
            TextView amount_day = (TextView) convertView.findViewById(R.id.tv_day);
            TextView amount_pkr = (TextView) convertView.findViewById(R.id.tv_pkr);
            RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.iv_store_image);
            TextView amount_year = (TextView) convertView.findViewById(R.id.tv_year);
            CardView cardView = (CardView) convertView.findViewById(R.id.card_view);
            moreButton = (ImageView) convertView.findViewById(R.id.iv_more);
        }
    }

}
