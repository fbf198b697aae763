/*
 * Lists records that each arrive as one "count name" string, in rows of
 * list_item_synced_unsynced_record, colouring the count by a record type set once for the whole
 * list.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;

import java.util.ArrayList;

public class SyncStatusAdapter extends RecyclerView.Adapter<SyncStatusAdapter.RecordViewHolder> {
    /**
     * Applies to every row: 1 gives red counts, any other value the accent colour.
     */
    private int recordType;
    private final Context context;
    private ArrayList<String> records;
    public SyncStatusAdapter(Context context, ArrayList<String> records, int recordType) {
        this.context = context;
        this.records = records;
        this.recordType = recordType;
    }
    @Override
    public SyncStatusAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_synced_unsynced_record,parent,false);
        return new SyncStatusAdapter.RecordViewHolder(v);
    }
    @Override
    public void onBindViewHolder(SyncStatusAdapter.RecordViewHolder holder, int position) {

        // Each record must hold a space; the limit of 2 splits only at the first one, so "12 Sub
        // categories" gives count "12" and name "Sub categories". A string with no space yields
        // one part, and reading separated[1] throws.
        String[] separated = records.get(position).split(" ", 2);
        String count = separated[0];
        String recordName = separated[1];
        // Set values

        holder.countView.setText(count);
        holder.nameView.setText(recordName);

        if (recordType == 1) {
            holder.countView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.countView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final TextView nameView;
        public RecordViewHolder(View itemView) {
            super(itemView);
            countView = (TextView)itemView.findViewById(R.id.tv_record_count);
            nameView = (TextView)itemView.findViewById(R.id.tv_record_name);
        }
    }
}
