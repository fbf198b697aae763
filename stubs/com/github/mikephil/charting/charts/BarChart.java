// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
// a View that draws the bars of its BarData with Canvas: value axis from the axis minimum (or 0) up to the
// tallest bar plus the left axis' top space, one label per bar position on the x axis, each bar's value
// above it, and the data sets' labels as a legend. Zooming and touch are not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.ChartParts;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    /**
     * The description is never drawn here, while the library writes enabled description text in
     * the chart's lower right corner.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    /**
     * Only the left axis's minimum and top space are read. No y-axis labels or grid lines are
     * drawn, whereas the library draws both axes by default.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /** Shadows, grid background, zoom, scaling and touch are not offered by this chart. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored here: the library stops writing values once more entries than this count are
     * visible, but here values are always written when enabled.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data leaves the view blank, while the library writes its no-data text when
        // the data is null.
        if (data == null || data.getDataSetCount() == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float text = 10f * density;
        float legendHeight = ChartParts.isEnabled(legend) ? text * 2 : 0;
        float axisHeight = ChartParts.drawsLabels(xAxis) ? text * 1.6f : 0;
        RectF area = new RectF(getPaddingLeft() + text, getPaddingTop() + text * 1.5f,
                getWidth() - getPaddingRight() - text, getHeight() - getPaddingBottom() - legendHeight - axisHeight);
        if (area.width() <= 0 || area.height() <= 0) return;
        viewPortHandler.set(area);

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f, yMin = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (BarEntry e : data.getDataSetByIndex(i).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
                yMin = Math.min(yMin, e.getY());
            }
        }
        if (xMin > xMax) return;
        Float minimum = ChartParts.axisMinimum(axisLeft);
        if (minimum != null) yMin = minimum;
        yMax = yMax + (yMax - yMin) * ChartParts.spaceTop(axisLeft) / 100f;
        if (yMax <= yMin) yMax = yMin + 1f;
        float xFrom = xMin - 0.5f, xSpan = xMax - xMin + 1f;
        boolean horizontal = isHorizontal();

        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            int index = 0;
            for (BarEntry e : set.getValues()) {
                float c = (e.getX() - xFrom) / xSpan, half = data.getBarWidth() / xSpan / 2f;
                float v0 = (0f - yMin) / (yMax - yMin), v1 = (e.getY() - yMin) / (yMax - yMin);
                RectF bar = horizontal
                        ? new RectF(area.left + Math.max(0f, Math.min(v0, v1)) * area.width(), area.bottom - (c + half) * area.height(),
                                    area.left + Math.max(v0, v1) * area.width(), area.bottom - (c - half) * area.height())
                        : new RectF(area.left + (c - half) * area.width(), area.bottom - Math.max(v0, v1) * area.height(),
                                    area.left + (c + half) * area.width(), area.bottom - Math.max(0f, Math.min(v0, v1)) * area.height());
                paint.setColor(set.getColor(index++));
                canvas.drawRect(bar, paint);
                if (data.isDrawValuesEnabled()) {
                    String label = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(e.getY(), e, i, viewPortHandler)
                            : String.valueOf(e.getY());
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(data.getValueTextSize() * density);
                    if (horizontal) canvas.drawText(label, bar.right + text * 1.5f, bar.centerY() + text / 3, paint);
                    else canvas.drawText(label, bar.centerX(), drawValueAboveBar ? bar.top - text / 3 : bar.top + text, paint);
                    paint.setTextSize(text);
                }
                // The x axis position is ignored: labels always sit under the bars, or at the left
                // edge for a horizontal chart. The library places them by setPosition, which
                // defaults to TOP.
                if (ChartParts.drawsLabels(xAxis)) {
                    paint.setColor(Color.GRAY);
                    String label = ChartParts.label(xAxis, e.getX());
                    if (horizontal) canvas.drawText(label, area.left + text, bar.centerY() + text / 3, paint);
                    else canvas.drawText(label, bar.centerX(), area.bottom + text * 1.2f, paint);
                }
            }
        }
        if (legendHeight > 0) {
            float x = area.left, y = getHeight() - getPaddingBottom() - text / 2;
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < data.getDataSetCount(); i++) {
                BarDataSet set = data.getDataSetByIndex(i);
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - text, x + text, y, paint);
                paint.setColor(Color.DKGRAY);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x + text * 1.4f, y, paint);
                x += text * 2.4f + paint.measureText(label);
            }
        }
    }
}
