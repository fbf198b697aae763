/*
 * A single-choice list of Hkb_event rows, each with a name and a checkbox whose text is the name
 * and whose content description holds the event id. selectedPosition tracks the checked row.
 * selectedId carries a preselected event from the constructor until the row with that id is bound.
 * A checkbox tap clears selectedId, records or clears the position, reports the name and id (or ""
 * and 0) to the OnProgressListener, then rebinds every row so the checkboxes follow
 * selectedPosition.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnProgressListener;
import com.jallanex.hk.c.database.Hkb_event;

import java.util.List;

public class EventSelectAdapter  extends RecyclerView.Adapter<EventSelectAdapter.EventSelectViewHolder> {
    private List<Hkb_event> events;
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;
    private    OnProgressListener listener;
    /**
     * 0 means there is no pending preselection. It is cleared once its row binds or on any tap.
     */
    private long selectedId = 0L;

    public EventSelectAdapter(Context context, List<Hkb_event> events, long selectedId, String eventName, OnProgressListener listener) {
        this.events = events;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on every tap so the preselected row cannot re-check itself on later
                // binds.
                selectedId = 0L;
                if (checkBox.isChecked()) {
                    selectedPosition = position;
                    // The id is parsed back from the content description written at bind from
                    // getId().toString().
                    listener.onEventSelected(checkBox.getText().toString(),Long.parseLong(checkBox.getContentDescription().toString()));

                } else {
                    selectedPosition = -1;
                    listener.onEventSelected("",0L);
                }

                notifyDataSetChanged();
            }
        };
    }


    @Override
    public void onBindViewHolder(EventSelectViewHolder holder, final int position) {
        holder.eventName.setText(events.get(position).getName());
        // The id is stored on the checkbox so the click listener can report it without reading the
        // list.
        holder.checkBox.setContentDescription(events.get(position).getId().toString());
        holder.checkBox.setText(events.get(position).getName().toString());
        Log.d("POSITIONVALUES",String.valueOf(position)+" " +String.valueOf(selectedPosition));
        // Both states are set because holders are recycled and may still be checked from another
        // row.
        if (position  == selectedPosition) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // the preselected event is recorded as selectedPosition on its first bind, unless a tap
        // chose before it was bound
        if (selectedId == events.get(position).getId()){
            holder.checkBox.setChecked(true);
            selectedPosition = position;
            selectedId = 0L;
        }
        // Each bind installs a new listener that captures this row's checkbox and position.
        holder.checkBox.setOnClickListener(createClickListener(holder.checkBox, position));
    }

    @Override
    public EventSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_dialog, parent, false);
        return new EventSelectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventSelectViewHolder extends RecyclerView.ViewHolder {
        private TextView  eventName;
        private CheckBox checkBox;
        public EventSelectViewHolder(View itemView) {
            super(itemView);
            eventName = (TextView)itemView.findViewById(R.id.event_name);
            checkBox = (CheckBox)itemView.findViewById(R.id.check);



        }
    }
}
