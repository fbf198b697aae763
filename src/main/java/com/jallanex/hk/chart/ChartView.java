/*
 * Draws one pie slice through a PieLabel and animates the view's entry and emphasis. setData must
 * run before the first layout, because onSizeChanged and onDraw both use the label it creates. On
 * each size change, the label gets the new size and is laid out, and the resulting ring radii and
 * icon half-angle go to any SizeChangedListener. The entrance animation scales the view up from
 * half size and fades it in. Shortly after it starts, an attached observer's onReady is called, so
 * views that observe one another can start their entrances in sequence.
 */
package com.jallanex.hk.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.jallanex.hk.c.database.Hkb_category;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View implements OnAnimationReady
{
    public Handler handler = new Handler();
    private PieLabel label;
    private AnimationSet animationSet = new AnimationSet(true);
    private SizeChangedListener sizeListener;
    public long duration;

    public ChartView(Context context, long duration)
    {
        super(context);
        this.duration = duration;

        // The entrance runs for twice the given duration, so a duration of 300 gives 600 ms.
        animationSet.setDuration(duration * 2);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // Scales from 0.5 to 1 on both axes about the view's centre, so it grows from the middle.
        animationSet.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animationSet.addAnimation(new AlphaAnimation(0, 1f));


    }

    @Override
    public void onReady()
    {
        // The view is made visible first so that the started animation can be seen.
        setVisibility(VISIBLE);
        startAnimation(animationSet);
    }


    public void growAnimate()
    {
        // Enlarges the view to 115% over one duration; shrinkAnimate animates back to 100%.
        this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(duration).scaleX(1.15f).scaleY(1.15f);
    }

    public void setData(int index, ArrayList<ChartSlice> slices, ChartStyle style, List<Hkb_category> categories)
    {
        // Each call builds a fresh label, so styling and layout from an earlier call are dropped.
        this.label = new PieLabel(style);
        this.label.setSlice(index, slices, categories);
    }


    public void shrinkAnimate()
    {
        this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(duration).scaleX(1f).scaleY(1f);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        label.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size has to be set before computeLayout, which positions everything from it.
        label.setSize(w, h);
        label.computeLayout();

        if (sizeListener != null)
        {
            sizeListener.onPositioned(label.getRingInnerRadius(), label.getRingOuterRadius(), label.getIconHalfAngle());
        }
    }

    public void setObserverAnimation(OnAnimationReady observer)
    {
        // This replaces any listener set earlier; only the latest observer is notified.
        animationSet.setAnimationListener(new ObserverAnimationListener(observer));
    }

    public void setOnSizeChangedListener(SizeChangedListener listener)
    {
        sizeListener = listener;
    }

    public interface SizeChangedListener
    {
        void onPositioned(float innerRadius, float outerRadius, float iconHalfAngle);
    }

    private class ObserverAnimationListener implements Animation.AnimationListener
    {
        public OnAnimationReady observer;

        public ObserverAnimationListener(OnAnimationReady observer)
        {
            this.observer = observer;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Integer division of twice the duration by three: with a duration of 300, the
            // observer is told 200 ms after the start, while this entrance still has 400 ms to
            // run.
            handler.postDelayed(new DelayedShow(), (duration * 2) / 3);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }


        class DelayedShow implements Runnable
        {

            @Override
            public void run()
            {
                observer.onReady();
            }
        }
    }
}
