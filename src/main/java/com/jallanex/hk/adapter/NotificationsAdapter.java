/*
 * Lists in-app notifications, each with an HTML-rendered title and message, the time elapsed since
 * creation, and an image loaded with Glide. onBindViewHolder fills one NotificationViewHolder per
 * list entry, with no extra rows. It also sets a click listener that logs a "notification_details"
 * analytics event and opens InAppNotificationFragment, passing the notification's flex1 value as
 * its "data" argument.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_notifications;
import com.jallanex.hk.c.fragment2.InAppNotificationFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder> {

    /**
     * The caller's list object, read on every bind. Changes to it show only after the adapter is
     * notified.
     */
    private List<Hkb_notifications> notifications;
    private Context context;
    public NotificationsAdapter(Context context,List<Hkb_notifications> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Final so the click listener can capture it and read flex1 when tapped.
        final Hkb_notifications notification = notifications.get(position);
            notification.getMessage();
            // Html.fromHtml turns markup in the message and title into styled text instead of
            // showing the raw tags.
            holder.messageView.setText(Html.fromHtml(notification.getMessage()));
            holder.titleView.setText(Html.fromHtml(notification.getTitle()));
            // Elapsed time is measured from the current date to createdOn. On any exception
            // timeView is cleared.
            try {
                String time=AppUtils.formatDuration(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), notification.getCreatedOn(),1);
                holder.timeView.setText(time);
            }catch (Exception e){
                e.printStackTrace();
                holder.timeView.setText("");
            }

        // The placeholder shows until the image arrives. skipMemoryCache(true) keeps the decoded
        // image out of Glide's memory cache. Loading into the same ImageView replaces any earlier
        // request made for a recycled row.
        com.bumptech.glide.Glide.with(context).load(notification.getImageurl()).placeholder(R.drawable.placeholder).skipMemoryCache(true).into(holder.imageView);

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged with an empty parameter bundle before navigating.
                FirebaseAnalytics.getInstance(context).logEvent("notification_details",new Bundle());
                Bundle bundle=new Bundle();
                // flex1 is passed on unchanged as a string, and InAppNotificationFragment decides
                // how to read it.
                bundle.putString("data",notification.getFlex1());
                Fragment fragment=new InAppNotificationFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_notifications, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView messageView;
        private TextView timeView;
        private View itemRoot;
        private ImageView imageView;
        private TextView titleView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemRoot=itemView;
            timeView=(TextView)itemView.findViewById(R.id.tv_time);
            // The message text goes to the view with id tv_notification_title, and the title goes
            // to tv_title.
            messageView=(TextView)itemView.findViewById(R.id.tv_notification_title);
            ImageView categoryIcon=(ImageView)itemView.findViewById(R.id.iv_category);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            imageView=(ImageView)itemView.findViewById(R.id.iv_image);
        }
    }
}
