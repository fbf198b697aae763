package com.jallanex.hk.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.ui.chart.util.BitmapUtils;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lays out and draws one pie slice: its arc, a leader line, an icon and a percentage label.
 * setSlice must run before computeLayout, because computeLayout measures the label text.
 */
public class PieLabel extends ChartRenderer
{

    private Paint linePaint;
    private float startX;
    private float startY;
    private double labelX;
    private double labelY;
    private float endX;
    private float endY;
    private Rect labelBounds;
    private String label;

    private Bitmap iconBitmap;
    private boolean firstDraw = true;
    private int index;
    private int colorIndex;
    private ChartSlice slice;
    private ArrayList<ChartSlice> slices;
    private double iconY;
    private double iconX;

    public PieLabel(ChartStyle style)
    {
        super(style);
    }

    // Fills x/y signs and the quadrant (1-4) for the angle and returns the angle to use for sin/cos
    private float resolveAngle(int[] startPointAndQuad, float angle)
    {
        // A negative angle takes quadrant 1 and its magnitude, so -30 is treated as 30 with both
        // signs +1.
        if (angle < 0.0F)
        {
            startPointAndQuad[0] = 1;
            startPointAndQuad[1] = 1;
            startPointAndQuad[2] = 1;
            return Math.abs(angle);
        }
        if (angle >= 0.0F && angle < 90.0F)
        {
            startPointAndQuad[0] = 1;
            startPointAndQuad[1] = -1;
            startPointAndQuad[2] = 2;
            return angle;
        }
        // Reached only for 90 up to but not including 180.
        if (!(angle < 90.0F) && !(angle >= 180.0F))
        {
            startPointAndQuad[0] = 1;
            startPointAndQuad[1] = -1;
            startPointAndQuad[2] = 3;
            return angle;
        }
        else
        {
            // Everything from 180 on, and NaN, lands here. For example, 200 becomes 380 with the x
            // sign flipped, in quadrant 4.
            angle += 180F;
            startPointAndQuad[2] = 4;
            startPointAndQuad[1] = 1;
            startPointAndQuad[0] = -1;
            return angle;
        }

    }

    /**
     * Moves the label box outward along the given direction until the chosen corner lies on the
     * circle of radius padding. It then stores the baseline-left point that drawText expects in
     * labelX and labelY.
     */
    private void placeLabel(double sinAngle, double cosAngle, double padding, int xMul, int yMul, int quadrant)
    {
        // Only the x and y offsets are needed here, because the quadrant is passed in separately.
        int[] startPointAndQuad = new int[2];
        // The first step is one label width. With labels off the width is 0, so the first try has
        // error 0 and ends the search at once.
        double distanceStep = labelBounds.width();
        setQuadrantSigns(quadrant, startPointAndQuad);

        // Keyed by signed error, so two tries with an equal error keep only the later point.
        Hashtable<Double, PointF> approachedPoints = new Hashtable<Double, PointF>();
        double minError = Double.MAX_VALUE;

        boolean increaseStep = false;
        float stepDivisor = 2.f;
        double lastStep = distanceStep;

        int maxIters = 50;
        int curIter = 0;
        boolean foundNearest = false;
        double baseX;
        double baseY;

        // Search the distance along the angle at which the label's near corner lies on the padding circle
        do
        {
            curIter++;
            baseX = centerX + xMul * cosAngle * (padding + distanceStep) + startPointAndQuad[0] * (labelBounds.width() / 2);
            baseY = centerY - yMul * sinAngle * (padding + distanceStep) + startPointAndQuad[1] * (labelBounds.height() / 2);
            // Signed distance of the tried corner from the padding circle: positive outside,
            // negative inside.
            double error = Math.sqrt(Math.pow(baseY - centerY, 2) + Math.pow(baseX - centerX, 2)) - padding;
            if ((error > 0.02) || (error < -0.02))
            {
                approachedPoints.put(error, new PointF((float) baseX, (float) baseY));
                if (error < minError)
                    minError = error;

                double nextStep;
                if (error > 0)
                {
                    if (increaseStep)
                    {
                        increaseStep = false;
                        stepDivisor = 2.f;
                    }

                    // Still outside, so try a smaller distance. The divisor goes back to 2 after
                    // an inside try.
                    nextStep = distanceStep / stepDivisor;
                }
                else
                {
                    // Inside, so step back to the previous distance and reduce it by an ever
                    // smaller fraction: 1/4, then 1/8, and so on while tries stay inside.
                    stepDivisor *= 2.f;
                    nextStep = lastStep - lastStep / stepDivisor;
                    distanceStep = lastStep;
                    increaseStep = true;
                }

                // Gives up after 50 tries. baseX and baseY then hold the last try until they are
                // replaced below.
                if (curIter >= maxIters)
                    break;

                lastStep = distanceStep;
                distanceStep = nextStep;
            }
            else
            {
                foundNearest = true;
                break;
            }

        } while (!foundNearest);

        // Whether found the perfect place, or the best of the tried places should be used
        if (!foundNearest)
        {
            // Use the tried point with the smallest error
            PointF nearestUnderringPoint = approachedPoints.get(minError);
            // minError is the smallest signed error, so the try deepest inside the circle is
            // picked over one just outside.
            if (nearestUnderringPoint != null)
            {
                baseX = nearestUnderringPoint.x;
                baseY = nearestUnderringPoint.y;
            }
        }
        // drawText anchors at the left end of the baseline. Quadrants 2 and 3 shift down by the
        // text height, and quadrants 3 and 4 shift left by the text width.
        if (quadrant == 1)
        {
            labelX = baseX;
            labelY = baseY;
        }
        else if (quadrant == 2)
        {
            labelX = baseX;
            labelY = baseY + labelBounds.height();
        }
        else if (quadrant == 3)
        {
            labelX = baseX - labelBounds.width();
            labelY = baseY + labelBounds.height();
        }
        else if (quadrant == 4)
        {
            labelX = baseX - labelBounds.width();
            labelY = baseY;
        }
    }

    /**
     * Per quadrant, sets the sign of the half-width and half-height offset from the ray point to
     * the corner measured against the padding circle. Values other than 1 to 4 leave the array at
     * zeros.
     */
    private void setQuadrantSigns(int quadrant, int[] startPointAndQuad)
    {
        if (quadrant == 1)
        {
            startPointAndQuad[0] = -1;
            startPointAndQuad[1] = 1;
        }
        else if (quadrant == 2)
        {
            startPointAndQuad[0] = -1;
            startPointAndQuad[1] = -1;
        }
        else if (quadrant == 3)
        {
            startPointAndQuad[0] = 1;
            startPointAndQuad[1] = -1;
        }
        else if (quadrant == 4)
        {
            startPointAndQuad[0] = 1;
            startPointAndQuad[1] = 1;
        }
    }

    /**
     * Returns the mid-angle in degrees for the slice at index, after pushing crowded labels apart.
     * needed is the angle that half the icon size spans at radius iconCenterRadius; it is NaN when
     * iconSize exceeds 2 * iconCenterRadius.
     */
    private float layoutAngle()
    {
        double needed = Math.toDegrees(Math.asin(style.getIconSize() / (iconCenterRadius * 2.0F)));

        // Each label centre keeps at least the needed angle from the previous one
        double nextLine = slices.get(0).get_startAngle() + slices.get(0).get_angle() / 2.0F;
        double line = nextLine + needed;

        // Each midline is pushed to at least 2 * needed past the previous one. With needed 5,
        // midlines 10 and 12 become 10 and 20.
        for (int i = 1; i <= index; ++i)
        {
            nextLine = slices.get(i).get_startAngle() + slices.get(i).get_angle() / 2.0F;
            if ((nextLine - needed) < line)
                nextLine = line + needed;

            line = nextLine + needed;
        }
        return (float) nextLine;
    }

    /**
     * The leader line starts on the slice's own mid-angle at radius ringRadius + innerSize/6. The
     * line end uses the spread angle from layoutAngle, so the line slants when labels were pushed
     * apart.
     */
    private void computeLinePoints()
    {
        int[] resolvedAngle = new int[3];
        float midAngle = resolveAngle(resolvedAngle, startAngle + slice.get_angle() / 2);
        double availableRadius = ringRadius + innerSize / 6;
        double radAngle = Math.toRadians(midAngle);
        double sin = Math.sin(radAngle);
        startX = (float) (centerX + resolvedAngle[0] * availableRadius * Math.cos(radAngle));
        startY = (float) (centerY - resolvedAngle[1] * availableRadius * sin);
    }

    @Override
    public void computeLayout()
    {
        super.computeLayout();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#22000000"));
        linePaint.setStrokeWidth(2);

        labelBounds = new Rect();
        // labelBounds stays 0x0 when labels are off. When they are on, label must be non-null.
        if (style.showLabels)
        {
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(style.getLabelTextSize());
            paint.getTextBounds(label, 0, label.length(), labelBounds);
        }

        computeLinePoints();
        int[] resolvedAngle = new int[3];
        double radAngle = layoutAngle();
        float totalAngle = resolveAngle(resolvedAngle, (float) radAngle);

        radAngle = Math.toRadians(totalAngle);
        double sin = Math.sin(radAngle);
        double cos = Math.cos(radAngle);

        // Radii along the spread angle: the icon centre sits at innerSize + iconSize/2, the label
        // 10 px beyond innerSize + iconSize, and the line end at innerSize.
        float padding = innerSize + style.getIconSize() / 2;
        float xLabelPadding = innerSize + style.getIconSize() + 10;
        float iconCenterX = (float) (centerX + resolvedAngle[0] * padding * cos);
        labelX = centerX + resolvedAngle[0] * xLabelPadding * cos;
        labelY = centerY - resolvedAngle[1] * xLabelPadding * sin;
        iconY = (float) (centerY - resolvedAngle[1] * padding * sin);

        // centre the icon on its anchor point
        iconY = (float) (iconY - style.getIconSize() / 2);
        iconX = iconCenterX - style.getIconSize() / 2;

        endX = (float) (centerX + resolvedAngle[0] * innerSize * cos);
        endY = (float) (centerY - resolvedAngle[1] * innerSize * sin);

        labelX -= labelBounds.width() / 2.0F;
        labelY += labelBounds.height() / 2.0F;

        // prevent label from overlapping

        placeLabel(sin, cos, xLabelPadding, resolvedAngle[0], resolvedAngle[1], resolvedAngle[2]);

        RectF rectf = new RectF();
        rectf.top = (float) labelY - labelBounds.height();
        rectf.right = (float) (labelX + labelBounds.width());
        rectf.left = (float) labelX;
        rectf.bottom = (float) labelY;
    }


    /**
     * index selects the same position in slices and in categories, so both must hold at least
     * index + 1 entries. The icon is scaled to a style.iconBitmapSize square, truncated to int.
     */
    public void setSlice(int index, ArrayList<ChartSlice> slices, List<Hkb_category> categories)
    {
        this.slices = slices;
        this.index = index;
        this.slice = this.slices.get(index);
        this.startAngle = this.slice.get_startAngle();

        Bitmap bitmap = slices.get(index).getBitmap();
        int size = (int) style.iconBitmapSize;
        this.iconBitmap = BitmapUtils.scale(bitmap, size, size);
        StringBuilder labelBuilder = new StringBuilder();
        // A category id of -1 labels the slice "Other". Any other id shows the value rounded to a
        // whole percent, so 12.5 becomes "13%".
        if (categories.get(index).getId() != -1)
            labelBuilder.append("").append(Math.round(this.slice.get_value())).append("%");
        else
            labelBuilder = new StringBuilder().append("").append("Other");

        label = labelBuilder.toString();
        colorIndex = index;
    }

    /**
     * Draws nothing while strokePaint is null.
     */
    public void draw(Canvas canvas)
    {
        if (strokePaint != null)
        {
            // Paint setup runs once, on the first draw where strokePaint is present.
            if (firstDraw)
            {
                strokePaint.setColor(slice.getIndex());
                paint.setAntiAlias(true);
                paint.setColor(Color.GRAY);
                firstDraw = false;
            }


            // An ArrayIndexOutOfBoundsException in any of these calls skips the rest of this frame
            // and is only logged.
            try
            {
                strokePaint.setColor(AppUtils.getMdColor(BaseActivity.getAppContext(), colorIndex));
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                // Both arcs sweep one degree past the slice, so neighbouring slices overlap. The
                // inner arc also starts half a degree early.
                canvas.drawArc(outerBounds, startAngle, slice.get_angle() + 1, false, strokePaint);
                canvas.drawBitmap(iconBitmap, (float) iconX, (float) iconY, strokePaint);
                if (style.showLabels)
                {
                    canvas.drawText(label, (float) labelX, (float) labelY, paint);
                }

                canvas.drawArc(innerBounds, startAngle - 0.5f, slice.get_angle() + 1, false, shadowPaint);
            }
            catch (ArrayIndexOutOfBoundsException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Half the angle, in degrees, that an icon of diameter iconSize subtends when its centre is
     * innerSize + iconSize/2 out. For example, iconSize 20 and innerSize 90 give asin(0.1), about
     * 5.7.
     */
    public float getIconHalfAngle()
    {
        float radius = style.getIconSize() / 2;
        float sinHalfAngle = radius / (innerSize + radius);
        return (float) Math.toDegrees(Math.asin(sinHalfAngle));
    }

    /**
     * ringRadius less 1.5 * innerSize/6. For example, 100 and 60 give 85.
     */
    public float getRingInnerRadius()
    {
        return ringRadius - (innerSize / 6) * 1.5f;
    }

    /**
     * Mirror of getRingInnerRadius: the same 100 and 60 give 115.
     */
    public float getRingOuterRadius()
    {
        return ringRadius + (innerSize / 6) * 1.5f;
    }
}
