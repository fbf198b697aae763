/*
 * Lists Hkb_event records showing formatted start and end dates, name and description. Tapping a
 * row turns the event at that position into JSON with Gson and opens EventTransactionFragment on
 * the back stack. The list is held by reference and read again on every bind and every click.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.fragment2.EventTransactionFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class EventAdapter  extends RecyclerView.Adapter<EventAdapter.EventViewHolder>{
    private List<Hkb_event> events;

    public EventAdapter(Context context, List<Hkb_event> events) {
        this.events = events;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        // The start and end values go straight to AppUtils.formatDateDisplay without further
        // conversion.
        holder.startDate.setText(AppUtils.formatDateDisplay(events.get(position).getStartdate()));
        holder.endDate.setText(AppUtils.formatDateDisplay(events.get(position).getEnddate()));
        holder.eventName.setText(events.get(position).getName());
        holder.description.setText(events.get(position).getDesc());
        // The click looks up events.get(position) at tap time, using the position captured at
        // bind. The list must not change between a bind and a tap without a notify, or the tap
        // reads a different or missing index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The event reaches EventTransactionFragment as JSON under the "event" key.
                bundle.putString("event",new Gson().toJson(events.get(position)));
                Fragment fragment = new EventTransactionFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
    }
    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView startDate, endDate, description, eventName;
        /**
         * Finds the four text views once per holder so each bind only sets their text.
         */
        public EventViewHolder(View itemView) {
            super(itemView);
            startDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            endDate = (TextView) itemView.findViewById(R.id.tv_end_date);
            description = (TextView) itemView.findViewById(R.id.tv_event_desciption);
            eventName = (TextView)itemView.findViewById(R.id.tv_event_name);

        }
    }
}
