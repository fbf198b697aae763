/*
 * Lists bank accounts as rows with a title and an icon, and a tap opens a detail screen for that
 * bank. Each row is bound from the account at its position. The click builds an
 * AccountDetailFragment whose arguments carry the account type, the bank title and its box icon,
 * and BaseActivity.replaceWithBackStack shows it. The list passed in is read in place for both
 * binding and the item count.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.listener.OnBankSelectedListener;
import com.jallanex.hk.c.fragment2.AccountDetailFragment;
import com.jallanex.hk.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
    private Context context;
    private List<Hkb_account> accounts;

    public class BankViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private final CircleImageView iconView;
        private View rootView;

        public BankViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_bank_name);
            iconView = itemView.findViewById(R.id.iv_bank_icon);
        }
    }

    public BankAdapter(Context context, List<Hkb_account> accounts, OnBankSelectedListener callback) {
        this.context = context;
        this.accounts = accounts;
        new AppPreferences(context);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, final int position) {
        // The title and the icon come from the same account entry, so the row and the detail
        // screen it opens describe one account.
        holder.nameText.setText(accounts.get(position).getTitle());
        holder.iconView.setImageResource(AppUtils.getDrawableId(accounts.get(position).getBoxicon(), context));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new AccountDetailFragment();
                Bundle bundle = new Bundle();
                // acc_type is fixed to "Bank", while bank_name and box_icon are read from the
                // account at the position captured when the row was bound.
                bundle.putString("acc_type", "Bank");
                bundle.putString("bank_name", accounts.get(position).getTitle());
                bundle.putString("box_icon", accounts.get(position).getBoxicon());
                fragment.setArguments(bundle);
                // Because the fragment goes on the back stack, the back button returns to this
                // list.
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_abank, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
