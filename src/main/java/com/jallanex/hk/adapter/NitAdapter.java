/*
 * Shows investment plans in a RecyclerView. Each row has the plan content rendered from HTML, an
 * image loaded by Glide, and a view-more link that opens NitDetailsFragment with the plan's id,
 * title and content.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.i.investment.InvestmentPlan;
import com.jallanex.hk.c.fragment2.NitDetailsFragment;

import java.util.List;

public class NitAdapter extends RecyclerView.Adapter<NitAdapter.NitHolder> {

    private Context context;
    private List<InvestmentPlan> nits;

    public NitAdapter(Context context, List<InvestmentPlan> nits) {
        this.context = context;
        this.nits = nits;
    }

    @Override
    public NitHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nit_list_item, parent, false);
        return new NitHolder(view);
    }

    @Override
    public void onBindViewHolder(final NitHolder holder, final int position) {
        final InvestmentPlan plan = nits.get(position);
        // From API level 24 the mode-taking fromHtml is used in compact mode. Older levels have
        // only the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            holder.contentText.setText(Html.fromHtml(plan.getAttributes().getContent(), Html.FROM_HTML_MODE_COMPACT));
        else
            holder.contentText.setText(Html.fromHtml(plan.getAttributes().getContent()));
        // The subtitle attribute is the image source handed to Glide, and DATA caching keeps the
        // fetched source data on disk. Without a subtitle, the local investments drawable is set
        // instead, which also replaces any image a recycled holder still shows.
        if (plan.getAttributes().getSubtitle() != null) {
            RequestBuilder<Drawable> gb = Glide.with(context).asDrawable();
            gb.load(plan.getAttributes().getSubtitle());
            gb.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(holder.image);
        } else
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.investments));

        holder.viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment nitDetailsFragment = new NitDetailsFragment();
                Bundle info = new Bundle();
                // The detail screen receives the plan id, title and raw HTML content under the
                // nicDetails keys.
                info.putLong("nicDetails_id", plan.getId());
                info.putString("nicDetails_title", plan.getAttributes().getTitle());
                info.putString("nicDetails_content", plan.getAttributes().getContent());
                nitDetailsFragment.setArguments(info);
                BaseActivity.replaceWithBackStack(nitDetailsFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per plan.
        return nits.size();
    }

    public class NitHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView viewMore;
        private ImageView image;

        public NitHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.nit_text);
            viewMore = (TextView) itemView.findViewById(R.id.viewmore);
            image = (ImageView) itemView.findViewById(R.id.nit_image);
        }
    }

}
