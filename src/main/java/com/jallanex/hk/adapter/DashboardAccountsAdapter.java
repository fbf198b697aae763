/*
 * Builds the accounts strip of the dashboard, where the first two list entries stand for fixed
 * rows and the rest are real accounts. Position 0 is an add-account row that opens AccountActivity
 * for a result, and position 1 is an all-accounts summary that opens AllAccountsFragment. Later
 * positions show either a plain account row or a person row, chosen by account type. Account and
 * person rows first fire the TripleCallback with empty values, then open ActivitiesFragment with
 * the account serialized as JSON. Currency and number format come from AppPreferences, which is
 * rebuilt on every bind.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.ActivitiesFragment;
import com.jallanex.hk.c.fragment2.AllAccountsFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the position-0 row. It is none of 1, 2 or 3, so onCreateViewHolder falls
     * through to the add-account layout.
     */
    private static int headerViewType = 4;
    private final Context context;
    private final List<Hkb_account> accounts;
    private final TripleCallback callback;
    /**
     * Collects each distinct item view that has been bound. A view that is bound again is not
     * added a second time.
     */
    private List<View> itemViews = new ArrayList<>();
    private AppPreferences formatter;

    /**
     * Only the context, list and callback are kept; the totals and the fragment manager do not
     * affect what is shown.
     */
    public DashboardAccountsAdapter(Context context, List<Hkb_account> accounts, String totalIncome, String totalCreditCard, String totalExpenses, String totalBankLoan, String totalDebt, String totalPersonLoan, String totalSavings, androidx.fragment.app.FragmentManager supportFragmentManager, TripleCallback callback) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // No extra rows are added, so the list itself must hold the entries used at positions 0
        // and 1. With fewer than two entries, the two fixed rows are not both shown.
        return accounts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: if the entries at positions 2, 3 and 4 have types null, "Bank" and "Person",
        // the view types for positions 0 to 4 are 4, 3, 1, 1, 2.
        if (position == 0) {
            return headerViewType;
        } else if (position == 1) {
            return 3;
        } else if (position > 1 && accounts.get(position).getAcctype() == null) {
            return 1;
        } else if (position > 1 && accounts.get(position).getAcctype() != null && (accounts.get(position).getAcctype().equalsIgnoreCase("BANK") || accounts.get(position).getAcctype().equalsIgnoreCase("cash"))) {
            return 1;
        } else
            return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Assigned before any branch, because the payee and all-accounts branches read it as well.
        formatter = new AppPreferences(context);

        if (!itemViews.contains(holder.itemView)) {
            itemViews.add(holder.itemView);
        }
        if (holder instanceof DashboardAccountHolder) {
            // Position 0 is the add-account row. It is inflated from its own layout but shares
            // this holder class, so it only gets a click handler.
            if (position == 0) {
                final DashboardAccountHolder holderCustom = (DashboardAccountHolder) holder;
                // The cast requires the adapter's context to be MainActivity. Request code 100
                // identifies the result coming back from AccountActivity.
                holderCustom.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).startActivityForResult(new Intent(context, AccountActivity.class), 100);
                    }
                });
            } else {
                final DashboardAccountHolder accountHolder = (DashboardAccountHolder) holder;
                accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback fires with empty values before navigation starts.
                        callback.onResult("", "", 0);
                        Bundle bundle = new Bundle();
                        // The whole account goes to the next screen as Gson JSON, along with its
                        // title, its balance as closing_balance and a category id of 0.
                        bundle.putString("account", new Gson().toJson(accounts.get(position)));
                        bundle.putString("account_name", accounts.get(position).getTitle());
                        bundle.putDouble("closing_balance", accounts.get(position).getBalance_amount());

                        bundle.putLong("category_id", 0);
                        Fragment fragment = new ActivitiesFragment();
                        fragment.setArguments(bundle);
                        BaseActivity.replaceWithBackStack(fragment);
                    }
                });
                accountHolder.nameText.setText(accounts.get(position).getTitle());
                // An inactive account (active 0) gets an HTML title instead, with a red
                // Deactivated line beneath it.
                if (accounts.get(position).getActive() == 0) {
                    accountHolder.nameText.setText(Html.fromHtml(accounts.get(position).getTitle() + "<br> <font color=red>Deactivated</font>"));
                }
                // Shows the currency from preferences followed by the balance, formatted to the
                // preference's limit.
                accountHolder.amountText.setText(String.format("%s %s", formatter.getCurrency(), AppUtils.formatAmountWithCurrency(accounts.get(position).getBalance_amount(), formatter.getFormatLimit(), false)));
                // Null and cash types share the cash drawable. Bank accounts use their stored box
                // icon instead.
                if (accounts.get(position).getAcctype() == null || accounts.get(position).getAcctype().equalsIgnoreCase("cash")) {
                    accountHolder.iconView.setImageResource(R.drawable.cash_account);
                } else {
                    accountHolder.iconView.setImageResource(AppUtils.getDrawableId(accounts.get(position).getBoxicon(), context));
                }
            }

        } else if (holder instanceof PayeeHolder) {
            PayeeHolder payeeHolder = (PayeeHolder) holder;
            payeeHolder.nameText.setText(accounts.get(position).getTitle());
            if (accounts.get(position).getActive() == 0) {
                payeeHolder.nameText.setText(Html.fromHtml(accounts.get(position).getTitle() + "<br> <font color=red>Deactivated</font>"));
            }
            payeeHolder.amountText.setText(String.format("%s %s", formatter.getCurrency(), AppUtils.formatAmountWithCurrency(accounts.get(position).getBalance_amount(), formatter.getFormatLimit(), false)));
            // A zero balance counts as the person owing you. Both text and colour are set in each
            // case, so a recycled holder does not keep the red of a negative row. For example,
            // -250 shows "you owes" with a red amount, while 0 restores the default colours.
            if (accounts.get(position).getBalance_amount() >= 0) {
                payeeHolder.descText.setText(String.format("%s owes you", accounts.get(position).getTitle()));
                payeeHolder.amountText.setTextColor(payeeHolder.defaultAmountColors);
            }
            if (accounts.get(position).getBalance_amount() < 0) {
                payeeHolder.descText.setText(String.format("you owes %s", accounts.get(position).getTitle()));
                payeeHolder.amountText.setTextColor(Color.RED);
            }
            payeeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult("", "", 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("account", new Gson().toJson(accounts.get(position)));
                    bundle.putString("account_name", accounts.get(position).getTitle());
                    // Unlike the plain account row, this bundle also carries the account type.
                    bundle.putString("account_type", accounts.get(position).getAcctype());
                    bundle.putDouble("closing_balance", accounts.get(position).getBalance_amount());
                    bundle.putLong("category_id", 0);
                    Fragment fragment = new ActivitiesFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.replaceWithBackStack(fragment);
                }
            });
        } else {
            // Any other holder is the all-accounts row at position 1. It shows the balance of the
            // list entry at that position.
            final AllAccountsHolder accountHolder = (AllAccountsHolder) holder;
            accountHolder.amountText.setText(String.format("%s %s", formatter.getCurrency(), AppUtils.formatAmountWithCurrency(accounts.get(position).getBalance_amount(), formatter.getFormatLimit(), false)));
            accountHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.replaceWithBackStack(new AllAccountsFragment());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 4 both produce a DashboardAccountHolder, but from different layouts.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard_account, parent, false);
            return new DashboardAccountHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard_account_all, parent, false);
            return new AllAccountsHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard_payee, parent, false);
            return new PayeeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dashboard_add_account, parent, false);
            return new DashboardAccountHolder(view);
        }

    }

    /**
     * Keeps only the amount view, which is the one field the bind writes.
     */
    public class AllAccountsHolder extends RecyclerView.ViewHolder {
        TextView amountText;

        public AllAccountsHolder(View itemView) {
            super(itemView);

            amountText = itemView.findViewById(R.id.tv_account_amount);
            TextView nameText = itemView.findViewById(R.id.tv_account_name);
            LinearLayout mainView = itemView.findViewById(R.id.ll_main);
            ImageView imageView = itemView.findViewById(R.id.iv_add);
        }
    }

    public class PayeeHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView nameText;
        private final TextView descText;
        /**
         * The amount's colours from the layout, saved at creation so that a non-negative balance
         * can restore them after a red one.
         */
        private final ColorStateList defaultAmountColors;

        public PayeeHolder(View itemView) {
            super(itemView);

            amountText = itemView.findViewById(R.id.tv_account_amount);
            nameText = itemView.findViewById(R.id.tv_account_name);
            LinearLayout mainView = itemView.findViewById(R.id.ll_main);
            ImageView imageView = itemView.findViewById(R.id.iv_add);
            descText = itemView.findViewById(R.id.tv_desc);
            defaultAmountColors = amountText.getTextColors();
            ImageView moreImage = itemView.findViewById(R.id.iv_more);
        }
    }


    /**
     * Used for both the add-account row and the plain account rows. The add-account bind touches
     * none of its views.
     */
    public class DashboardAccountHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView nameText;
        private final ImageView iconView;

        public DashboardAccountHolder(View itemView) {
            super(itemView);

            amountText = itemView.findViewById(R.id.tv_account_amount);
            nameText = itemView.findViewById(R.id.tv_account_name);
            LinearLayout mainView = itemView.findViewById(R.id.ll_main);
            iconView = itemView.findViewById(R.id.iv_account_icon);
            ImageView moreImage = itemView.findViewById(R.id.iv_more);
        }

    }
}
