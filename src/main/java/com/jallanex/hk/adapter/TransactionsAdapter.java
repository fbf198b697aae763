/*
 * Displays category groups as sections; each section shows the group's name above a nested
 * three-column grid of its categories drawn by CategoryAdapter. addGroups appends each
 * CategoryGroup's categories and name to the parallel groups and titles lists at the same index,
 * then refreshes the whole list. Because of this, position i always pairs groups[i] with
 * titles[i], and the row count is the number of groups added so far.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.Listenable;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment2.ChooseCategoryFragment.CategoryGroup;
import com.jallanex.hk.helper.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class TransactionsAdapter
        extends RecyclerView.Adapter<TransactionsAdapter.TransactionGroupViewHolder>
        implements Listenable, OnValueListener {

    private Context context;
    private List<Object> items;
    List<List<Hkb_category>> groups = new ArrayList<>();
    List<String> titles;

    /**
     * Both lists start empty, so no rows show until addGroups is called.
     */
    public TransactionsAdapter(Context context, List<Object> items, String searchQuery) {
        this.context = context;
        this.items = items;
        groups = new ArrayList<>();
        titles = new ArrayList<>();
        AppPreferences app = new AppPreferences(context);
    }

    @Override
    public void onValueSelected(String title) {

    }

    @Override
    public void onValueSelected(long id, String icon, String color) {

    }

    /**
     * Appends rather than replaces, so adding two groups and then the same two again yields four
     * sections.
     */
    public void addGroups(List<CategoryGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            this.groups.add(groups.get(i).getCategories());
            this.titles.add(groups.get(i).getName());
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TransactionGroupViewHolder holder, int position) {
        List<Hkb_category> data = groups.get(position);
        // A new three-span grid manager and a new CategoryAdapter are built on every bind, so a
        // recycled section shows only the categories at its current position.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // This adapter is passed as the listener. Its onValueSelected methods are empty, so
        // those callbacks change nothing here.
        CategoryAdapter adapter = new CategoryAdapter(context, data, this, true);
        // Turning off nested scrolling keeps the inner grid from scrolling on its own, so scroll
        // gestures go to the outer list.
        holder.recyclerView.setNestedScrollingEnabled(false);
        holder.recyclerView.setAdapter(adapter);
        holder.dateView.setText(titles.get(position));
    }

    @Override
    public TransactionGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_transactions, parent, false);
        return new TransactionGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // titles grows in step with groups, so this count is also valid for the title lookup.
        return groups.size();
    }

    public class TransactionGroupViewHolder
            extends RecyclerView.ViewHolder {

        private TextView subTotalView;
        public TextView dateView;
        private TextView dayView;
        private final RecyclerView recyclerView;

        public TransactionGroupViewHolder(View view) {
            super(view);
            dayView = view.findViewById(R.id.tv_day);
            dateView = view.findViewById(R.id.tv_date);
            recyclerView = view.findViewById(R.id.recycler_view);
            subTotalView = view.findViewById(R.id.tv_sub_total);
        }
    }
}
