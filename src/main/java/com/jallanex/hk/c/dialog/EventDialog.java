/*
 * Lets the user pick an active event from a list, ask to create a new one, or close without a
 * choice. The constructor seeds eventId and eventName with the current choice; loadEvents asks
 * EventRepository for active events and, on success, attaches an EventSelectAdapter that reports
 * row taps to eventCallback, which overwrites those two fields. Apply sends the stored pair to the
 * outer OnProgressListener, create-new calls its onCreateEvent, and every button dismisses the
 * dialog.
 */
package com.jallanex.hk.c.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.EventSelectAdapter;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnProgressListener;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.EventRepository;

import java.util.List;

public class EventDialog extends DialogFragment implements OnProgressListener, View.OnClickListener {

    private TextView createNewButton;
    private RecyclerView eventList;
    private ImageView closeButton;
    private TextView applyButton;

    private OnProgressListener listener;

    /**
     * Current choice: starts as the constructor's value and is overwritten by eventCallback;
     * pressing Apply without tapping a row returns the initial event.
     */
    private String eventName;

    private long eventId;

    @SuppressLint("ValidFragment")
    public EventDialog(OnProgressListener listener, long eventId, String eventName) {
        this.listener = listener;
        this.eventId = eventId;
        this.eventName = eventName;
    }

    private void bindViews(View view) {
         createNewButton = view.findViewById(R.id.btn_create_new);
         eventList = view.findViewById(R.id.rv_event);
         closeButton = view.findViewById(R.id.iv_close);
         applyButton = view.findViewById(R.id.btn_apply);
    }

    private void loadEvents(){
        EventRepository.loadActiveEvents(new AppPreferences(getActivity()), 0, new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T items) {
                // The adapter gets eventCallback rather than this dialog, so row taps update the
                // stored fields instead of reaching the outer listener directly.
                EventSelectAdapter adapter = new EventSelectAdapter(getActivity(),(List) items, eventId, eventName, eventCallback);
                eventList.setLayoutManager(new LinearLayoutManager(getActivity()));
                eventList.setAdapter(adapter);
                return null;
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void setupListeners(){
        createNewButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void onEventSelected(String name, long id) {
        Log.d("EVENTDATA2","INSIDE ONCLICK");
    }

    @Override
    public void onCreateEvent() {

    }

    @Override
    public void onClick(View v) {
        // Create-new and Apply notify the outer listener before dismissing; close dismisses
        // without any callback.
        switch (v.getId()){
            case R.id.btn_create_new:
                if (listener != null) listener.onCreateEvent();
                getDialog().dismiss();
                break;
            case R.id.btn_apply:
                if (listener != null) listener.onEventSelected(eventName, eventId);
                getDialog().dismiss();
                break;
            case R.id.iv_close:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_event, container, false);

        bindViews(view);
        setupListeners();
        loadEvents();
        // Window changes are made here, before onCreateView returns and DialogFragment installs
        // the content, which the no-title request requires.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.round_shape_edittext);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    // Keeps the event picked in the list until Apply is pressed
    OnProgressListener eventCallback = new OnProgressListener() {
        @Override
        public void onEventSelected(String name, long id) {
            eventName = name;
            eventId = id;
            Log.d("EVENTDATA2",eventName + " " +eventId);
        }

        @Override
        public void onCreateEvent() {

        }
    };

    public EventDialog(){

    }
}
