/*
 * Shows a vertical list of events loaded through EventRepository for the is_active argument, with
 * a progress bar while loading and a placeholder if loading fails. onCreateView reads the
 * argument, binds views, starts the load and attaches the click listener in that order, because
 * the load needs isActive and its callbacks touch the bound views. The learn-more button opens
 * EventLearnMoreFragment with a back-stack entry.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.EventAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.EventRepository;

import java.util.List;

public class EventDetailFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView eventList;
    private TextView learnMoreButton;
    private ProgressBar progressBar;
    private RelativeLayout placeholderLayout;
    private int isActive;

    private void readArguments() {
        if (getArguments() != null) {
            // Stays 0 when the key is missing or there are no arguments at all.
            isActive = getArguments().getInt("is_active", 0);
            Log.d("IsActive", String.valueOf(isActive));
        }
    }

    private void bindViews(View v) {
        eventList = (RecyclerView) v.findViewById(R.id.rv_event);
        learnMoreButton = (TextView) v.findViewById(R.id.tv_learn_more);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        placeholderLayout = (RelativeLayout) v.findViewById(R.id.rl_placeholder);
    }

    private void loadEvents(){
        progressBar.setVisibility(View.VISIBLE);
        // Both callbacks write to this fragment's views, so they assume the view still exists when
        // the result arrives.
        EventRepository.loadActiveEvents(new AppPreferences(getActivity()), isActive, new ArrayProvider() {
            @Override
            public void onError(String message) {
                Log.d("Error", message);
                // On failure the spinner and list are hidden and the placeholder is shown in their
                // place.
                progressBar.setVisibility(View.GONE);
                eventList.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public <T> T[] onSuccess(T items) {
                progressBar.setVisibility(View.GONE);
                // The result is cast to a raw List and handed straight to EventAdapter; the
                // placeholder is not changed on success.
                List events = (List) items;
                EventAdapter eventAdapter = new EventAdapter(getActivity(), events);
                eventList.setLayoutManager(new LinearLayoutManager(getActivity()));
                eventList.setAdapter(eventAdapter);
                return null;
            }
        });

    }

    private void bindListeners() {
        learnMoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_learn_more) {
            BaseActivity.replaceWithBackStack(new EventLearnMoreFragment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        readArguments();
        bindViews(view);
        loadEvents();
        bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Tab", "Resume");
    }
}
