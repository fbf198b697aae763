/*
 * Binds a list of Hkb_account rows into a RecyclerView, showing each account's title, a combined
 * balance and an icon chosen from its type. Tapping a row opens ActivitiesFragment with the
 * account serialized to JSON. A deactivated row gets a more button whose popup menu hands off to
 * AccountMenuListener. That listener confirms the activation, saves the account, and through
 * ConfirmActivateListener and SyncResultCallback calls notifyDataSetChanged on this adapter once
 * the save succeeds. The list is held by reference, so an account changed by that chain shows its
 * new state on the refresh.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.jallanex.hk.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    /**
     * Shared with the caller, not copied; the activation flow changes these same objects, so a
     * rebind shows the change.
     */
    private final List<Hkb_account> accounts;
    private final Context context;
    /**
     * Created in onCreateViewHolder; onBindViewHolder uses it only in the Glide branch, which runs
     * on a holder RecyclerView has already created, so it is set by then.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;

    public AccountAdapter(Context context, List<Hkb_account> all) {
        this.context = context;
        this.accounts = all;
    }

    /**
     * Reuses menu_more: the first item is hidden and the second is retitled, so the only visible
     * choice leads to the activation dialog in AccountMenuListener.
     */
    private void showAccountMenu(ImageView more, Hkb_account account, AppPreferences preference) {
        PopupMenu popup = new PopupMenu(context, more);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_more, popup.getMenu());
        popup.getMenu().getItem(0).setVisible(false);
        popup.getMenu().getItem(1).setTitle("Activate");
        popup.setOnMenuItemClickListener(new AccountMenuListener(this, account, preference));
        popup.show();
    }


    @Override
    public void onBindViewHolder(final AccountViewHolder holder, int position) {
        final Hkb_account account = accounts.get(position);
        final AppPreferences preferences = new AppPreferences(context);
        holder.nameView.setText(account.getTitle());
        // The shown balance adds the opening balance to the running balance, e.g. 120 + 30 shows
        // 150, formatted with the currency and the saved format limit.
        holder.balanceView.setText(AppUtils.formatAmountWithCurrency(account.getBalance_amount() + account.getOpeningbalance(), new AppPreferences(context).getFormatLimit(), true));
        // Showing activate option if the account is deactivated
        if (account.getActive() == 0) {
            // Replaces the plain title set above with a two-line HTML label.
            holder.nameView.setText(Html.fromHtml(account.getTitle() + "<br> <font color=red>Deactivated</font>"));
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountMenu(holder.moreView, account, preferences);
                }
            });

        } else {
            // Holders are recycled, so an active row must hide the button and drop any listener
            // left over from a deactivated row.
            holder.moreView.setVisibility(View.GONE);
            holder.moreView.setOnClickListener(null);
        }

        // A null type gets the Cash icon; the null test must stay first so the later
        // equalsIgnoreCase calls never run on null.
        if (account.getAcctype() == null || account.getAcctype().equalsIgnoreCase("Cash")) {
            holder.iconView.setImageResource(R.drawable.cash_account);
        } else if (account.getAcctype().equalsIgnoreCase("Person")) {
            holder.iconView.setImageResource(R.drawable.personal_inactive);
        } else if (account.getAcctype().equalsIgnoreCase("Savings")) {
            holder.iconView.setImageResource(R.drawable.saving_plan);
        } else {
            // Any other type loads the drawable named by the box icon through Glide,
            // centre-cropped, with the generic accounts image as placeholder.
            com.bumptech.glide.Glide.with(context)
                    .load(AppUtils.getDrawableId(account.getBoxicon(), context))
                    .apply(requestOptions.placeholder(R.drawable.accounts))
                    .into(holder.iconView);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("account", new Gson().toJson(account));
                    bundle.putString("account_name", account.getTitle());
                    bundle.putString("account_type", account.getAcctype());
                    // The closing balance passed on is the running balance only, without the
                    // opening balance added in the row display.
                    bundle.putDouble("closing_balance", account.getBalance_amount());
                    bundle.putLong("category_id", 0L);
                    Fragment fragment = new ActivitiesFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);

            }
        });
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_all_account, parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView iconView;
        private final TextView nameView;
        private final TextView balanceView;
        private final ImageView moreView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            iconView = (CircleImageView) itemView.findViewById(R.id.iv_account_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_account_name);
            balanceView = (TextView) itemView.findViewById(R.id.tv_account_balance);
            moreView = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }
}
