/*
 * Builds a three-slice ring in a 400 by 400 view and taps it at points whose angles fall in each
 * slice, checking the index handed to the selection listener. The values 100, 100 and 200 make
 * shares of a 400 total, and each value gets a category with id 1, 2 or 3 in the same order.
 */
package com.jallanex.hk.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jallanex.hk.c.database.Hkb_category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ring starts at 12 o'clock and runs clockwise; a tap picks the slice under its angle. */
@RunWith(RobolectricTestRunner.class)
public class CircleChartViewTest {

    @Test
    public void tapSelectsTheSliceUnderItsAngle() {
        CircleChartView chart = new CircleChartView(RuntimeEnvironment.getApplication());
        ArrayList<ChartViewModel> models = new ArrayList<>();
        List<Hkb_category> categories = new ArrayList<>();
        // shares 25 %, 25 %, 50 %: top-right quarter, bottom-right quarter, left half
        for (float value : new float[]{100, 100, 200}) {
            models.add(new ChartViewModel("c", value, null));
            Hkb_category category = new Hkb_category();
            category.setId((long) categories.size() + 1);
            categories.add(category);
        }
        chart.setData(models, categories);
        // Measuring and laying out at 400 by 400 puts the centre at (200, 200), and the tap points
        // below are chosen around that centre.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        assertEquals(3, chart.getSliceCount());

        // A one-slot array lets the lambda record the picked index.
        int[] picked = {-1};
        chart.setOnItemChartSelectListener(index -> picked[0] = index);
        // The point (300, 100) lies 45 degrees clockwise from 12 o'clock, inside the first slice's
        // 0 to 90 degrees.
        tap(chart, 300, 100);
        assertEquals(0, picked[0]);
        // The point (300, 300) is at 135 degrees, inside the second slice's 90 to 180 degrees.
        tap(chart, 300, 300);
        assertEquals(1, picked[0]);
        // The point (100, 200) is straight left at 270 degrees, inside the third slice's 180 to
        // 360 degrees.
        tap(chart, 100, 200);
        assertEquals(2, picked[0]);
    }

    /**
     * Sends a down event and an up event at the same point and time, so the tap has no movement.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
