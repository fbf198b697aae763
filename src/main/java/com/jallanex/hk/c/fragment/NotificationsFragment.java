/*
 * Lists stored notifications whose is_read column equals 3, newest first, read through Sugar ORM.
 * onCreateView binds the views, sets the toolbar for screen "scr46" and loads the list once. An
 * empty result, or any exception while querying or building the adapter, shows the empty-state
 * layout, whose button clears the activity's back stack through BaseActivity.
 */
package com.jallanex.hk.c.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_notifications;
import com.jallanex.hk.adapter.NotificationsAdapter;
import com.jallanex.hk.helper.ToolbarHelper;
import com.orm.SugarRecord;

import java.util.List;

public class NotificationsFragment extends BaseFragment {

    private LinearLayout noNotifLayout;
    private RecyclerView recyclerView;
    private Button returnHomeButton;

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr46");
    }

    private void bindViews(View view){
        noNotifLayout = (LinearLayout) view.findViewById(R.id.no_notif_layout);

        TextView notifTitle = (TextView) view.findViewById(R.id.notif_title);
        TextView notifDesc = (TextView) view.findViewById(R.id.notif_desc);
        returnHomeButton = (Button) view.findViewById(R.id.return_home_btn);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_notification);
    }

    private void loadNotifications() {
        try {
            // Sugar's find takes a where clause, so the ordering is appended to the same string
            // after the condition.
            String notificQry = "is_read = 3 order by created_on desc";
            List<Hkb_notifications> hkb_notifications = SugarRecord.find(Hkb_notifications.class, notificQry);
            // An empty list swaps the list out for the empty-state layout and its return button.
            if (hkb_notifications.size() == 0) {
                Log.d("Inside", "List empty");
                noNotifLayout.setVisibility(View.VISIBLE);
                returnHomeButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                // The button calls the static BaseActivity.clearBackStack, not a method on this
                // fragment's host.
                returnHomeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity.clearBackStack();
                    }
                });

            } else {
                Log.d("Inside", "List not empty");
                NotificationsAdapter notificationsAdapter = new NotificationsAdapter(getActivity(), hkb_notifications);

                noNotifLayout.setVisibility(View.GONE);
                returnHomeButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // The layout manager and adapter are set only when there are rows; the list is not
                // refreshed after this.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(notificationsAdapter);
            }
        } catch (Exception ex) {
            // Any query or adapter failure is logged, and the empty state is shown instead.
            ex.printStackTrace();
            noNotifLayout.setVisibility(View.VISIBLE);
            returnHomeButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            returnHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.clearBackStack();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notificaiton, container, false);

        bindViews(view);
        configureToolbar();
        // Must run after bindViews, because it changes the visibility of the bound views.
        loadNotifications();

        return view;
    }
}
