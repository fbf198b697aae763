/*
 * Shows user types as a single-choice list of round icons with names, marking the chosen type with
 * a primary-dark border of width 8. selectedId holds the id of the chosen type. A tap on a row, or
 * a call to setSelectedId, stores the id and redraws every row, and getSelectedId lets the caller
 * read the choice. Before any selection, selectedId is 0, so a type whose id is 0 shows as
 * selected from the start.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.model.UserType;
import com.jallanex.hk.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserTypeAdapter
        extends RecyclerView.Adapter<UserTypeAdapter.UserTypeViewHolder> {

    private final List<UserType> userTypes;
    private int selectedId;
    private final Context context;

    public UserTypeAdapter(Context context, List<UserType> userTypes) {
        this.context = context;
        this.userTypes = userTypes;
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    public void onBindViewHolder(UserTypeViewHolder holder, int position) {
        // Declared final so the click listener can capture the type bound at this position.
        final UserType userType = userTypes.get(position);
        holder.nameView.setText(userType.getName());
        holder.imageView.setImageResource(AppUtils.getDrawableId(userType.getIcon(),
                context));
        // The selection is matched by id rather than position, so it stays on the same type if the
        // list order changes.
        if (selectedId == userType.getId()) {
            holder.imageView.setBorderWidth(8);
            holder.imageView.setBorderColor(
                    ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            // A width of 0 hides the border; the colour is still set, so a later selection only
            // needs to change the width.
            holder.imageView.setBorderWidth(0);
            holder.imageView
                    .setBorderColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding every row is what removes the border from the previously chosen type.
                selectedId = userType.getId();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public UserTypeViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_user_type, parent, false);
        return new UserTypeViewHolder(view);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userTypes.size();
    }

    public class UserTypeViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final CircleImageView imageView;

        public UserTypeViewHolder(View view) {
            super(view);
            LinearLayout ll = view.findViewById(R.id.ll_main);
            nameView = view.findViewById(R.id.tv_user_name);
            imageView = view.findViewById(R.id.iv_user_image);
        }
    }
}
