/*
 * Shows accounts as cards in a RecyclerView, followed by one extra "Add Account" tile.
 * getItemCount adds one slot past the list, getItemViewType marks that last slot as TYPE_ADD, and
 * onBindViewHolder tests the same position to choose between the add tile and an account card.
 * Account cards show the title and a formatted amount, coloured by its sign: either balance_amount
 * alone or balance_amount plus openingbalance, depending on showBalanceOnly. Tapping the add tile
 * reports to the supplied TripleCallback, and tapping an account opens ActivitiesFragment with
 * that account's data. The AppPreferences built in the constructor supplies the format limit for
 * every amount.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class AccountsAdapter2 extends RecyclerView.Adapter<AccountsAdapter2.AccountViewHolder> {

    /**
     * View type codes. getItemViewType returns TYPE_ADD for the slot at index accounts.size() and
     * TYPE_ACCOUNT for every other slot. With three accounts, positions 0 to 2 are TYPE_ACCOUNT
     * and position 3 is TYPE_ADD.
     */
    private static int TYPE_ADD = 2;
    private static int TYPE_ACCOUNT = 1;
    private final Context context;
    private final List<Hkb_account> accounts;
    private final TripleCallback callback;
    /**
     * When true, account cards show balance_amount alone and its sign sets the colour. When false,
     * they show balance_amount plus openingbalance.
     */
    private final boolean showBalanceOnly;

    /**
     * Sent to ActivitiesFragment as "ac_tab_position". It stays 0 when the constructor without a
     * tabPosition argument is used.
     */
    private int tabPosition;
    /**
     * Created only when a non-null context is passed. Its getFormatLimit value goes to every
     * amount formatting call.
     */
    private AppPreferences currencyHelper;
    /**
     * Set to the holder of the most recently bound account card. The amount lines in
     * onBindViewHolder write through it, and at that point it is the same holder being bound.
     */
    private AccountViewHolder currentHolder;

    /**
     * Keeps the context, the caller's list object, the callback and the display flag. The adapter
     * reads that same list, so the caller has to notify the adapter after changing it.
     */
    public AccountsAdapter2(Context context, List<Hkb_account> accounts, String title, String description, String period, String type, String item_title, String item_description, String item_date, androidx.fragment.app.FragmentManager fragmentManager, TripleCallback callback, boolean showBalanceOnly) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
        this.showBalanceOnly = showBalanceOnly;
        if (context != null) {
            currencyHelper = new AppPreferences(context);
        }
    }

    /**
     * Same as the other constructor, and also keeps tabPosition for the account click bundle.
     */
    public AccountsAdapter2(Context context, List<Hkb_account> accounts, String title, String description, String period, String type, String item_title, String item_description, String item_date, androidx.fragment.app.FragmentManager fragmentManager, TripleCallback callback, boolean showBalanceOnly,int tabPosition) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
        this.showBalanceOnly = showBalanceOnly;
        this.tabPosition = tabPosition;
        if (context != null) {
            currencyHelper = new AppPreferences(context);
        }
    }


    /**
     * Position accounts.size() is the trailing add tile. Every lower position maps directly to
     * accounts.get(position).
     */
    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {

        if (position == (accounts.size())) {
            FirebaseAnalytics.getInstance(context);
            holder.nameView.setText("Add Account");
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.hk_black));
            holder.amountView.setVisibility(View.GONE);
            holder.nameView.setCompoundDrawables(ContextCompat.getDrawable(context, R.drawable.add_account), null, null, null);
            // The transparent colour is replaced right away by the card drawable, which is then
            // tinted gray, the same background that account cards get.
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(R.drawable.card_dashboard_account);
            AppUtils.tintRelativeLayout(holder.container, ContextCompat.getColor(context, R.color.gray));
            holder.divider.setVisibility(View.GONE);
            holder.nameView.setGravity(Gravity.CENTER);
            // The name is set up and then hidden, so the tile shows only the add icon. The account
            // branch never restores these views. That works because RecyclerView pools TYPE_ADD
            // holders apart from TYPE_ACCOUNT holders and never rebinds one as the other.
            holder.nameView.setVisibility(View.GONE);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile reports the fixed values "0", "0" and 0, and the receiver
                    // decides what adding means.
                    callback.onResult("0", "0", 0);
                }
            });
        } else {
            Hkb_account item = accounts.get(position);
            currentHolder = holder;
            holder.container.setBackgroundResource(R.drawable.card_dashboard_account);
            AppUtils.tintRelativeLayout(holder.container, ContextCompat.getColor(context, R.color.gray));
            if (showBalanceOnly) {
                Log.d("pfm", "true");
                // Masking screenLayout with SCREENLAYOUT_SIZE_MASK gives the screen size bucket,
                // which AppUtils.getSizeSpForScreen turns into the amount's text size in sp.
                int sizeSpForScreen = AppUtils.getSizeSpForScreen(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                Log.d("SIZE", String.valueOf(sizeSpForScreen));
                currentHolder.amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSpForScreen);
                currentHolder.amountView.setText(AppUtils.formatAmountWithCurrency(item.getBalance_amount(), currencyHelper.getFormatLimit(), true));
            } else {
                Log.d("pfm", "false");
                int sizeSpForScreen = AppUtils.getSizeSpForScreen(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                Log.d("SIZE", String.valueOf(sizeSpForScreen));
                currentHolder.amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSpForScreen);
                // Example: balance_amount 500 with openingbalance 1000 shows as 1500 here, but as
                // 500 under showBalanceOnly.
                currentHolder.amountView.setText(AppUtils.formatAmountWithCurrency(item.getBalance_amount() + item.getOpeningbalance(), currencyHelper.getFormatLimit(), true));
            }
            holder.nameView.setText(item.getTitle());
            holder.nameView.setTextColor(Color.BLACK);
            double finalamount = item.getBalance_amount() + item.getOpeningbalance();
            Log.d("AmountComing for " + item.getBank_name() + " :", String.valueOf(finalamount));
            // The colour follows the combined total, and zero counts as non-negative. Example:
            // balance_amount -200 with openingbalance 150 gives -50, so the text is redPrimary.
            if (item.getBalance_amount() + item.getOpeningbalance() >= 0) {
                Log.d("Amount 1", String.valueOf(item.getBalance_amount() + item.getOpeningbalance()));
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                Log.d("Amount 2", String.valueOf(item.getBalance_amount() + item.getOpeningbalance()));
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.redPrimary));
            }
            // This check runs after the total-based one, so its colour wins, but only when the
            // row shows balance_amount alone.
            if (showBalanceOnly && item.getBalance_amount() >= 0) {
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else if (showBalanceOnly) {
                // Example: balance_amount -200 with openingbalance 500 first gets colorPrimaryDark
                // from the total of 300, then turns redPrimary here to match the -200 shown.
                holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.redPrimary));
            }
            // The listener keeps the bind-time position and reads accounts.get(position) only when
            // tapped. account_type, by contrast, comes from the item captured at bind time.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole account is serialised to JSON with Gson. closing_balance is
                    // balance_amount alone, without openingbalance, whatever showBalanceOnly is.
                    bundle.putString("account", new Gson().toJson(accounts.get(position)));
                    bundle.putString("account_name", accounts.get(position).getTitle());
                    bundle.putString("account_type", item.getAcctype());
                    bundle.putDouble("closing_balance", accounts.get(position).getBalance_amount());
                    bundle.putInt("ac_tab_position", tabPosition);
                    // From this adapter, check_pfm_accounts is always true and category_id is
                    // always 0.
                    bundle.putBoolean("check_pfm_accounts", true);
                    bundle.putLong("category_id", 0l);
                    Fragment fragment = new ActivitiesFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);
                }
            });
        }

    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. The add tile differs only in what
        // onBindViewHolder shows and hides.
        if (viewType == TYPE_ACCOUNT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pfm_dashboard_account, parent, false);
            return new AccountViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pfm_dashboard_account, parent, false);
            return new AccountViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row at the end for the "Add Account" tile
        return accounts.size() + 1;
    }

    /**
     * Must stay in step with the position test at the top of onBindViewHolder, since both treat
     * index accounts.size() as the add tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == accounts.size()) {
            return TYPE_ADD;
        } else {
            return TYPE_ACCOUNT;
        }
    }

    /**
     * Looks up the card's child views once per inflation, so binding does not have to search the
     * view hierarchy each time.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView amountView;
        View root;
        RelativeLayout container;
        ImageView addIcon;
        private View divider;

        public AccountViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            amountView = (TextView) itemView.findViewById(R.id.tv_account_amount);
            nameView = (TextView) itemView.findViewById(R.id.tv_account_name);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_main);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
            divider = itemView.findViewById(R.id.view);
        }
    }
}
