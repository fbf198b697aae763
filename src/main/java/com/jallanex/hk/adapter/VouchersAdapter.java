/*
 * Lists vouchers (transaction records) as rows showing a category or transfer title, description,
 * amount, date and account; tapping a row opens a detail screen. getItemViewType always returns 1,
 * so every row is an ActivityViewHolder and takes the main binding path. Vouchers whose vch_type
 * is "Transfer" go to bindTransfer, which finds the other leg through ref_no and shows both
 * account names. Other vouchers resolve their category, account and icon through SugarRecord and
 * BackendSync. Tapping opens TransactionDetailFragment with the voucher details in a Bundle,
 * except for Savings vouchers, which only show an alert. currencyHelper is set at the start of
 * each bind and imageOptions at view creation.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.jallanex.hk.c.holder.TotalTransactionsViewHolder;
import com.jallanex.hk.c.holder.TransferViewHolder;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.fragment2.TransactionDetailFragment;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class VouchersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object, read on every bind, one row per voucher.
     */
    private List<Hkb_voucher> vouchers;
    private Context context;
    /**
     * Compared case-insensitively with "Monthly". When it matches, dates are shown with
     * formatDateWithDay instead of formatDateDisplay.
     */
    private String dateMode = "";
    /**
     * Above zero, transfer amounts keep their sign. At zero or below, the absolute value is shown.
     */
    private final long accountId;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Built with centerCrop in onCreateViewHolder and read when binding category icons. A holder
     * is always created before it is bound, so it is set by the time binding reads it.
     */
    private com.bumptech.glide.request.RequestOptions imageOptions;
    /**
     * Recreated at the start of every onBindViewHolder call. bindTransfer reads it and relies on
     * onBindViewHolder having set it first.
     */
    private AppPreferences currencyHelper;

    /**
     * Stores its arguments. currencyHelper and imageOptions stay unset until binding and view
     * creation.
     */
    public VouchersAdapter(Context context, List<Hkb_voucher> vouchers, String dateMode, Listenable listenable, long accountId) {
        this.context = context;
        this.vouchers = vouchers;
        this.dateMode = dateMode;
        this.accountId = accountId;
    }

    /**
     * Fills an ActivityViewHolder for a transfer voucher and wires its click to the detail screen.
     * It uses the partner voucher found through ref_no to decide the order of the two legs.
     */
    private void bindTransfer(ActivityViewHolder holder, final Hkb_voucher voucher, String sourceAccount, String destinationAccount) {

        holder.titleView.setText(AppUtils.getTransactionLabel(voucher.getUse_case()));
        holder.iconView.setImageResource(R.drawable.icon_transfer);
        // Rotates the transfer icon. The same holders also serve non-transfer rows, so
        // onBindViewHolder resets the rotation to 0 for those.
        holder.iconView.setRotation(90);
        holder.descriptionView.setText(voucher.getDescription());

        // A null or empty description hides the line entirely instead of leaving a blank gap.
        if (voucher.getDescription() == null || voucher.getDescription().length() == 0) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        // Example: a vch_amount of -250 shows as -250 when accountId is 5 and as 250 when
        // accountId is 0. In both cases the currency symbol from AppPreferences comes first.
        if (accountId > 0) {
            holder.amountView.setText(String.format("%s %s",currencyHelper.getCurrency(), AppUtils.formatAmountWithCurrency(voucher.getVch_amount(), currencyHelper.getFormatLimit(), false)));
        } else {
            holder.amountView.setText(String.format("%s %s",currencyHelper.getCurrency(), AppUtils.formatAmountWithCurrency(Math.abs(voucher.getVch_amount()), currencyHelper.getFormatLimit(), false)));
        }

        holder.dateView.setText(AppUtils.formatDateDisplay(voucher.getVch_date()));
        // Transfers always use colorPrimaryDark, whatever their sign.
        holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.income_acitivit));

        // Overrides the date set a few lines above.
        if (dateMode.equalsIgnoreCase("Monthly")) {
            holder.dateView.setText(AppUtils.formatDateWithDay(voucher.getVch_date()));
        }

        // A ref_no that is not a number, or any other failure here, skips the partner lookup. The
        // row then shows this voucher's own account name and has no click listener.
        try {
            // ref_no is parsed as the id of the other leg. If findById finds nothing, the null
            // result throws on the next line and the catch below applies as well.
            Hkb_voucher voucherTo = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(voucher.getRef_no()));
            // The leg with the negative amount is shown first
            Hkb_voucher debitHkb_voucher = (voucherTo.getVch_amount() < 0) ? voucherTo : voucher;
            // Example: this voucher is +500 on account B and its partner is -500 on account A.
            // That gives debit A, credit B and the text "A > B". If neither leg is negative, this
            // voucher is taken as the debit.
            Hkb_voucher creditHkb_voucher = (voucherTo.getVch_amount() < 0) ? voucher : voucherTo;
            holder.accountView.setText(String.format("%s > %s", debitHkb_voucher.getAccountname(), creditHkb_voucher.getAccountname()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Savings check uses the debit leg's use_case.
                    if (debitHkb_voucher.getUse_case()!=null && debitHkb_voucher.getUse_case().equalsIgnoreCase("Savings")){
                        MaterialDialog.Builder savingEdit = new MaterialDialog.Builder(context);
                        savingEdit.title("Alert");
                        savingEdit.content("Saving transactions can only be modified from savings module. ");
                        savingEdit.positiveText("OKAY");
                        savingEdit.show();
                    }else {
                        Bundle bundle = new Bundle();
                        // The detail screen gets the credit leg's account id and name under
                        // category_id and category_name. putDouble widens the ids to double.
                        bundle.putDouble("amount", debitHkb_voucher.getVch_amount());
                        bundle.putDouble("account_id", debitHkb_voucher.getAccount_id());
                        bundle.putDouble("category_id", creditHkb_voucher.getAccount_id());
                        bundle.putString("account_name", debitHkb_voucher.getAccountname());
                        bundle.putString("category_name", creditHkb_voucher.getAccountname());
                        bundle.putString("use_case", debitHkb_voucher.getUse_case());
                        bundle.putString("systemFlex4", debitHkb_voucher.getFlex4());
                        bundle.putInt("is_expense", AppUtils.getTransactionTypeCode(debitHkb_voucher.getVch_type(), null));
                        // Both legs are sent as Gson JSON: the debit under "voucher" and the
                        // credit under "voucherTo".
                        bundle.putString("voucher", new Gson().toJson(debitHkb_voucher));
                        Log.d("voucherTo", "Before " + new Gson().toJson(creditHkb_voucher));
                        bundle.putString("voucherTo", new Gson().toJson(creditHkb_voucher));
                        Fragment fragment = new TransactionDetailFragment();
                        fragment.setArguments(bundle);
                        BaseActivity.replaceWithBackStack(fragment);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.accountView.setText(voucher.getAccountname());
            // Clearing the listener stops a recycled holder from keeping the click target of a
            // previous row.
            holder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder activityViewHolder, final int position) {
        // Any exception thrown while binding is caught at the end of this method and ignored.
        try {
            // A fresh AppPreferences on each bind supplies the currency symbol and format limit
            // for this row and for bindTransfer.
            currencyHelper = new AppPreferences(context);
            final Hkb_voucher voucher = vouchers.get(position);

            // getItemViewType always returns 1, so this check always holds for holders built by
            // this adapter.
            if (activityViewHolder instanceof ActivityViewHolder) {

                if (voucher.getVch_type() != null) {
                    final ActivityViewHolder holder = (ActivityViewHolder) activityViewHolder;
                    if (voucher.getVch_type().equalsIgnoreCase("Transfer")) {
                        bindTransfer(holder, voucher, "", "");
                    } else {
                        // A stored category name takes priority. Otherwise the title comes from
                        // the Hkb_category row with category_id, if that row exists.
                        if (voucher.getCategroryname() != null && !voucher.getCategroryname().equals(""))
                            holder.titleView.setText(voucher.getCategroryname());
                        else {
                            Hkb_category category = SugarRecord.findById(Hkb_category.class, voucher.getCategory_id());
                            if (category != null)
                                holder.titleView.setText(category.getTitile());
                        }
                        holder.descriptionView.setText(voucher.getDescription());
                        if (voucher.getDescription() == null || voucher.getDescription().length() == 0) {
                            holder.descriptionView.setVisibility(View.GONE);
                        } else {
                            holder.descriptionView.setVisibility(View.VISIBLE);
                        }
                        // The currency symbol is prefixed with a space and the amount keeps its
                        // sign, unlike transfers shown when accountId is 0.
                        holder.amountView.setText(currencyHelper.getCurrency()+" "+AppUtils.formatAmountWithCurrency(voucher.getVch_amount(), currencyHelper.getFormatLimit(), false));
                        holder.dateView.setText(AppUtils.formatDateDisplay(voucher.getVch_date()));
                        holder.accountView.setText(voucher.getAccountname());
                        // The stored accountname is shown first. It is replaced by the account's
                        // current title when the account row exists, and an active value of 2 adds
                        // a red "(Deleted)" suffix rendered through Html.fromHtml.
                        Hkb_account account = SugarRecord.findById(Hkb_account.class, voucher.getAccount_id());
                        if (account != null) {
                            holder.accountView.setText(account.getTitle());
                            if (account.getActive() == 2) {
                                holder.accountView.setText(Html.fromHtml(account.getTitle() + " <font color=red>(Deleted)</font>"));
                            }
                        }

                        // The category's box_icon name is turned into a drawable id and loaded
                        // with Glide, using imageOptions plus the category placeholder.
                        if (BackendSync.findCategory(voucher.getCategory_id()) != null) {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getDrawableId(BackendSync.findCategory(voucher.getCategory_id()).getBox_icon(),context)).apply(imageOptions.placeholder(R.drawable.category)).into(holder.iconView);
                            Log.d("AcAdapt",BackendSync.findCategory(voucher.getCategory_id()).getBox_icon());
                            Log.d("AcAdapt",String.valueOf(holder.iconView.getRotation()));
                        } else {
                            // Clearing first cancels any Glide load still pending for a recycled
                            // view, so it cannot overwrite the default icon set next.
                            com.bumptech.glide.Glide.with(context).clear(holder.iconView);
                            holder.iconView.setImageResource(R.drawable.category);
                        }
                        // Undoes the 90-degree rotation that bindTransfer may have left on a
                        // recycled holder.
                        if (holder.iconView.getRotation()!=0){
                            holder.iconView.setRotation(0);
                        }

                        holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.income_acitivit));
                        // Only amounts above zero get colorPrimaryDark. Zero and negative amounts
                        // get redPrimary, so an amount of 0 shows red.
                        if (voucher.getVch_amount() > 0) {
                            holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        } else {
                            holder.amountView.setTextColor(ContextCompat.getColor(context, R.color.redPrimary));
                        }

                        // A travelmode of 1 shows the formatted fcamount followed by fccurrency.
                        // Any other value hides the line, so recycled rows do not keep it.
                        if (voucher.getTravelmode()==1){
                            holder.foreignAmountView.setVisibility(View.VISIBLE);
                            holder.foreignAmountView.setText(String.format("%s %s", AppUtils.formatAmountWithCurrency(voucher.getFcamount(),currencyHelper.getFormatLimit(), false),voucher.getFccurrency()));
                        }else {
                            holder.foreignAmountView.setVisibility(View.GONE);
                        }

                        if (dateMode.equalsIgnoreCase("Monthly")) {
                            holder.dateView.setText(AppUtils.formatDateWithDay(voucher.getVch_date()));
                        }

                        activityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (voucher.getUse_case()!=null && voucher.getUse_case().equalsIgnoreCase("Savings")){
                                    Log.d("SavingEdit","came under dialog scope");
                                    MaterialDialog.Builder savingEdit = new MaterialDialog.Builder(context);
                                    savingEdit.title("Alert");
                                    savingEdit.content("Saving transactions can only be modified from savings module. ");
                                    savingEdit.positiveText("OKAY");
                                    savingEdit.show().show();
                                }else {
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble("amount", voucher.getVch_amount());
                                    bundle.putDouble("account_id", voucher.getAccount_id());
                                    bundle.putDouble("category_id", voucher.getCategory_id());
                                    bundle.putString("account_name", voucher.getAccountname());
                                    bundle.putString("category_name", voucher.getCategroryname());
                                    bundle.putString("use_case", voucher.getUse_case());
                                    bundle.putString("systemFlex4", voucher.getFlex4());
                                    bundle.putInt("is_expense", AppUtils.getTransactionTypeCode(voucher.getVch_type(), null));
                                    bundle.putString("voucher", new Gson().toJson(voucher));

                                    Fragment fragment = new TransactionDetailFragment();

                                    fragment.setArguments(bundle);
                                    BaseActivity.replaceWithBackStack(fragment);
                                }
                            }
                        });
                    }
                    // Also runs for transfer rows, where in Monthly mode it sets the same date
                    // bindTransfer already set.
                    if (dateMode.equalsIgnoreCase("Monthly")) {
                        holder.dateView.setText(AppUtils.formatDateWithDay(voucher.getVch_date()));
                    }

                    // This listener is set last, so it replaces the one above for every non-transfer
                    // row with a type. It passes a "voucherTo" looked up from ref_no, or null when
                    // ref_no is not a number.
                    if (!voucher.getVch_type().equalsIgnoreCase("Transfer")) activityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (voucher.getUse_case()!=null && voucher.getUse_case().equalsIgnoreCase("Savings")){
                                Log.d("SavingEdit","came under dialog scope");
                                MaterialDialog.Builder savingEdit = new MaterialDialog.Builder(context);
                                savingEdit.title("Alert");
                                savingEdit.content("Saving transactions can only be modified from savings module. ");
                                savingEdit.positiveText("OKAY");
                                savingEdit.show().show();
                            }else {
                                // The partner voucher is optional here. A non-numeric ref_no
                                // leaves it null, and findById can also return null; in either
                                // case Gson writes the text "null" under "voucherTo".
                                Hkb_voucher voucherTo = null;
                                try {
                                    voucherTo = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(voucher.getRef_no()));
                                } catch (NumberFormatException ex) {
                                    Log.d("itemsHkb", "No partner voucher for ref_no " + voucher.getRef_no());
                                }
                                Log.d("itemsHkb", voucher.toString2());
                                Bundle bundle = new Bundle();
                                bundle.putDouble("amount", voucher.getVch_amount());
                                bundle.putDouble("account_id", voucher.getAccount_id());
                                bundle.putDouble("category_id", voucher.getCategory_id());
                                bundle.putString("account_name", voucher.getAccountname());
                                bundle.putString("category_name", voucher.getCategroryname());
                                bundle.putString("use_case", voucher.getUse_case());
                                bundle.putString("systemFlex4", voucher.getFlex4());
                                bundle.putInt("is_expense", AppUtils.getTransactionTypeCode(voucher.getVch_type(), null));
                                bundle.putString("voucher", new Gson().toJson(voucher));
                                bundle.putString("voucherTo", new Gson().toJson(voucherTo));
                                Fragment fragment = new TransactionDetailFragment();
                                fragment.setArguments(bundle);
                                BaseActivity.replaceWithBackStack(fragment);
                            }
                        }
                    });

                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs before any bind of the new holder, so imageOptions is ready when onBindViewHolder
        // loads icons. Each call replaces it with a new centerCrop options object.
        imageOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // View type 0 builds a TransferViewHolder, and any type other than 0 or 1 builds a
        // TotalTransactionsViewHolder. getItemViewType only ever returns 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transfer, parent, false);
            return new TransferViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activities, parent, false);
            return new ActivityViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_total_transactions, parent, false);
            return new TotalTransactionsViewHolder(view);
        }
    }

    /**
     * Every row uses type 1, the ActivityViewHolder layout, transfers included.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

}
