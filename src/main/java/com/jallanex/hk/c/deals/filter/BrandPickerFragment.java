/*
 * Lets the user pick a brand from a list that RemoteApi.searchBrands fills, first with an empty
 * query and then with whatever is typed in the search box. Each reply reaches loadCallback, which
 * replaces the list with a new AccountAdapter2. Tapping an entry calls onSelected, which passes
 * the value to the listener given to the constructor and pops this fragment off the back stack.
 */
package com.jallanex.hk.c.deals.filter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.AccountAdapter2;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.SelectionCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.repository.RemoteApi;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.List;

public class BrandPickerFragment extends BaseFragment implements SelectionCallback {

    private RecyclerView brandList;
    private EditText searchInput;
    private RemoteApi loader;
    /**
     * Null when the empty constructor is used; onSelected then only closes the screen.
     */
    private SelectionCallback listener;
    private ProgressBar progressBar;

    /**
     * When the framework recreates a fragment it uses the empty constructor, so the listener set
     * here is not carried over.
     */
    @SuppressLint("ValidFragment")
    public BrandPickerFragment(SelectionCallback listener) {
        this.listener = listener;
    }

    public BrandPickerFragment() {
    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr83");
    }

    private void bindViews(View rootView) {
        brandList = rootView.findViewById(R.id.rv_bank);
        searchInput = rootView.findViewById(R.id.et_search);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_brand, container, false);
        bindViews(rootView);
        configureToolbar();
        setupSearch();
        loader = new RemoteApi(getActivity());
        // An empty query asks for the whole list, the same request a cleared search box sends.
        loader.searchBrands("", loadCallback);
        return rootView;
    }

    private void showBrands(List<Hkb_account> items) {
        // This fragment is the selection callback, so a tap on a row ends up in onSelected; a new
        // adapter and layout manager on each reply replace whatever an earlier search showed.
        AccountAdapter2 adapter = new AccountAdapter2(getContext(), items, this);
        brandList.setLayoutManager(new LinearLayoutManager(getActivity()));
        brandList.setAdapter(adapter);
    }

    ArrayProvider loadCallback = new ArrayProvider() {
        @Override
        public void onError(String errorMessage) {
            progressBar.setVisibility(View.GONE);
            if (getActivity() != null) {
                SnackbarHelper.showErrorSnackbar(
                        getActivity().findViewById(android.R.id.content),
                        errorMessage, Snackbar.LENGTH_SHORT);
            }
        }

        @Override
        public <T> T[] onSuccess(T result) {
            progressBar.setVisibility(View.GONE);
            // The reply is used as a list of Hkb_account without a check.
            showBrands((List) result);
            return null;
        }
    };


    private void setupSearch() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // search from three characters on, or reload the full list when cleared
                if (s.length() >= 3) {
                    // One or two characters send nothing, so the last list stays on screen; typing
                    // "abc" sends a search, and each further character sends another.
                    progressBar.setVisibility(View.VISIBLE);
                    loader.searchBrands(s.toString(), loadCallback);
                } else if (s.length() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    loader.searchBrands(s.toString(), loadCallback);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onSelected(String value) {
        // The listener gets the value before the back stack is popped, while this fragment is
        // still on top.
        if (listener != null) {
            listener.onSelected(value);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
