/*
 * Shows either a list of record counts waiting to sync or a backup notice, depending on which
 * constructor built it. The cache constructor stores a DataCache, a mode and an ActionCallback.
 * onCreateView then turns each kind of cached record into a label such as "5 Transactions", binds
 * the views, and lets updateView decide what is visible. The backupAlert constructor leaves the
 * list out and shows an info text instead. Sync now calls onSyncNow and closes; close and cancel
 * only close.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.SyncStatusAdapter;
import com.jallanex.hk.c.callback.ActionCallback;
import com.jallanex.hk.c.model.DataCache;

import java.util.ArrayList;

public class SyncRecordsDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Passed on to SyncStatusAdapter. The value 3 also switches the title to Synced Records and
     * hides Sync now.
     */
    private int mode;

    private RecyclerView recordsList;
    private TextView titleText;
    private TextView cancelText;
    private TextView syncNowText;
    private TextView infoText;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private ActionCallback listener;
    private SyncStatusAdapter adapter;
    /**
     * buildItems replaces this with a new list, so the adapter has to be created after buildItems
     * runs or it would show the old list.
     */
    private ArrayList<String> items = new ArrayList<>();
    DataCache dataCache;

    private int transactionCount;
    private int accountCount;
    private int goalCount;
    private int goalTransactionCount;
    private int eventCount;
    private int budgetCount;
    private int categoryCount;

    /**
     * True only through the one-argument constructor. That path leaves dataCache null, so
     * onCreateView skips buildItems.
     */
    private boolean backupAlert;

    public SyncRecordsDialog(boolean backupAlert) {
        this.backupAlert = backupAlert;
    }

    @SuppressLint("ValidFragment")
    public SyncRecordsDialog(DataCache dataCache, int mode, ActionCallback listener) {
        this.dataCache = dataCache;
        this.mode = mode;
        this.listener = listener;
    }

    public SyncRecordsDialog() {
    }


    private void updateView() {
        if (!this.backupAlert) {
            infoText.setVisibility(View.GONE);
            if (mode == 3) {
                // Records already synced: no sync action offered
                syncNowText.setVisibility(View.GONE);
                cancelText.setText("Dismiss");
                titleText.setText("Synced Records");
            }
            adapter = new SyncStatusAdapter(getActivity(), items, mode);
            recordsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            recordsList.setAdapter(adapter);

            // An empty list shows the progress bar in place of the records. This also covers a
            // null cache, because buildItems is then skipped.
            if (items.size() == 0) {
                recordsList.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                recordsList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            //Show notice to backup
            cancelText.setText("Dismiss");
            cancelText.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            syncNowText.setVisibility(View.GONE);
            recordsList.setVisibility(View.GONE);
            titleText.setText("Backup Alert");
            infoText.setVisibility(View.VISIBLE);
            // Makes any links in the info text respond to taps.
            infoText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindViews(View v) {
        this.recordsList = v.findViewById(R.id.rv_records_synced_unsynced);
        this.titleText = v.findViewById(R.id.tv_synced_unsynced_title);
        this.cancelText = v.findViewById(R.id.tv_cancel);
        this.syncNowText = v.findViewById(R.id.tv_sync_now);
        this.infoText = v.findViewById(R.id.tv_info_detail);
        this.closeButton = v.findViewById(R.id.iv_close);
        this.progressBar = v.findViewById(R.id.pb_loading);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        syncNowText.setOnClickListener(this);
    }

    /**
     * Kinds with a count of zero are left out, and the rest keep a fixed order. For example, 4
     * vouchers, no accounts and 2 goals give "4 Transactions" and "2 Goals". Each call rebuilds
     * the list from scratch.
     */
    public ArrayList<String> buildItems() {
        items = new ArrayList<>();
        // Vouchers are counted through a getter, and the other kinds through fields of the cache.
        transactionCount = dataCache.getVouchers().size();
        if (transactionCount > 0) {
            items.add(transactionCount + " Transactions");
        }

        accountCount = dataCache.accounts.size();
        if (accountCount > 0) {
            items.add(accountCount + " Accounts");
        }

        eventCount = dataCache.events.size();
        if (eventCount > 0) {
            items.add(eventCount + " Events");
        }

        goalCount = dataCache.goals.size();
        if (goalCount > 0) {
            items.add(goalCount + " Goals");
        }

        goalTransactionCount = dataCache.goalTrx.size();
        if (goalTransactionCount > 0) {
            items.add(goalTransactionCount + " Goal transaction");
        }

        budgetCount = dataCache.budgets.size();
        if (budgetCount > 0) {
            items.add(budgetCount + " Budgets");
        }

        categoryCount = dataCache.categories.size();
        if (categoryCount > 0) {
            items.add(categoryCount + " Categories");
        }


        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_synced_unsynced_records, container, false);
        // Items are built before updateView creates the adapter over them.
        if (this.dataCache != null) {
            buildItems();
        }
        bindViews(layout);
        updateView();
        setListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_inset);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sync_now:
                if (listener != null) {
                    listener.onSyncNow();
                }
                dismiss();
                break;
        }
    }
}
