/*
 * Shows each account as a row with its title and an icon, and passes the tapped account's title to
 * the listener given at construction. onCreateViewHolder inflates a row, and the holder looks up
 * its text and image views once. onBindViewHolder then fills those views from the account at that
 * position. The adapter reads the list it was given in place, so getItemCount follows that list's
 * size.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.listener.OnBankSelectedListener;
import com.jallanex.hk.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AccountAdapter2 extends RecyclerView.Adapter<AccountAdapter2.AccountViewHolder> {
    private Context context;
    private List<Hkb_account> accounts;

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private final CircleImageView iconView;
        private View rootView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_bank_name);
            iconView = itemView.findViewById(R.id.iv_bank_icon);
        }
    }

    private final OnBankSelectedListener listener;

    public AccountAdapter2(Context context, List<Hkb_account> accounts, OnBankSelectedListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        holder.nameText.setText(accounts.get(position).getTitle());
        // AppUtils.getDrawableId turns the account's box icon value into a drawable resource id,
        // using the adapter's context.
        holder.iconView.setImageResource(AppUtils.getDrawableId(accounts.get(position).getBoxicon(), context));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title string reaches the listener, taken from the position captured
                // when this row was bound.
                listener.onSelected(accounts.get(position).getTitle());
            }
        });
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_abank, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }


}
