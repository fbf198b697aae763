/*
 * Shows categories as quarter-screen-wide tiles in a RecyclerView and tracks one selected category
 * by id. onCreateViewHolder builds a category tile, or a "View All" tile for view type 1, and also
 * builds the Glide options. onBindViewHolder normalises the icon name and passes category tiles to
 * bindCategory, which styles each tile as selected or not and installs its click handler. A tap
 * stores the new id, title and parent id, reports the choice to the listener and to
 * TransactionActivity's static transactionListener, and redraws the old and new tiles.
 * setSelectedId changes the selection from outside, and getParentId, getSelectedTitle and
 * findSelectedIndex read back the state that binds and taps leave behind.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment2.ChooseCategoryFragment;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Hkb_category> categories;
    private Context context;
    /**
     * Id of the selected category. A tile is drawn as selected whenever its category id equals
     * this value, so selection follows the data rather than the holder. It is 0 until set by a tap
     * or by setSelectedId.
     */
    private long selectedId;
    private OnValueListener listener;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private int selectedIndex;
    private long parentId;
    /**
     * Adapter position of the tile last drawn or tapped as selected, with -1 meaning none yet. The
     * click handler redraws this position so the previous selection loses its highlight.
     */
    private int selectedPosition = -1;
    private String selectedTitle;
    /**
     * Every category holder bound so far, each added only once because of the contains check in
     * bindCategory.
     */
    private List<CategoryViewHolder> viewHolders = new ArrayList<>();
    private boolean showAll;

    public CategoryAdapter(Context context, List<Hkb_category> categories, OnValueListener
        listener, final boolean showAll) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.showAll = showAll;
    }

    /**
     * Styles one tile and wires its tap. Both branches load the same icon with Glide; they differ
     * only in background tint, stroke colour, elevation and text colour.
     */
    private void bindCategory(final Hkb_category category, final CategoryViewHolder viewHolder, final int position) {

        int activeColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        // The stroke is first tinted to the active colour, and the unselected branch below then
        // overrides it with white.
        AppUtils.tintRelativeLayout(viewHolder.strokeBackground, activeColor);
        if (!viewHolders.contains(viewHolder)) {
            viewHolders.add(viewHolder);
        }
        context.getResources().getIdentifier(category.getBox_icon(), null, context.getPackageName());
        viewHolder.label.setText(category.getTitile());

        // Selection is decided by comparing ids, so after setSelectedId or a tap every rebind
        // works out again which tile is highlighted.
        if (selectedId == categories.get(position).getId()) {
            AppUtils.tintRelativeLayout(viewHolder.solidBackground, Color.TRANSPARENT);
            AppUtils.tintRelativeLayout(viewHolder.strokeBackground, activeColor);
            // Binding the selected tile refreshes the title and parent id that getSelectedTitle
            // and getParentId return, even when nothing was tapped.
            selectedTitle = category.getTitile();
            parentId = category.getParentid();
            Log.d("parent_cat_adapter)", String.valueOf(parentId));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                viewHolder.mainLayout.setElevation(50);

            com.bumptech.glide.Glide.with(context).load(AppUtils.getDrawableId(category.getBox_icon(), context)).apply(requestOptions.placeholder(R.drawable.category)).into(viewHolder.icon);
            viewHolder.label.setTextColor(Color.BLACK);
            // Every selected bind records the position, so it stays current after clicks and
            // after setSelectedId.
            selectedPosition = position;
        } else {
            // Unselected tiles get a white fill and a white stroke, which hides the border, and
            // they lie flat with elevation 0.
            AppUtils.tintRelativeLayout(viewHolder.solidBackground, Color.WHITE);
            AppUtils.tintRelativeLayout(viewHolder.strokeBackground, ContextCompat.getColor(context, R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                viewHolder.mainLayout.setElevation(0);
            com.bumptech.glide.Glide.with(context).load(AppUtils.getDrawableId(category.getBox_icon(), context)).apply(requestOptions.placeholder(R.drawable.category)).into(viewHolder.icon);
            viewHolder.label.setTextColor(ContextCompat.getColor(context, R.color.hk_black));
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All selection state is updated before the notify calls, so the rebind of this
                // position sees the new selectedId and draws the tile highlighted.
                selectedIndex = position;
                selectedId = categories.get(position).getId();
                selectedTitle = category.getTitile();
                parentId = category.getParentid();
                Log.d("parent_cat_adapter)", String.valueOf(parentId));
                listener.onValueSelected(category.getId(), category.getBox_icon(), category.getBox_color());
                // Redraws the tapped tile and the previously selected one before selectedPosition
                // is overwritten. For example, moving from position 2 to 5 rebinds 5 as selected
                // and 2 as plain; tapping the tile that is already selected rebinds it twice.
                notifyItemChanged(position);
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                // Passes the title, id and new position to the activity's static listener, after
                // the adapter's own listener has been told.
                TransactionActivity.transactionListener.onCategorySelected(category.getTitile(), category.getId(), selectedPosition);
            }
        });

    }

    public long getParentId() {
        return parentId;
    }

    /**
     * Scans the list in order for the position of selectedId. Returns 0 when no category matches,
     * which cannot be told apart from a match at the first position.
     */
    public int findSelectedIndex() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == selectedId)
                return i;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (!showAll) {
            return categories.size();
        } else {
            return categories.size();
        }
    }

    /**
     * Width in pixels of the default display, used to size the tiles.
     */
    public int getScreenWidth() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the position one past the last category; every position inside the list
        // gets type 2.
        return (position == categories.size()) ? 1 : 2;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    /**
     * Changes the selection from outside and rebinds all items, so the old highlight clears and
     * the new one appears.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final Hkb_category category = categories.get(position);
            // Adds the "@drawable/" prefix to a bare icon name on the category object itself. The
            // contains check stops a later bind from adding it twice, so "food" becomes
            // "@drawable/food" and stays that way.
            if (!category.getBox_icon().contains("@drawable")) {
                category.setBox_icon("@drawable/" + category.getBox_icon());
            }

            if (showAll) {
                bindCategory(category, viewHolder, position);
            } else
                bindCategory(category, viewHolder, position);

        } else if (holder instanceof ViewAllViewHolder) {
            ViewAllViewHolder viewAllViewHolder = (ViewAllViewHolder) holder;
            viewAllViewHolder.label.setText("View All");
            viewAllViewHolder.icon.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
            AppUtils.tintRelativeLayout(viewAllViewHolder.strokeBackground, ContextCompat.getColor(context, R.color.colorPrimaryDark));
            AppUtils.tintRelativeLayout(viewAllViewHolder.solidBackground, Color.TRANSPARENT);
            viewAllViewHolder.icon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_ATOP);

            viewAllViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.openFragment(new ChooseCategoryFragment());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recreated each time a holder is made. bindCategory applies its placeholder, which works
        // because RecyclerView creates a holder before binding it.
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_categories, parent, false);
            // Each category tile takes a quarter of the screen width; on a 1080-pixel screen that
            // is 270 pixels, so four tiles fit across.
            int actualWidth = (getScreenWidth() / 4);

            view.getLayoutParams().width = actualWidth;
            return new CategoryViewHolder(view);
        } else {
            // The "View All" tile reuses the category layout at its own layout width, and a tap on
            // it opens ChooseCategoryFragment.
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_categories, parent, false);

            return new ViewAllViewHolder(view);
        }
    }

    /**
     * Holds the tile's icon, label, the stroke and fill layouts that get tinted, and the layout
     * whose elevation marks the selection.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private View rootView;
        private RelativeLayout strokeBackground;
        private RelativeLayout solidBackground;
        private final RelativeLayout mainLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            final LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_category);
            label = (TextView) itemView.findViewById(R.id.tv_category);
            strokeBackground = (RelativeLayout) itemView.findViewById(R.id.rl_background_stroke);
            solidBackground = (RelativeLayout) itemView.findViewById(R.id.rl_background_solid);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }

    public class ViewAllViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView icon;
        private TextView label;
        private RelativeLayout strokeBackground;
        private RelativeLayout solidBackground;

        public ViewAllViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_category);
            label = (TextView) itemView.findViewById(R.id.tv_category);
            strokeBackground = (RelativeLayout) itemView.findViewById(R.id.rl_background_stroke);
            solidBackground = (RelativeLayout) itemView.findViewById(R.id.rl_background_solid);
        }
    }
}
