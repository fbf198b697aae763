/*
 * Shows recent search strings as a tappable list. A tapped string is reported back through the
 * OnDialogResult listener with code 0. Each row is one entry of the caller's list, bound to a
 * single TextView.
 */
package com.jallanex.hk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnDialogResult;

import java.util.ArrayList;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecentSearchViewHolder> {

    private final OnDialogResult listener;
    private final ArrayList<String> items;

    public RecentSearchAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList<String> items, OnDialogResult listener) {
        this.items = items;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecentSearchViewHolder holder, final int position) {
        // The listener keeps the bind-time position and reads items.get(position) only when
        // tapped, so it reports whatever string is at that index at that moment.
        holder.textView.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always 0, so the string alone identifies the chosen
                // search.
                listener.onResult(0, items.get(position));
            }
        });
    }

    @Override
    public RecentSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recent_search, parent, false);
            return new RecentSearchViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecentSearchViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
        }
    }
}
