/*
 * Shows a list of accounts in a RecyclerView followed by one extra footer row, in one of two
 * layouts chosen by the mode passed to the constructor. With mode 1 each account is a bank row
 * that opens an account detail screen, and the footer reads "View All". With any other mode each
 * account is a selectable circle that reports the choice through the OnCategoryListener and the
 * static transaction listener, and the footer reads "Add Account". The selected account is tracked
 * by id in selectedId, and each change redraws the whole list so the highlight follows it.
 * onCreateViewHolder builds the Glide RequestOptions that onBindViewHolder later uses for account
 * icons.
 */
package com.jallanex.hk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.OnCategoryListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.AccountDetailFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class AccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnCategoryListener callback;
    /**
     * Position of the account last tapped in the selectable layout. Only the row click handler
     * sets it, while getSelectedPosition works out its answer from selectedId instead.
     */
    int selectedPosition;
    /**
     * Created anew in onCreateViewHolder and reused by the Glide load in onBindViewHolder.
     * RecyclerView creates a holder before binding it, so this is set by the time a bind reads it.
     */
    private RequestOptions requestOptions;
    /**
     * Passed unchanged as the last argument of every onValueSelected call. It stays false unless
     * the seven-argument constructor sets it.
     */
    private Boolean selectAll = false;
    /**
     * A value of 1 selects the bank layout with the "View All" footer. Any other value selects the
     * selectable account layout with the "Add Account" footer.
     */
    private int mode;
    private Context context;
    private List<Hkb_account> accounts;
    /**
     * Id of the highlighted account. It starts at 0, so no row is highlighted until one is set or
     * tapped, unless some account has id 0.
     */
    private long selectedId;

    /**
     * Keeps the context, list, listener and mode, and leaves selectAll false.
     */
    public AccountsAdapter(Context context, List<Hkb_account> accounts, OnCategoryListener callback, androidx.fragment.app.FragmentManager supportFragmentManager, int mode, Dialog dialog) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
        this.mode = mode;

    }
    /**
     * Same as the other constructor, but also sets the selectAll flag that is forwarded with each
     * selection.
     */
    public AccountsAdapter(Context context, List<Hkb_account> accounts, OnCategoryListener callback, androidx.fragment.app.FragmentManager supportFragmentManager, int mode, Dialog dialog,Boolean selectAll) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
        this.mode = mode;
        this.selectAll = selectAll;

    }

    /**
     * Scans the list for the account whose id equals selectedId and returns its index. If none
     * matches, including on an empty list, it returns 0, the same answer as a match in the first
     * row. For example, with ids 5, 9 and 12 and selectedId 9, it returns 1.
     */
    public int getSelectedPosition() {
        for (int i=0;i<accounts.size();i++){
            if (accounts.get(i).getId()==selectedId){
                return i;
            }
        }
        return 0;
    }

    /**
     * Stores the new selection and rebinds every row, so the old highlight is cleared and the new
     * one is drawn.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The added 1 is the footer row, so an empty list still shows a single footer at position
        // 0.
        int size = mode == 1 ? accounts.size() : accounts.size();
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last item is the footer
        if (position == accounts.size()) {
            // Type 1 makes onCreateViewHolder build a FooterHolder.
            return 1;
        }
        // Account rows use type 3 (bank layout) in mode 1 and type 2 (selectable layout)
        // otherwise. For example, three accounts in mode 2 give the types 2, 2, 2, 1.
        if (mode == 1){
            return 3;
        }else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppPreferences formatter = new AppPreferences(context);

        if (holder instanceof AccountHolder) {
            // Only account positions reach this branch, because position equals accounts.size()
            // only for the FooterHolder, so this get stays in range.
            final Hkb_account account = accounts.get(position);
            final AccountHolder accountHolder = (AccountHolder) holder;
            accountHolder.title.setText(account.getTitle());
            // An account without a box icon falls back to the accounts drawable name, which
            // AppUtils resolves to a resource id for the Glide load below.
            final String iconString = account.getBoxicon() == null ? "@drawable/accounts" : account.getBoxicon();
            final String colorString = account.getBoxcolor() == null ? "#" + Integer.toHexString(Color.BLUE) : account.getBoxcolor();
            final int iconId = AppUtils.getDrawableId(iconString, context);
            // The listener captures this bind's position, so it relies on the row being rebound,
            // as notifyDataSetChanged does, whenever the list changes.
            accountHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accounts.get(position) != null) {
                        selectedId = accounts.get(position).getId();
                        // The listener receives the account id as a string, the title, the row
                        // position and the selectAll flag.
                        callback.onValueSelected(String.valueOf(accounts.get(position).getId()), accounts.get(position).getTitle(), position,selectAll);
                        Log.d("selecteditemonclick",String.valueOf(selectedId));
                        selectedPosition = position;
                        // This call reads the static listener on TransactionActivity. That
                        // listener must be set before a row in this layout is tapped, or the call
                        // fails with a null reference.
                        TransactionActivity.transactionListener.onAccountSelected(accounts.get(selectedPosition).getTitle(), accounts.get(position).getId().toString(), position);
                        // Rebinding every row moves the highlight: the tapped row now matches
                        // selectedId, and the previously selected row no longer does.
                        notifyDataSetChanged();
                    }
                }
            });
            int clrPrimaryDark = ContextCompat.getColor(context, R.color.colorPrimaryDark);
            // The account type picks the icon, compared case-insensitively. Cash, Person, and
            // Savings or Saving use fixed drawables, while any other type, Bank included, is
            // loaded through Glide with the resolved box icon and the accounts placeholder. The
            // type must not be null here, since equalsIgnoreCase is called on it.
            if (account.getAcctype().equalsIgnoreCase("Cash")) {
                accountHolder.icon.setImageResource(R.drawable.cashartboard);
            } else if (account.getAcctype().equalsIgnoreCase("Person")) {
                accountHolder.icon.setImageResource(R.drawable.personartboard);
            }else if (account.getAcctype().equalsIgnoreCase("Savings") || account.getAcctype().equalsIgnoreCase("Saving")) {
                accountHolder.icon.setImageResource(R.drawable.saving_plan);
            } else {
                Glide.with(context)
                        .load(iconId)
                        .apply(requestOptions
                                .placeholder(R.drawable.accounts))
                        .into(accountHolder.icon);
            }
            // In the selected state, the inner circle is tinted transparent and both the ring and
            // the row background get colorPrimaryDark.
            if (selectedId == accounts.get(position).getId()) {
                AppUtils.tintRelativeLayout(accountHolder.circularBgSolid, Color.TRANSPARENT);
                AppUtils.tintRelativeLayout(accountHolder.circularBg, clrPrimaryDark);
                AppUtils.tintLinearLayout(accountHolder.mainLayout, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                // Unselected rows reset every view that the selected branch changes. This matters
                // because holders are reused across positions and could otherwise keep a previous
                // row's highlight.
                AppUtils.tintRelativeLayout(accountHolder.circularBg, ContextCompat.getColor(context, R.color.hk_grey));
                AppUtils.tintLinearLayout(accountHolder.mainLayout, Color.TRANSPARENT);
                AppUtils.tintRelativeLayout(accountHolder.circularBgSolid, Color.WHITE);
                AppUtils.tintRelativeLayout(accountHolder.circularBg, ContextCompat.getColor(context, R.color.white));
            }
        } else if (holder instanceof BankHolder) {
            // Bank rows show the resolved box icon on the floating action button and the title,
            // and draw no selection state.
            BankHolder bankHolder = (BankHolder) holder;
            bankHolder.iconButton.setImageResource(AppUtils.getDrawableId(accounts.get(position).getBoxicon(), context));
            bankHolder.title.setText(accounts.get(position).getTitle());
            bankHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accounts.get(position) != null) {
                        // Opens the detail screen for this bank on the back stack. It passes the
                        // type "Bank", the title as bank_name and the box icon name.
                        Fragment accountDetailFragment = new AccountDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("acc_type", "Bank");
                        args.putString("bank_name", accounts.get(position).getTitle());
                        args.putString("box_icon", accounts.get(position).getBoxicon());
                        accountDetailFragment.setArguments(args);
                        BaseActivity.replaceWithBackStack(accountDetailFragment);
                    }
                }
            });
        } else if (holder instanceof FooterHolder) {

            // Footer in the selectable layout: an add icon tinted black on a white circle.
            if (mode != 1) {
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.label.setText("Add Account");
                AppUtils.tintLinearLayout(footerHolder.mainLayout, Color.TRANSPARENT);
                footerHolder.icon.setImageResource(R.drawable.ic_add_black_24dp);
                int clrWhite = ContextCompat.getColor(context, R.color.white);
                AppUtils.tintRelativeLayout(footerHolder.circularBg, clrWhite);
                AppUtils.tintRelativeLayout(footerHolder.circularBgSolid, Color.WHITE);
                int clrBlack = ContextCompat.getColor(context, R.color.hk_black);
                footerHolder.icon.setColorFilter(clrBlack, PorterDuff.Mode.SRC_ATOP);
                footerHolder.label.setTextColor(ContextCompat.getColor(context, R.color.hk_black));
                footerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("TAGCHECK", "inside");
                        // Sends id "0", an empty title and position -1. Account rows in this
                        // layout pass their own position, which is 0 or higher, so this call
                        // differs from theirs.
                        callback.onValueSelected("0", "", -1,selectAll);
                    }
                });
            } else {
                // Footer in the bank layout: a "View All" label in the Montserrat Bold asset font
                // beside a primary-dark arrow.
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.label.setText("View All");
                footerHolder.label.setVisibility(View.VISIBLE);
                AppUtils.tintLinearLayout(footerHolder.mainLayout, Color.TRANSPARENT);
                footerHolder.icon.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                int clrTransparent = ContextCompat.getColor(context, R.color.transparent);
                AppUtils.tintRelativeLayout(footerHolder.circularBg, clrTransparent);
                AppUtils.tintRelativeLayout(footerHolder.circularBgSolid, Color.WHITE);
                int clrPrimaryDark = ContextCompat.getColor(context, R.color.colorPrimaryDark);
                footerHolder.icon.setColorFilter(clrPrimaryDark, PorterDuff.Mode.SRC_ATOP);
                footerHolder.label.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(),
                        "fonts/Montserrat-Bold.ttf"));
                footerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("checkstatus", "inside");
                        // Unlike the add footer, this one reports position 0, together with id "0"
                        // and an empty title.
                        callback.onValueSelected("0", "", 0,selectAll);
                    }
                });
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rebuilt on each holder creation. centerCrop is the base to which the account bind adds
        // the placeholder.
        requestOptions = new RequestOptions().centerCrop();
        // Types 2 and 1 share the list_item_accounts layout and differ only in holder class. Any
        // type other than 2 or 3 becomes a footer.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
            return new AccountHolder(view);
        } else if (viewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_accounts, parent, false);
            return new BankHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
            return new FooterHolder(view);
        }
    }

    /**
     * Holder for mode-1 account rows, inflated from the bank layout.
     */
    public class BankHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private FloatingActionButton iconButton;
        private TextView title;

        public BankHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconButton = (FloatingActionButton) itemView.findViewById(R.id.iv_account);
            title = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }

    /**
     * Holder for selectable rows. It keeps the two circle layers and the row container that
     * onBindViewHolder tints to show selection.
     */
    public class AccountHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private View rootView;
        private ImageView icon;
        private RelativeLayout circularBg;
        private RelativeLayout circularBgSolid;
        private LinearLayout mainLayout;

        public AccountHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_account);
            title = (TextView) itemView.findViewById(R.id.tv_account);
            circularBg = (RelativeLayout) itemView.findViewById(R.id.circular_bg);
            circularBgSolid = (RelativeLayout) itemView.findViewById(R.id.circular_bg_solid);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }


    }

    /**
     * Looks up the same view ids as AccountHolder, because footers are inflated from the same
     * layout.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        public TextView label;
        private View rootView;
        private ImageView icon;
        private RelativeLayout circularBg;
        private RelativeLayout circularBgSolid;
        private LinearLayout mainLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
            icon = (ImageView) itemView.findViewById(R.id.iv_account);
            label = (TextView) itemView.findViewById(R.id.tv_account);
            circularBg = (RelativeLayout) itemView.findViewById(R.id.circular_bg);
            circularBgSolid = (RelativeLayout) itemView.findViewById(R.id.circular_bg_solid);
        }
    }


}
