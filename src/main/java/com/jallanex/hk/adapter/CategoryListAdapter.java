/*
 * Lists categories with an icon, a name and an eye icon that toggles whether the category is
 * active. Tapping the eye flips the active flag on the category object, marks it unsynced and
 * saves it through BackendSync.saveCategory. The icon changes only when the save succeeds; a
 * failure restores the old active and sync values and shows the error as a toast. Tapping a row
 * whose category has a parent opens AddCategoryFragment with the category passed as JSON.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.fragment2.AddCategoryFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryListViewHolder> {
    private Context context;
    private List<Hkb_category> categories;
    /**
     * Built in onCreateViewHolder and reused by every bind, giving centre-cropped icons with a
     * placeholder.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions;

    public CategoryListAdapter(Context context, List<Hkb_category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(final CategoryListAdapter.CategoryListViewHolder holder, int position) {
        final Hkb_category category = categories.get(position);
        // Created on each bind and captured by the eye click handler, which passes it to
        // BackendSync.saveCategory.
        final AppPreferences prefs = new AppPreferences(context);
        // The icon resource is set directly first, and then Glide loads the same resource into the
        // view with the category placeholder.
        holder.icon.setImageResource(AppUtils.getDrawableId(category.getBox_icon(), context));
        com.bumptech.glide.Glide.with(context).load(AppUtils.getDrawableId(category.getBox_icon(), context)).apply(requestOptions.placeholder(R.drawable.category)).into(holder.icon);
        holder.name.setText(category.getTitile());

        // An active value of 1 shows an open eye in the primary dark colour; any other value shows
        // a crossed-out eye in black.
        if (category.getActive() == 1) {
            holder.visibilityIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.visibilityIcon.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
        } else {
            holder.visibilityIcon.setColorFilter(ContextCompat.getColor(context, R.color.hk_black), android.graphics.PorterDuff.Mode.SRC_IN);
            holder.visibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
        }

        holder.visibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the current active value from the category object, not the value
                // seen at bind time, so repeated taps toggle back and forth.
                if (category.getActive() == 1) {
                    category.setActive(0);

                    // The previous sync value is kept so it can be passed to the save call and put
                    // back if the save fails. The category itself is set to sync 0 before saving.
                    final int sync = category.getSync();
                    category.setSync(0);
                    BackendSync.saveCategory(category, prefs, true, sync,
                        new ArrayProvider() {
                            @Override
                            public <T> T[] onSuccess(T result) {
                                // After a successful hide the eye is tinted gray, not the black
                                // used at bind time, until the row is bound again.
                                holder.visibilityIcon.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
                                holder.visibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                                return null;
                            }

                            // On error the icon stays as it was, and the category object gets
                            // its previous active and sync values back.
                            @Override
                            public void onError(String error) {
                                category.setActive(1);
                                category.setSync(sync);
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                } else {
                    // Showing a hidden category mirrors the hide path: active becomes 1 and sync
                    // becomes 0, and an error sets active back to 0 with the old sync value.
                    category.setActive(1);
                    final int sync = category.getSync();
                    category.setSync(0);
                    BackendSync.saveCategory(category, prefs, true, sync,
                        new ArrayProvider() {
                            @Override
                            public <T> T[] onSuccess(T result) {
                                holder.visibilityIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                                holder.visibilityIcon.setImageResource(R.drawable.ic_remove_red_eye_black_24dp);
                                return null;
                            }

                            @Override
                            public void onError(String error) {
                                category.setActive(0);
                                category.setSync(sync);
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only categories with a non-zero parent id open the edit screen; taps on
                // top-level categories do nothing.
                if (category.getParentid() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("is_expense", category.getIs_expense());
                    // The category is passed in its Gson JSON form, with its expense flag under
                    // "is_expense".
                    bundle.putString("category", new Gson().toJson(category));
                    Fragment fragment = new AddCategoryFragment();
                    fragment.setArguments(bundle);
                    BaseActivity.openFragment(fragment);
                }
            }
        });
    }

    @Override
    public CategoryListAdapter.CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
            inflate(R.layout.list_item_category, parent, false);
        // Recreated for each holder; binding always comes after creation, so the options exist
        // when onBindViewHolder uses them.
        requestOptions = new com.bumptech.glide.request.RequestOptions().centerCrop();
        return new
            CategoryListAdapter.CategoryListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private final ImageView visibilityIcon;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_category_image);
            name = (TextView) itemView.findViewById(R.id.tv_category_name);
            visibilityIcon = (ImageView) itemView.findViewById(R.id.iv_visible);
        }
    }
}
