// Stand-in for Spotlight 2.x (com.takusemba.spotlight), which no registry here serves:
// the outline cut out of the dimmed background around a target's anchor.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    void draw(Canvas canvas, PointF point, Paint paint);
}
