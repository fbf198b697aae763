package com.jallanex.hk.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Geometry and paints shared by the pieces of a ring chart. After setSize, computeLayout puts the
 * centre in the middle of the view; innerSize is the radius where leader lines end (icons and
 * labels sit beyond it), the ring is drawn at ringRadius with a thickness of innerSize / 2.
 */
public abstract class ChartRenderer
{
    protected ChartStyle style;
    protected Paint paint;
    protected Paint strokePaint;
    protected Paint shadowPaint;
    protected RectF outerBounds;
    protected RectF innerBounds;
    protected float centerX;
    protected float centerY;
    protected float iconCenterRadius;
    protected float ringRadius;
    protected float innerSize;
    protected float startAngle;
    private int width;
    private int height;

    public ChartRenderer(ChartStyle style)
    {
        this.style = style;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void computeLayout()
    {
        centerX = width / 2f;
        centerY = height / 2f;
        float half = Math.min(width, height) / 2f;
        // room outside the ring for the icon and, beyond it, the percentage label
        innerSize = Math.max(half - style.getIconSize() - style.getLabelTextSize() * 2 - 10, 1f);
        ringRadius = innerSize * 0.6f;
        iconCenterRadius = innerSize + style.getIconSize() / 2;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(innerSize / 2);
        outerBounds = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);

        float shadowWidth = innerSize / 12;
        float shadowRadius = ringRadius - innerSize / 4 + shadowWidth / 2;
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowWidth);
        shadowPaint.setColor(Color.parseColor("#33000000"));
        innerBounds = new RectF(centerX - shadowRadius, centerY - shadowRadius, centerX + shadowRadius, centerY + shadowRadius);
    }
}
