/*
 * Lists chart legend rows, one per category, each showing the absolute balance formatted by
 * AppUtils, the category title and a tinted colour swatch. The row at selectedPosition is drawn in
 * bold Montserrat and the rest in regular Montserrat. The swatch colour is parsed from the
 * category's box colour string: black is used when that string is null, and the colors array
 * supplies the colour when parsing throws. Rows are inflated from list_item_chart_legends and
 * filled by position from items.
 */
package com.jallanex.hk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartLegendAdapter
        extends RecyclerView.Adapter<ChartLegendAdapter.ChartLegendViewHolder> {

    private List<Hkb_category> items;
    private List<Float> percentages;
    private Context context;
    private int[] colors;
    /**
     * Keeps Java's default of 0, so the first row is the one drawn bold.
     */
    private int selectedPosition;

    public ChartLegendAdapter(Context context, List<Hkb_category> items,
                              List<Float> percentages, int[] colors,
                              ArrayList<Integer> sortedColors) {
        this.context = context;
        this.items = items;
        this.percentages = percentages;
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(ChartLegendViewHolder holder, int position) {
        // Preferences are read on each bind to get the format limit passed to the amount
        // formatter.
        final AppPreferences app = new AppPreferences(context);
        holder.amountView.setText(
                AppUtils.formatAmountWithCurrency(
                        Math.abs(items.get(position).getBalance_amount()),
                        app.getFormatLimit().intValue(),
                        false
                )
        );
        holder.legendNameView.setText(items.get(position).getTitile());
        // Black is the starting colour, used as-is when the category has no box colour.
        int color = Color.BLACK;
        try {
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException for unknown strings, which sends control to the catch
            // below.
            color = items.get(position).getBox_color() != null ?
                    Color.parseColor(items.get(position).getBox_color()) :
                    Color.BLACK;
            holder.colorView.setColorFilter(color);
        } catch (Exception e) {
            // colors needs an entry at every position, because an ArrayIndexOutOfBoundsException
            // raised here is not caught.
            holder.colorView.setColorFilter(colors[position]);
        }

        // Both branches set both typefaces so a recycled holder loses bold text from its previous
        // row; each typeface is loaded from assets on every bind.
        if (position == selectedPosition) {
            holder.legendNameView.setTypeface(
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/Montserrat-Bold.ttf"));
            holder.amountView.setTypeface(
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/Montserrat-Bold.ttf"));
        } else {
            holder.legendNameView.setTypeface(
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/Montserrat-Regular.ttf"));
            holder.amountView.setTypeface(
                    Typeface.createFromAsset(context.getAssets(),
                            "fonts/Montserrat-Regular.ttf"));
        }
    }

    @Override
    public ChartLegendViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_chart_legends,
                        parent,
                        false);
        return new ChartLegendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChartLegendViewHolder
            extends RecyclerView.ViewHolder {

        private final ImageView colorView;
        private TextView legendNameView;
        private TextView amountView;
        private TextView currencyView;

        public ChartLegendViewHolder(View view) {
            super(view);
            legendNameView = view.findViewById(R.id.tv_legend_name);
            amountView = view.findViewById(R.id.tv_amount);
            currencyView = view.findViewById(R.id.tv_currency);
            colorView = view.findViewById(R.id.iv_color);
        }
    }
}
