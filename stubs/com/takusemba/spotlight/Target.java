// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// one step of the tour: the view it points at, the shape cut out there, the overlay view shown and its listener.
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class Target {
    final View anchorView;
    final Shape shape;
    final View overlay;
    final OnTargetListener listener;

    Target(View anchorView, Shape shape, View overlay, OnTargetListener listener) {
        this.anchorView = anchorView;
        this.shape = shape;
        this.overlay = overlay;
        this.listener = listener;
    }

    /** The centre of the anchor view in window coordinates. */
    PointF anchor() {
        if (anchorView == null) return new PointF();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        return new PointF(location[0] + anchorView.getWidth() / 2f, location[1] + anchorView.getHeight() / 2f);
    }

    public static class Builder {
        private View anchorView;
        private Shape shape = new Circle(100f, 0, null);
        private View overlay;
        private OnTargetListener listener;

        public Builder setAnchor(View view) {
            this.anchorView = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setOnTargetListener(OnTargetListener listener) {
            this.listener = listener;
            return this;
        }

        public Target build() {
            return new Target(anchorView, shape, overlay, listener);
        }
    }
}
