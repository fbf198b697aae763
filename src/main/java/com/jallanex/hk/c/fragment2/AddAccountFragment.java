/*
 * Builds the add-account chooser: a cash tile, a person tile and a horizontal row of banks from
 * the bank_names string array. Each bank is a placeholder Hkb_account with a zero balance, the
 * icon "bt_1" and acc_type "Bank". The row's listener hands a copy of that list to BankFragment.
 * Taps on the cash and person tiles push their forms through BaseActivity.replaceWithBackStack.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.adapter.AccountsAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnCategoryListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.ToolbarHelper;

import java.util.ArrayList;

/**
 * First screen of AccountActivity: choose what to add. A cash account and a bank account open
 * AccountDetailFragment (acc_type "Cash" or "Bank" with the bank's name and icon), a person opens
 * ReceivablePayableFragment. With the argument accountType 3 (a person picked from the
 * transaction form) the person form opens straight away.
 */
public class AddAccountFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView bankList;
    /**
     * Rebuilt from resources by loadBanks, which clears it first so that making the view again
     * does not list each bank twice.
     */
    private final ArrayList<Hkb_account> banks = new ArrayList<>();

    /** The "View All" footer of the bank row opens the full bank list. */
    private final OnCategoryListener bankListener = new OnCategoryListener() {
        @Override
        public void onValueSelected(String id, String name, int position, Boolean selectAll) {
            // The new list copies the entries, so BankFragment does not hold the list that
            // loadBanks clears when this view is made again.
            BaseActivity.replaceWithBackStack(new BankFragment(new ArrayList<>(banks)));
        }
    };

    private void loadBanks() {
        banks.clear();
        for (String name : getResources().getStringArray(R.array.bank_names)) {
            Hkb_account bank = new Hkb_account(name, 0.0, 0);
            bank.setBoxicon("bt_1");
            bank.setAcctype("Bank");
            banks.add(bank);
        }
        bankList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bankList.setAdapter(new AccountsAdapter(getActivity(), banks, bankListener, null, 1, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cash:
                Fragment cash = new AccountDetailFragment();
                Bundle args = new Bundle();
                // The cash form gets an empty bank name and the same "bt_1" icon as the bank
                // placeholders.
                args.putString("acc_type", "Cash");
                args.putString("bank_name", "");
                args.putString("box_icon", "bt_1");
                cash.setArguments(args);
                BaseActivity.replaceWithBackStack(cash);
                break;
            case R.id.ll_person:
                BaseActivity.replaceWithBackStack(new ReceivablePayableFragment());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_account, container, false);
        ToolbarHelper.configure(getActivity(), "scr67");
        bankList = rootView.findViewById(R.id.rv_banks);
        rootView.findViewById(R.id.ll_cash).setOnClickListener(this);
        rootView.findViewById(R.id.ll_person).setOnClickListener(this);
        loadBanks();
        // Checking savedInstanceState == null limits the jump to the first creation. When the
        // fragment is restored, the back stack already holds the person form, so a second one is
        // not pushed.
        if (savedInstanceState == null && getArguments() != null && getArguments().getInt("accountType", 0) == 3) {
            BaseActivity.replaceWithBackStack(new ReceivablePayableFragment());
        }
        return rootView;
    }
}
