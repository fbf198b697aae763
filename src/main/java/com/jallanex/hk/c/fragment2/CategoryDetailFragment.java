/*
 * Lists the categories whose isexpense column matches a flag passed in the arguments. The rows are
 * loaded once through SugarRecord and shown with CategoryListAdapter in a vertical RecyclerView.
 * onCreateView reads the flag first, then binds the views, loads the list and attaches listeners.
 * The add button opens AddCategoryFragment with the same flag, and learn-more opens
 * EventLearnMoreFragment; both go through BaseActivity.replaceWithBackStack.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.CategoryListAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_category;
import com.orm.SugarRecord;

public class CategoryDetailFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView categoryList;
    private TextView addButton;
    /**
     * Matched against the isexpense column. CategoryTabsFragment passes 1 for the expense page and
     * 0 for the income page, and the value stays 0 when no arguments are set.
     */
    private int isExpense;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);
        // Must run before loadCategories, because the query reads isExpense. bindViews must also
        // run before loadCategories and setListeners, which use categoryList and addButton.
        readArguments();
        bindViews(view);
        loadCategories();
        setListeners();
        return view;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Reads the "is_active" key that CategoryTabsFragment writes; a missing key gives 0.
            isExpense = getArguments().getInt("is_active", 0);
        }
    }

    private void bindViews(View view) {
        categoryList = (RecyclerView) view.findViewById(R.id.rv_category);
        TextView learnMoreBtn=(TextView) view.findViewById(R.id.tv_learn_more);
        learnMoreBtn.setOnClickListener(this);
        ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
        addButton = (TextView) view.findViewById(R.id.btn_add_category);
        RelativeLayout rlPlaceholder=(RelativeLayout) view.findViewById(R.id.rl_placeholder);
    }

    private void loadCategories() {
        // The flag is joined into the where clause, so isExpense = 1 gives "isexpense = 1". The
        // query runs synchronously each time the view is created.
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(getActivity(), SugarRecord.find(Hkb_category.class, "isexpense = " + isExpense));
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryList.setAdapter(categoryListAdapter);
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_category: {
                Bundle bundle=new Bundle();
                Log.d("expenseCatg",isExpense+"");
                // The flag is forwarded under "is_expense" as a long, so the receiving fragment
                // must read it with getLong.
                bundle.putLong("is_expense",isExpense);
                Fragment addCategoryFragment=new AddCategoryFragment();
                addCategoryFragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(addCategoryFragment);
                break;
            }
            case R.id.tv_learn_more:{
                BaseActivity.replaceWithBackStack(new EventLearnMoreFragment());
                break;
            }
        }
    }
}
