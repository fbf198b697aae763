/*
 * Shows a list of category names fetched through DealRepository.fetchProfile and returns the
 * tapped name to the SelectionCallback given at construction. The response arrives in onSuccess,
 * which reads data.categories[].category into Hkb_account titles and hands them to AccountAdapter2
 * with this fragment as its listener; onSelected then forwards the title and pops the back stack.
 */
package com.jallanex.hk.c.deals.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.AccountAdapter2;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.SelectionCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.DealRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankFilterFragment extends BaseFragment implements ArrayProvider, SelectionCallback {

    private RecyclerView categoryList;
    private SelectionCallback callback;
    private ProgressBar progressBar;

    @SuppressLint("ValidFragment")
    public BankFilterFragment(SelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * This constructor leaves callback null. onSelected then only closes the screen.
     */
    public BankFilterFragment() {

    }

    private void bindViews(View view) {
        categoryList = (RecyclerView) view.findViewById(R.id.rv_bank);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    /**
     * A new adapter and layout manager are attached on each call, replacing any earlier list.
     */
    private void showCategories(List<Hkb_account> accounts) {
        AccountAdapter2 accountAdapter = new AccountAdapter2(getActivity(), accounts, this);

        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryList.setAdapter(accountAdapter);
    }

    /**
     * Only hides the spinner; the message is not shown and the list stays empty.
     */
    @Override
    public void onError(String message) {
        progressBar.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_filter, container, false);
        bindViews(rootView);

        // Passing this makes the response come back to onSuccess or onError; the spinner is shown
        // before the request and hidden in both.
        DealRepository dealRepository = new DealRepository(getActivity(), this);
        progressBar.setVisibility(View.VISIBLE);
        dealRepository.fetchProfile();

        ToolbarHelper.configure(getActivity(), "SCR3");

        return rootView;
    }

    @Override
    public void onSelected(String title) {
        if (callback != null) {
            callback.onSelected(title);
        }
        // Pops even when callback is null, so a tap closes the screen either way.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public <T> T[] onSuccess(T data) {
        progressBar.setVisibility(View.GONE);

        JSONObject jsonObject = (JSONObject) data;
        try {
            JSONArray categories = jsonObject.getJSONObject("data").getJSONArray("categories");
            List<Hkb_account> accountList = new ArrayList<>();

            for (int i = 0; i < categories.length(); i++) {
                Hkb_account account = new Hkb_account();
                account.setTitle(categories.getJSONObject(i).getString("category"));
                accountList.add(account);
            }

            showCategories(accountList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
