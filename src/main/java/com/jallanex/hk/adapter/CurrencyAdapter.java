/*
 * Shows ContactInfo entries as selectable rows. Each row has a name, a bracketed code taken from
 * getPhone, and a flag image that Glide loads from FLAG_URL_BASE plus the lower-cased, trimmed
 * getEmail value and ".png". The chosen code is kept in selectedCode, and onBindViewHolder
 * compares each row's code with it to decide the tint of both flag containers. A row tap stores
 * the new code, reports it through the OnEntryListener and rebinds every row so the tints follow
 * the new choice. replaceItems or setCurrencies can swap the whole list.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.app.AppConfig;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnEntryListener;
import com.jallanex.hk.c.model.ContactInfo;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

    /**
     * Held by reference; replaceItems calls clear and addAll on this object, so the list passed in
     * must accept changes.
     */
    private List<ContactInfo> currencies;
    private OnEntryListener listener;
    /**
     * Stays null until the first tap, and getPhone().equals(null) is false, so no row is
     * highlighted before then.
     */
    private String selectedCode;
    private Context context;
    /**
     * Static and public, so all adapter instances share it and every flag URL is built from its
     * current value.
     */
    public static String FLAG_URL_BASE = AppConfig.FLAG_URL_BASE;

    public CurrencyAdapter(Context context, List<ContactInfo> currencies, OnEntryListener listener) {
        this.context = context;
        this.currencies = currencies;
        this.listener = listener;
    }

    /**
     * Keeps the same list object and refills it. If the argument is that very list, clear empties
     * it before addAll runs, so the adapter ends up empty.
     */
    public void replaceItems(List<ContactInfo> currencies) {
        this.currencies.clear();
        this.currencies.addAll(currencies);
        notifyDataSetChanged();
    }
    /**
     * Unlike replaceItems, adopts the caller's list itself, so later edits to it appear after the
     * next notify.
     */
    public void setCurrencies(ArrayList<ContactInfo> currencies) {
        this.currencies = currencies;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        final ContactInfo info = currencies.get(position);
        holder.currencyText.setText("( "+ info.getPhone() + " )");
        holder.countryText.setText(info.getName());

        // For example, a getEmail value of " Ab " loads FLAG_URL_BASE + "ab.png".
        Glide.with(context).load(FLAG_URL_BASE+info.getEmail().toLowerCase().trim()+".png").
                into(holder.countryFlagView);


        // Both branches set every tint because holders are recycled, and a reused row must lose a
        // highlight left by its last binding. The match gets primary-dark on both containers;
        // other rows get black on flagContainer and transparent on flagSolidContainer.
        if (info.getPhone().equals(selectedCode)) {
            AppUtils.tintRelativeLayout(holder.flagContainer, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            AppUtils.tintRelativeLayout(holder.flagSolidContainer, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            AppUtils.setImageBackground(holder.checkIcon, Color.WHITE, R.drawable.ic_done_white_24dp, context);
        } else {
            AppUtils.tintRelativeLayout(holder.flagContainer, ContextCompat.getColor(context, R.color.hk_black));
            AppUtils.tintRelativeLayout(holder.flagSolidContainer, ContextCompat.getColor(context, R.color.transparent));
            AppUtils.setImageBackground(holder.checkIcon, Color.WHITE, R.drawable.ic_done_white_24dp, context);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before notifyDataSetChanged so the rebind it triggers already sees the
                // new code and moves the highlight.
                selectedCode = info.getPhone();
                // The listener receives the code, the full flag URL built the same way as in the
                // bind, the name, the rank and the raw getEmail value.
                listener.onCurrencySelected(info.getPhone(),FLAG_URL_BASE+info.getEmail().toLowerCase().trim()+".png",info.getName(),
                        info.getRank(),info.getEmail());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_currency, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout flagContainer, flagSolidContainer;
        private ImageView checkIcon;
        private TextView countryText, currencyText;
        private ImageView countryFlagView;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            flagContainer = (RelativeLayout) itemView.findViewById(R.id.rl_flag);
            flagSolidContainer = (RelativeLayout) itemView.findViewById(R.id.rl_flag_solid);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_flag);
            countryText = (TextView) itemView.findViewById(R.id.tv_country);
            currencyText = (TextView) itemView.findViewById(R.id.tv_currency);
            countryFlagView = (ImageView) itemView.findViewById(R.id.iv_country_flag);
        }
    }
}
