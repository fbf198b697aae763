/*
 * Shows bank accounts, sorted by title, in a vertical RecyclerView. onCreateView binds the list
 * view, sets the toolbar, then fills the list from the accounts handed to the constructor. It
 * passes itself to BankAdapter as the selection callback.
 */
package com.jallanex.hk.c.fragment2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.BankAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.SelectionCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.ToolbarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A simple {@link Fragment} subclass.
 */
public class BankFragment extends BaseFragment implements SelectionCallback {
    private RecyclerView bankList;
    private ArrayList<Hkb_account> banks;

    public BankFragment() {
    }

    /**
     * banks is only set through this constructor. After Android recreates the fragment through the
     * no-arg constructor, banks is null and setupList shows an empty list.
     */
    @SuppressLint("ValidFragment")
    public BankFragment(ArrayList<Hkb_account> banks) {
        this.banks = banks;
    }

    /**
     * Selections reported by BankAdapter arrive here but are not acted on.
     */
    @Override
    public void onSelected(String selection) {

    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr69");
    }

    private void bindViews(View rootView) {
        bankList = rootView.findViewById(R.id.rv_bank);
    }

    private void setupList() {
        if (banks == null) {
            banks = new ArrayList<>();
        }
        // Sorts the given list in place, so the caller's list is reordered too. Titles compare
        // ignoring case, e.g. "abc" comes before "Bank", and a null title would throw
        // NullPointerException.
        Collections.sort(banks, new Comparator<Hkb_account>() {
            @Override
            public int compare(Hkb_account o1, Hkb_account o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
        BankAdapter bankAdapter = new BankAdapter(getContext(), banks, this);
        bankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        bankList.setAdapter(bankAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_choose_bank, container, false);
        // bindViews must run first, because setupList uses bankList.
        bindViews(rootView);
        configureToolbar();
        setupList();
        return rootView;
    }

}
