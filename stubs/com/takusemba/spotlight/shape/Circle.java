// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// a circle of the given radius (duration and interpolator are kept for the caller, nothing animates).
package com.takusemba.spotlight.shape;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Circle implements Shape {
    private final float radius;

    public Circle(float radius, long duration, TimeInterpolator interpolator) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, Paint paint) {
        canvas.drawCircle(point.x, point.y, radius, paint);
    }
}
