/*
 * Restores the event from the Gson JSON in its arguments and fills the header from it. It then
 * lists the vouchers whose eventid is the event's id and whose active is 1. On edit, the same
 * event object is turned back into JSON, so AddEventFragment receives the event as this screen
 * received it.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.adapter.VouchersAdapter;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarRecord;

import java.util.List;

/**
 * One event (the "event" argument, Gson JSON of an Hkb_event): its dates and description, the
 * active transactions tagged with it, newest first, and an edit button that opens AddEventFragment
 * with the same event.
 */
public class EventTransactionFragment extends BaseFragment implements View.OnClickListener {

    private Hkb_event event;
    private RecyclerView transactionList;
    private LinearLayout placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_transaction, container, false);
        // Needs arguments that carry "event". The id read here is the one loadTransactions filters
        // on.
        event = new Gson().fromJson(getArguments().getString("event"), Hkb_event.class);
        ToolbarHelper.configure(getActivity(), "scr72");
        ToolbarHelper.setTitle(event.getName());

        ((TextView) view.findViewById(R.id.tv_start_date)).setText(AppUtils.formatDateDisplay(event.getStartdate()));
        ((TextView) view.findViewById(R.id.tv_end_date)).setText(AppUtils.formatDateDisplay(event.getEnddate()));
        ((TextView) view.findViewById(R.id.tv_event_desciption)).setText(event.getDesc());
        transactionList = view.findViewById(R.id.rv_transactions);
        placeholder = view.findViewById(R.id.ll_placeholder);
        view.findViewById(R.id.btn_edit_event).setOnClickListener(this);
        loadTransactions();
        return view;
    }

    private void loadTransactions() {
        // Sorting by year, then month, then day, all descending, puts the newest first. Vouchers
        // on the same date have no set order among themselves.
        List<Hkb_voucher> vouchers = SugarRecord.find(Hkb_voucher.class, "eventid = ? and active = 1",
                new String[]{String.valueOf(event.getId())}, null, "vchyear desc, month desc, vchday desc", null);
        // Exactly one of the list and the placeholder is visible; the placeholder shows for an
        // event with no active transactions.
        transactionList.setVisibility(vouchers.isEmpty() ? View.GONE : View.VISIBLE);
        placeholder.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
        transactionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        transactionList.setAdapter(new VouchersAdapter(getActivity(), vouchers, "YEARLY", null, 0L));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_event) {
            Bundle bundle = new Bundle();
            // The JSON is built from the event held here, in the same form this screen read.
            bundle.putString("event", new Gson().toJson(event));
            Fragment fragment = new AddEventFragment();
            fragment.setArguments(bundle);
            BaseActivity.replaceWithBackStack(fragment);
        }
    }
}
