// Replaces PieChart of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): draws the slices of its data as a circle, or
// as a ring when the hole is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    /**
     * Radius of the hole in percent of the pie radius.
     */
    private float holeRadiusPercent = 50f;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    @Override
    protected void calcMinMax() {
        // A pie has no axes; the slices are shares of the value sum.
    }

    @Override
    protected void drawData(Canvas canvas) {
        float sum = data.getYValueSum();
        if (sum <= 0f) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        IPieDataSet set = data.getDataSet();
        float sliceSpaceDegrees = set.getSliceSpace() > 0f
                ? (float) Math.toDegrees(dpToPx(set.getSliceSpace()) / radius) : 0f;

        boolean ring = drawHole && holeRadiusPercent > 0f;
        float ringWidth = radius * (1f - holeRadiusPercent / 100f);
        if (ring) {
            // The slices are drawn as a stroke, so a transparent hole stays see-through.
            float arcRadius = radius - ringWidth / 2f;
            circleRect.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            slicePaint.setStyle(Paint.Style.STROKE);
            slicePaint.setStrokeWidth(ringWidth);
        } else {
            circleRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            slicePaint.setStyle(Paint.Style.FILL);
        }

        // The animation opens the pie clockwise from the top.
        float totalAngle = 360f * phaseY;
        float startAngle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * totalAngle;
            if (sweep <= 0f) {
                continue;
            }
            float drawnSweep = set.getEntryCount() > 1 ? Math.max(sweep - sliceSpaceDegrees, 0.1f) : sweep;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(circleRect, startAngle + (sweep - drawnSweep) / 2f, drawnSweep, !ring, slicePaint);
            startAngle += sweep;
        }

        if (ring && Color.alpha(holeColor) != 0) {
            slicePaint.setStyle(Paint.Style.FILL);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius - ringWidth, slicePaint);
        }
    }
}
