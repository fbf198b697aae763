/*
 * Shows a fixed list of category icons in a RecyclerView and highlights one of them as the current
 * choice. Each row is bound from the same name array: the label comes from the text before the
 * first underscore, and the image is looked up as a drawable with that name. A tap stores the
 * row's position, passes the row's icon name to the listener, and then rebinds every row so the
 * highlight moves. Callers can also set the highlight from outside, either through the constructor
 * or through selectCategory, using names with or without the "@drawable/" prefix.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.CategoryViewHolder> {

    /**
     * Array order fixes each icon's position, so reordering these entries changes which row a
     * saved name selects; each entry is also looked up as a drawable resource name.
     */
    String[] iconNames = {"personal_inactive","home_active","vehicle_inactive"
            ,"education_inactive","travel_inactive","wedding_inactive"
            ,"family_inactive","electronics_inactive","emergency_inactive"
            ,"hajj_inactive","profit_inactive","gifts_inactive"
            ,"shopping_inactive","party_inactive","appliances_inactive"
            ,"other_inactive"};


    private Context context;
    private OnValueListener listener;
    /**
     * Starts at the given category, or at 0 when none is given, so the first icon is
     * highlighted until another is chosen. A value of -1 highlights none.
     */
    private long selectedPosition;
    private final int mode;

    public long getSelectedPosition() {
        return selectedPosition;
    }

    private List<CategoryViewHolder> holders = new ArrayList<>();

    public IconAdapter(Context context, OnValueListener listener, int mode, String selectedCategory) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        if (selectedCategory != null) {
            selectedPosition = Arrays.asList(iconNames).indexOf(selectedCategory.replace("@drawable/", ""));
        }
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        int colorPrimaryDark;
        // Resolved again on every bind; the stroke tint below is overwritten by whichever branch
        // of the selection check runs.
        colorPrimaryDark = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        AppUtils.tintRelativeLayout(holder.strokeBackground, colorPrimaryDark);

        // Only the first underscore-separated part is shown, title-cased: "electronics_inactive"
        // becomes "electronics", then "E" plus "lectronics", giving "Electronics".
        String label = iconNames[position].split("_")[0].substring(0, 1).toUpperCase()
                + iconNames[position].split("_")[0].substring(1).toLowerCase();
        holder.labelView.setText(label);
        // The int position is widened to long for the comparison, so the stored -1 never matches
        // any row.
        if(selectedPosition==position){
            AppUtils.tintRelativeLayout(holder.solidBackground, Color.TRANSPARENT);
            AppUtils.tintRelativeLayout(holder.strokeBackground, colorPrimaryDark);

        }else{
            AppUtils.tintRelativeLayout(holder.solidBackground, Color.WHITE);
            AppUtils.tintRelativeLayout(holder.strokeBackground, Color.TRANSPARENT);

       }
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        int iconId;
        if (mode == 1) {
            // The drawable is resolved by name at runtime, so a name with no matching drawable in
            // the app package is not caught at compile time.
            iconId  = context.getResources().getIdentifier("@drawable/" + iconNames[position], null, context.getPackageName());
        } else {
            iconId  = context.getResources().getIdentifier("@drawable/" + iconNames[position], null, context.getPackageName());
        }
        holder.iconView.setImageResource(iconId);
        // The listener captures the position at bind time. This holds because the list is fixed
        // and every tap rebinds all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before notifyDataSetChanged so that the rebind sees the new selection and
                // moves the highlight.
                selectedPosition = position;
                if (mode == 1) {
                    listener.onValueSelected(iconNames[position]);
                } else {
                    listener.onValueSelected(iconNames[position]);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_categories, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Same lookup as the constructor, but category must not be null here, because replace is
     * called on it directly. An unknown name gives -1, and no row is highlighted.
     */
    public void selectCategory(String category) {
        selectedPosition = Arrays.asList(iconNames).indexOf(category.replace("@drawable/", ""));
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Always equal to the sixteen entries of iconNames.
        return iconNames.length;
    }

    /**
     * Looks up the four child views of list_item_categories once, so binding does not search the
     * view tree again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private ImageView iconView;
        private RelativeLayout strokeBackground;
        private RelativeLayout solidBackground;
        private View itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iv_category);
            labelView = itemView.findViewById(R.id.tv_category);
            strokeBackground = itemView.findViewById(R.id.rl_background_stroke);
            solidBackground = itemView.findViewById(R.id.rl_background_solid);
        }

    }

}
