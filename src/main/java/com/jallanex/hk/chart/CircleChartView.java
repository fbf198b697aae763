/*
 * setData fills in missing icons, has PercentageCalculator turn the models into ChartSlices, gives
 * each a start angle and sweep, and stacks one full-size ChartView per slice. startAnimation,
 * onLayout and the pendingAnimation flag work together so an animation asked for before the first
 * layout still runs once the view has a size. selectAt maps a tap's angle back to a slice and
 * keeps selectedIndex so the lifted slice can be shrunk later.
 */
package com.jallanex.hk.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.ui.chart.listener.SelectionListener;
import com.jallanex.hk.ui.chart.util.GenColorException;
import com.jallanex.hk.ui.chart.util.PercentageCalculator;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring (donut) chart of category shares: one ChartView per slice, stacked, the ring starting at
 * 12 o'clock and going clockwise. Slices fade in one after another when the animation starts.
 * A tap on a slice reports its index and lifts it.
 */
public class CircleChartView extends FrameLayout
{
    /**
     * startAnimation staggers the slices by two thirds of this, 200 ms.
     */
    private static final long DURATION = 300;
    private static final int BASE_COLOR = Color.parseColor("#1E88E5");

    private final ArrayList<ChartView> pieces = new ArrayList<>();
    private ArrayList<ChartSlice> slices = new ArrayList<>();
    private SelectionListener selectionListener;
    private boolean startAnimationOnLoad;
    private boolean pendingAnimation;
    private int selectedIndex = -1;

    public CircleChartView(Context context)
    {
        this(context, null);
    }

    public CircleChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * models and categories go by the same index (PieLabel labels a category with id -1 "Other").
     */
    public void setData(ArrayList<ChartViewModel> models, List<Hkb_category> categories)
    {
        // Old pieces go first, so calling setData again replaces the chart instead of stacking a
        // second one over it.
        removeAllViews();
        pieces.clear();
        selectedIndex = -1;
        ArrayList<ChartViewModel> drawable = new ArrayList<>();
        for (int i = 0; i < models.size(); i++)
        {
            ChartViewModel model = models.get(i);
            // BitmapFactory cannot decode shape/vector icons: draw those into a bitmap instead
            if (model.getBitmap() == null)
            {
                // A model with no matching category gets a null icon name; renderIcon then returns
                // a transparent bitmap if the drawable id comes back 0.
                String icon = i < categories.size() ? categories.get(i).getBox_icon() : null;
                model = new ChartViewModel(model.getTitle(), model.getValue(), model.getColor(), renderIcon(icon));
            }
            drawable.add(model);
        }
        try
        {
            slices = PercentageCalculator.calculatePercentages(drawable, BASE_COLOR);
        }
        catch (GenColorException e)
        {
            // A colour failure leaves the chart empty: getSliceCount returns 0 and touches get
            // default handling.
            slices = new ArrayList<>();
        }
        double total = 0;
        for (ChartSlice slice : slices)
        {
            total += slice.getValue();
        }
        // -90 is 12 o'clock in canvas degrees. Sweeps are scaled by the sum of the values, so
        // values 50, 30, 20 give slices -90 to 90, 90 to 198 and 198 to 270, filling the ring even
        // if the shares do not add to exactly 100.
        float start = -90f;
        for (ChartSlice slice : slices)
        {
            // An all-zero total gives every slice a zero sweep instead of dividing by zero.
            float sweep = total > 0 ? (float) (slice.getValue() / total * 360.0) : 0f;
            slice.set_startAngle(start);
            slice.set_angle(sweep);
            start += sweep;
        }
        ChartStyle style = new ChartStyle(dp(24), dp(11), dp(24), true);
        for (int i = 0; i < slices.size(); i++)
        {
            ChartView piece = new ChartView(getContext(), DURATION);
            piece.setData(i, slices, style, categories);
            // Hidden pieces wait for startAnimation to reveal them; otherwise they show at once.
            piece.setVisibility(startAnimationOnLoad ? INVISIBLE : VISIBLE);
            pieces.add(piece);
            addView(piece, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (startAnimationOnLoad)
        {
            startAnimation();
        }
    }

    /**
     * Shows the slices one after another, each a third of the way into the previous one's
     * animation; waits for the first layout when the view has no size yet.
     */
    public void startAnimation()
    {
        // Before the first layout there is no size, so the flag makes onLayout start it later.
        if (getWidth() == 0 || getHeight() == 0)
        {
            pendingAnimation = true;
            return;
        }
        pendingAnimation = false;
        for (int i = 0; i < pieces.size(); i++)
        {
            final ChartView piece = pieces.get(i);
            piece.setVisibility(INVISIBLE);
            // Integer arithmetic: piece i waits i * 600 / 3 ms, so 0, 200, 400 ms for the first
            // three.
            piece.handler.postDelayed(piece::onReady, i * (DURATION * 2) / 3);
        }
    }

    /**
     * true: data set later animates in by itself; false: it shows at once.
     */
    public void setStartAnimationOnLoad(boolean startAnimationOnLoad)
    {
        this.startAnimationOnLoad = startAnimationOnLoad;
    }

    public void setOnItemChartSelectListener(SelectionListener listener)
    {
        this.selectionListener = listener;
    }

    public int getSliceCount()
    {
        return slices.size();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Posting runs startAnimation after this layout pass rather than inside it.
        if (pendingAnimation && right > left && bottom > top)
        {
            post(this::startAnimation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (slices.isEmpty())
        {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            selectAt(event.getX(), event.getY());
        }
        // Consuming ACTION_DOWN too is what makes the view receive the ACTION_UP that selects.
        return true;
    }

    private void selectAt(float x, float y)
    {
        // atan2 gives -180 to 180 with 0 at 3 o'clock and y growing downward, as on the canvas;
        // shifting values below -90 by 360 yields -90 to 270, the range the slices cover.
        // Upper-left, -135, becomes 225.
        float angle = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        if (angle < -90f)
        {
            angle += 360f;
        }
        for (int i = 0; i < slices.size(); i++)
        {
            ChartSlice slice = slices.get(i);
            // Half-open test: a tap on a boundary goes to the later slice; a tap hitting no slice
            // changes nothing.
            if (angle >= slice.get_startAngle() && angle < slice.get_startAngle() + slice.get_angle())
            {
                if (selectedIndex >= 0 && selectedIndex < pieces.size())
                {
                    pieces.get(selectedIndex).shrinkAnimate();
                }
                selectedIndex = i;
                // bringToFront changes only the child drawing order; the pieces list and its
                // indexes stay as they were.
                pieces.get(i).bringToFront();
                pieces.get(i).growAnimate();
                if (selectionListener != null)
                {
                    selectionListener.onIndexChanged(i);
                }
                return;
            }
        }
    }

    private Bitmap renderIcon(String name)
    {
        int size = (int) dp(24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int id = AppUtils.getDrawableId(name, getContext());
        Drawable icon = id != 0 ? ContextCompat.getDrawable(getContext(), id) : null;
        if (icon != null)
        {
            icon.setBounds(0, 0, size, size);
            icon.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private float dp(float value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
