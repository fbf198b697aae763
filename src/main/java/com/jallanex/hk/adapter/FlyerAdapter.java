/*
 * Lists retailers as flyer tiles showing the title, a Glide-loaded image and a flyer count.
 * Tapping a tile opens FlyerDetailFragment on the back stack with the retailer's id and title as
 * its "id" and "name" arguments.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.deals.list.FlyerDetailFragment;
import com.jallanex.hk.c.model.Retailer;

import java.util.List;

public class FlyerAdapter extends RecyclerView.Adapter<FlyerAdapter.FlyerViewHolder> {

    private final List<Retailer> flyers;
    private final Context context;

    public FlyerAdapter(Context context, List<Retailer> flyers){
        this.context = context;
        this.flyers = flyers;
    }

    @Override
    public FlyerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flyer, parent, false);
        return new FlyerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlyerViewHolder holder, int position) {
        // Captured as final so the click uses the retailer bound here rather than a later lookup
        // in the list.
        final Retailer retailer = flyers.get(position);
        holder.flyerName.setText(retailer.getTitle());
        Glide.with(context)
                .load(retailer.getImage())
                .into(holder.flyerImage);
        // The count is joined to a fixed suffix, so 1 reads "1 Flyers" and 3 reads "3 Flyers".
        holder.flyerCount.setText(retailer.getFlyersCount()+" Flyers");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the id and the title are passed on, not the whole retailer.
                bundle.putString("id", retailer.getId());
                bundle.putString("name", retailer.getTitle());
                Fragment fragment = new FlyerDetailFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return flyers.size();
    }

    public class FlyerViewHolder extends RecyclerView.ViewHolder {

        private final TextView flyerName, flyerCount;
        private final ImageView flyerImage;

        /**
         * Resolves the image and both text views once per holder for reuse on every bind.
         */
        public FlyerViewHolder(View itemView) {
            super(itemView);
            flyerImage = (ImageView) itemView.findViewById(R.id.iv_flyer_image);
            flyerName = (TextView) itemView.findViewById(R.id.tv_flyer_name);
            flyerCount = (TextView) itemView.findViewById(R.id.tv_flyer_count);
        }
    }
}
