// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// dims the activity, cuts the current target's shape out around its anchor and shows that target's overlay;
// next() moves on, finish() (or running past the last target) removes it, each reporting to its listeners.
package com.takusemba.spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class Spotlight {
    private final Activity activity;
    private final List<Target> targets;
    private final int backgroundColor;
    private final OnSpotlightListener listener;
    private SpotlightView view;
    private int current = -1;

    private Spotlight(Activity activity, List<Target> targets, int backgroundColor, OnSpotlightListener listener) {
        this.activity = activity;
        this.targets = targets;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
    }

    /**
     * Shows the dimmed layer and the first target at once, with no fade-in; Spotlight 2.x animates
     * this over the builder's duration, which this stub has no setter for.
     */
    public void start() {
        if (view != null) return;
        view = new SpotlightView(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onStarted();
        show(0);
    }

    public void next() {
        show(current + 1);
    }

    /**
     * Removes the layer at once, where the library fades it out before calling onEnded.
     */
    public void finish() {
        if (view == null) return;
        endCurrent();
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        if (listener != null) listener.onEnded();
    }

    private void show(int index) {
        if (view == null) return;
        if (index >= targets.size()) {
            finish();
            return;
        }
        endCurrent();
        current = index;
        Target target = targets.get(index);
        if (target.overlay != null) {
            if (target.overlay.getParent() != null) ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
            view.addView(target.overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.invalidate();
        if (target.listener != null) target.listener.onStarted();
    }

    private void endCurrent() {
        if (current < 0 || current >= targets.size()) return;
        Target target = targets.get(current);
        view.removeAllViews();
        current = -1;
        if (target.listener != null) target.listener.onEnded();
    }

    private class SpotlightView extends FrameLayout {
        private final Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            if (current >= 0 && current < targets.size()) {
                Target target = targets.get(current);
                int[] origin = new int[2];
                getLocationInWindow(origin);
                android.graphics.PointF point = target.anchor();
                point.offset(-origin[0], -origin[1]);
                target.shape.draw(canvas, point, hole);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private List<Target> targets = new ArrayList<>();
        private int backgroundColor = Color.argb(200, 0, 0, 0);
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<? extends Target> targets) {
            this.targets = new ArrayList<>(targets);
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            this.backgroundColor = activity.getResources().getColor(colorRes, activity.getTheme());
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, targets, backgroundColor, listener);
        }
    }
}
