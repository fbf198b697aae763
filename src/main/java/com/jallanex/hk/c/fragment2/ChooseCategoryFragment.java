/*
 * Reads the active categories of one kind with a single query, then groups them in memory. Each
 * top-level category (parentid 0) starts a group and collects the categories whose parentid equals
 * its id. The groups are passed to TransactionsAdapter through addGroups after the adapter is set
 * on the list.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.TransactionsAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.ToolbarHelper;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * All active categories of one kind (argument is_expense, default 1), grouped under their top
 * level category, each group a titled grid. A tap reports the category to TransactionActivity's
 * listener through CategoryAdapter.
 */
public class ChooseCategoryFragment extends BaseFragment {

    /** A top level category's title and the categories shown under it (itself first). */
    public static class CategoryGroup {
        private final String name;
        private final List<Hkb_category> categories;

        public CategoryGroup(String name, List<Hkb_category> categories) {
            this.name = name;
            this.categories = categories;
        }

        public String getName() {
            return name;
        }

        public List<Hkb_category> getCategories() {
            return categories;
        }
    }

    /**
     * Uses one query and then a nested pass, so n rows take n×n checks, with groups in the query's
     * row order. Example: Food (id 1, parent 0), Lunch (id 5, parent 1) and Rent (id 2, parent 0)
     * give Food [Food, Lunch] and Rent [Rent]. A child whose parent is inactive or of the other
     * kind ends up in no group.
     */
    static List<CategoryGroup> loadGroups(int isExpense) {
        List<Hkb_category> all = SugarRecord.find(Hkb_category.class, "isexpense = ? and active = 1",
                String.valueOf(isExpense));
        List<CategoryGroup> groups = new ArrayList<>();
        for (Hkb_category parent : all) {
            // Only top-level rows start a group; their children are picked up by the inner loop.
            if (parent.getParentid() != 0) {
                continue;
            }
            List<Hkb_category> members = new ArrayList<>();
            members.add(parent);
            for (Hkb_category child : all) {
                // The parentid != 0 test keeps top-level rows out, so each group holds its parent
                // only once, at the front.
                if (child.getParentid() != 0 && child.getParentid() == parent.getId()) {
                    members.add(child);
                }
            }
            groups.add(new CategoryGroup(parent.getTitile(), members));
        }
        return groups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_category, container, false);
        ToolbarHelper.configure(getActivity(), "SCR3");
        // With no arguments, or no is_expense key, expense categories (1) are shown.
        int isExpense = getArguments() != null ? getArguments().getInt("is_expense", 1) : 1;
        RecyclerView list = rootView.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; the groups are added once it is attached.
        TransactionsAdapter adapter = new TransactionsAdapter(getActivity(), new ArrayList<Object>(), "");
        list.setAdapter(adapter);
        adapter.addGroups(loadGroups(isExpense));
        return rootView;
    }
}
