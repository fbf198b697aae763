/*
 * Shows a list of vouchers in a RecyclerView, with an optional loading row at the end. showLoader
 * appends an empty placeholder voucher and hideLoader removes the last item, while getItemViewType
 * maps that last position to the loading layout. Ordinary vouchers bind as income or expense rows
 * with category, account and amount. Transfers bind through bindTransferRow, which loads the
 * paired voucher by ref_no to show both accounts. Tapping a row opens TransactionDetailFragment
 * with the voucher as JSON.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.Listenable;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.holder.ActivityViewHolder;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.fragment2.TransactionDetailFragment;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String viewMode = "";
    /**
     * Replaced in the constructor by the caller's list, which is then shared, not copied.
     */
    private List<Hkb_voucher> vouchers = new ArrayList<>();
    /**
     * True while the last element is the placeholder voucher added by showLoader.
     */
    private boolean showingLoader = false;
    /**
     * Reloaded at the start of each bind; bindTransferRow reads it, so that assignment must come
     * before the call.
     */
    private AppPreferences settings;
    /**
     * Above 0 a transfer amount keeps its sign; otherwise its absolute value is shown.
     */
    private final long accountId;
    public VoucherAdapter(Context context, List<Hkb_voucher> originalVouchers, String viewMode, Listenable listenable, long accountId) {
        this.context = context;
        vouchers = originalVouchers;
        this.viewMode = viewMode;
        this.accountId = accountId;
    }

    public void addVoucher(Hkb_voucher voucher){
        vouchers.add(voucher);
        // The item is appended, so its index is the new size minus one, e.g. a third voucher gets
        // index 2.
        notifyItemInserted(vouchers.size() - 1);
    }
    public void addVouchers(List<Hkb_voucher> newVouchers){
        // Sends one insert notice per voucher.
        for (Hkb_voucher t : newVouchers) {
            addVoucher(t);
        }
    }
    /**
     * Matches with indexOf, so only the first equal voucher is removed; a null or absent voucher
     * changes nothing.
     */
    private void removeVoucher(Hkb_voucher voucher) {
        if (voucher != null) {
            int position = vouchers.indexOf(voucher);
            if (position > -1) {
                vouchers.remove(position);
                notifyItemRemoved(position);
            }
        }
    }
    public void showLoader(){
        // The flag is set before the insert so the view type queried for the new last position is
        // already the loader.
        showingLoader = true;
        addVoucher(new Hkb_voucher());
    }
    public void clearVouchers(){
        // Always removes index 0 until the list is empty, sending one removal notice per item.
        while (getItemCount() > 0){
            removeVoucher(getVoucher(0));
        }
    }
    Hkb_voucher getVoucher(int position){
        // Any exception, such as an index of -1 or one past the end, gives null; clearVouchers and
        // hideLoader rely on this.
        try{
            return vouchers.get(position);
        } catch (Exception e){
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return(vouchers == null) ? 0 : vouchers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the loading layout and 1 an activity row, matching the cases in
        // onCreateViewHolder; with 5 items and the loader on, only position 4 gets 0.
        return (showingLoader && position == vouchers.size() - 1) ? 0 : 1;
    }

    public void hideLoader() {
        showingLoader = false;
        // On an empty list this is -1, getVoucher returns null and nothing is removed.
        int position = vouchers.size() - 1;
        Hkb_voucher item = getVoucher(position);
        if(item != null){
            vouchers.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        settings = new AppPreferences(context);
        Log.d("adapter","Inside onBindViewHolder");
        if (holder instanceof ActivityViewHolder) {

            final Hkb_voucher voucher = vouchers.get(position);
            // Vouchers with a zero amount are not bound.
            if(voucher.getVch_amount() != 0) {
                ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;

                // The type is compared ignoring case and after a null check; a null type falls
                // through to the ordinary row.
                if(voucher.getVch_type() != null && voucher.getVch_type().equalsIgnoreCase("Transfer")) {
                    bindTransferRow(activityViewHolder, voucher, "", "");
                } else {

                    // Prefers the name stored on the voucher; only when it is null or empty is the
                    // category row loaded by id, and the title stays unchanged if none is found.
                    if(voucher.getCategroryname() != null && !voucher.getCategroryname().equals("")) {
                        activityViewHolder.titleView.setText(voucher.getCategroryname());
                    }else {
                        Hkb_category category = SugarRecord.findById(Hkb_category.class, voucher.getCategory_id());
                        if(category != null) {
                            activityViewHolder.titleView.setText(category.getTitile());
                        }
                    }
                    activityViewHolder.descriptionView.setText(voucher.getDescription());
                    if(voucher.getDescription() == null || voucher.getDescription().length()==0) {
                        activityViewHolder.descriptionView.setVisibility(View.GONE);
                    } else {                        activityViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    }
                    activityViewHolder.amountView.setText(settings.getCurrency() + " " + AppUtils.formatAmountWithCurrency(voucher.getVch_amount(),settings.getFormatLimit(),false));
                    activityViewHolder.dateView.setText(AppUtils.formatDateDisplay(voucher.getVch_date()));
                    // The stored account name is shown first and replaced by the title of the
                    // account row when one is found.
                    activityViewHolder.accountView.setText(voucher.getAccountname());

                    Hkb_account account = SugarRecord.findById(Hkb_account.class, voucher.getAccount_id());
                    if (account != null) {
                        activityViewHolder.accountView.setText(account.getTitle());
                        // An active value of 2 marks the account as deleted, and a red tag is
                        // appended.
                        if (account.getActive() == 2) {
                            //showing deleted if the account is deleted
                            activityViewHolder.accountView.setText(Html.fromHtml(account.getTitle()+"<font color=red>(Deleted)</font>"));
                        }
                    }

                    if (BackendSync.findCategory(voucher.getCategory_id()) != null) {
                        activityViewHolder.iconView.setImageResource(AppUtils.getDrawableId(BackendSync.findCategory(voucher.getCategory_id()).getBox_icon(), context));
                    }

                    // This match is exact and case-sensitive, unlike the Transfer check; every
                    // other type gets the red indicator.
                    if("Income".equals(voucher.getVch_type())) {
                        activityViewHolder.indicatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.income_acitivit));
                    } else {
                        activityViewHolder.indicatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                    }

                    // Zero never reaches here, so the else branch covers negative amounts.
                    if (voucher.getVch_amount() > 0) {
                        Log.d("vchAmount if",String.valueOf(voucher.getVch_amount()));
                        activityViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.hk_black));
                    } else {
                        activityViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.redPrimary));
                        Log.d("vchAmount else",String.valueOf(voucher.getVch_amount()));
                    }

                    // Travel mode 1 adds the foreign amount followed by its currency code.
                    if(voucher.getTravelmode() == 1) {
                        activityViewHolder.foreignAmountView.setVisibility(View.VISIBLE);
                        activityViewHolder.foreignAmountView.setText(String.format("%s %s", AppUtils.formatAmountWithCurrency(voucher.getFcamount(),settings.getFormatLimit(),false), voucher.getFccurrency()));
                    }else {
                        activityViewHolder.foreignAmountView.setVisibility(View.GONE);
                    }
                    // Monthly view replaces the date set above with a form that includes the day,
                    // so this must come after it.
                    if(this.viewMode.equalsIgnoreCase("Monthly")) {
                        activityViewHolder.dateView.setText(AppUtils.formatDateWithDay(voucher.getVch_date()));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putDouble("amount", voucher.getVch_amount());
                            // Ids are stored as doubles, so the receiving fragment must read them
                            // with getDouble.
                            bundle.putDouble("account_id", voucher.getAccount_id());
                            bundle.putDouble("category_id", voucher.getCategory_id());
                            bundle.putString("account_name", voucher.getAccountname());
                            bundle.putString("category_name", voucher.getCategroryname());
                            bundle.putString("use_case", voucher.getUse_case());
                            bundle.putInt("is_expense", AppUtils.getTransactionTypeCode(voucher.getVch_type(), null));
                            bundle.putString("voucher", new Gson().toJson(voucher));
                            Fragment fragment = new TransactionDetailFragment();
                            fragment.setArguments(bundle);
                            BaseActivity.replaceWithBackStack(fragment);

                        }
                    });
                }
            }
        } else {
            // Any holder that is not an ActivityViewHolder is taken to be the loading row.
            VoucherAdapter.LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, which only returns 0 or 1.
        switch (viewType){
            case 0:
                viewHolder = new VoucherAdapter.LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
                break;
            case 1:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activities, parent, false);
                viewHolder = new ActivityViewHolder(itemView);
                break;
        }
        return viewHolder;

    }

    /**
     * A transfer is two vouchers linked by ref_no; this binds one of them and labels the row with
     * both accounts, negative side first.
     */
    private void bindTransferRow(ActivityViewHolder activityViewHolder, final Hkb_voucher voucher, String toTitle, String fromTitle) {
        activityViewHolder.titleView.setText(AppUtils.getTransactionLabel(voucher.getUse_case()));
        activityViewHolder.iconView.setImageResource(R.drawable.icon_transfer);
        activityViewHolder.iconView.setRotation(90);
        activityViewHolder.descriptionView.setText(voucher.getDescription());
        if (voucher.getDescription() == null || voucher.getDescription().length() == 0) {
            activityViewHolder.descriptionView.setVisibility(View.GONE);
        } else {
            activityViewHolder.descriptionView.setVisibility(View.VISIBLE);
        }

        // E.g. -250 shows as -250 in one account's list but as 250 in a list with no account id.
        if (accountId > 0) {
            activityViewHolder.amountView.setText(String.format("%s %s", settings.getCurrency(), AppUtils.formatAmountWithCurrency(voucher.getVch_amount(),settings.getFormatLimit(),false)));
        } else {
            activityViewHolder.amountView.setText(String.format("%s %s", settings.getCurrency(), AppUtils.formatAmountWithCurrency(Math.abs(voucher.getVch_amount()),settings.getFormatLimit(),false)));
        }

        activityViewHolder.dateView.setText(AppUtils.formatDateDisplay(voucher.getVch_date()));
        activityViewHolder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        activityViewHolder.indicatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.income_acitivit));

        if(this.viewMode.equalsIgnoreCase("Monthly")) {
            activityViewHolder.dateView.setText(AppUtils.formatDateWithDay(voucher.getVch_date()));
        }
        try {
            // ref_no holds the id of the paired voucher; a null or non-numeric ref_no makes
            // Long.valueOf throw, which the catch below handles.
            final Hkb_voucher from = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(voucher.getRef_no()));

            // The voucher with the negative amount is shown first
            final Hkb_voucher first;
            final Hkb_voucher second;
            // Example: from at -50 and this voucher at +50 give first = from, so the label reads
            // from's account > this voucher's account; otherwise this voucher leads.
            if(from.getVch_amount() < 0.0) {
                Log.d("pg", "inside");
                first = from;
                second = voucher;
            } else {
                first = voucher;
                second = from;
            }
            activityViewHolder.accountView.setText(String.format("%s > %s", first.getAccountname(), second.getAccountname()));
            activityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Savings transfers show an alert instead of opening the detail screen.
                    if(first.getUse_case() != null && first.getUse_case().equalsIgnoreCase("Savings")) {

                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("Alert");
                        builder.content("Saving transactions can only be modified from savings module. ");
                        builder.positiveText("OKAY");
                        builder.show();

                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putDouble("amount", first.getVch_amount());
                        bundle.putDouble("account_id", first.getAccount_id());
                        // For a transfer the category slots carry the second account's id and
                        // name.
                        bundle.putDouble("category_id", second.getAccount_id());
                        bundle.putString("account_name", first.getAccountname());
                        bundle.putString("category_name", second.getAccountname());
                        bundle.putString("use_case", first.getUse_case());
                        bundle.putInt("is_expense", AppUtils.getTransactionTypeCode(first.getVch_type(), null));
                        bundle.putString("voucher", new Gson().toJson(first));
                        Fragment fragment = new TransactionDetailFragment();
                        fragment.setArguments(bundle);
                        BaseActivity.replaceWithBackStack(fragment);

                    }

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            // Clears the account label and click handler so a recycled row keeps neither from an
            // earlier transfer.
            activityViewHolder.accountView.setText("");
            activityViewHolder.itemView.setOnClickListener(null);
        }

        
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
