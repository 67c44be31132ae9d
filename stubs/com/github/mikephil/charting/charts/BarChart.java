// Replaces BarChart of the MPAndroidChart chart library, which Maven Central does not serve
// (JitPack, which builds it, cannot be reached here): draws the bars of its data between the axes,
// with the shadows behind them and the labels of both axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawBarShadow;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    private boolean highlightFullBar;
    private boolean highlightPerDrag = true;
    private int maxVisibleValueCount = 100;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBar = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDrag = enabled;
    }

    /**
     * Values are written over the bars only while the chart has fewer entries than this.
     */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /**
     * Places the bars of the series side by side in groups, see BarData.groupBars.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            return;
        }
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected void calcMinMax() {
        if (data == null) {
            return;
        }
        float halfBar = data.getBarWidth() / 2f;
        xAxis.calculate(data.getXMin() - halfBar, data.getXMax() + halfBar);
        float yMin = Math.min(0f, data.getYMin());
        axisLeft.calculate(yMin, data.getYMax());
        axisRight.calculate(yMin, data.getYMax());
    }

    @Override
    protected void drawData(Canvas canvas) {
        float labelTextSize = dpToPx(Math.max(xAxis.getTextSize(), axisLeft.getTextSize()));
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth(axisLeft) : 0f);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? labelWidth(axisRight) : 0f);
        float top = getPaddingTop() + labelTextSize;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? labelTextSize * 2.5f : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        float xMin = xAxis.getAxisMinimum();
        float xRange = xAxis.getAxisMaximum() - xMin;
        float yMin = axisLeft.getAxisMinimum();
        float yRange = axisLeft.getAxisMaximum() - yMin;
        if (xRange <= 0f || yRange <= 0f) {
            return;
        }
        float xScale = (right - left) / xRange;
        float yScale = (bottom - top) / yRange;
        float halfBar = data.getBarWidth() / 2f;

        if (drawGridBackground) {
            barPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, barPaint);
        }

        for (IBarDataSet set : data.getDataSets()) {
            // Only the share of the entries reached by the animation is drawn.
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < count; i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float barLeft = left + (entry.getX() - halfBar - xMin) * xScale;
                float barRight = left + (entry.getX() + halfBar - xMin) * xScale;
                if (drawBarShadow) {
                    barPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(barLeft, top, barRight, bottom, barPaint);
                }
                float value = entry.getY() * phaseY;
                float zeroY = bottom - (0f - yMin) * yScale;
                float valueY = bottom - (value - yMin) * yScale;
                barRect.set(barLeft, Math.min(zeroY, valueY), barRight, Math.max(zeroY, valueY));
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(barRect, barPaint);
            }
        }

        if (xAxis.isEnabled()) {
            drawXAxis(canvas, left, right, bottom, xMin, xScale);
        }
        if (axisLeft.isEnabled()) {
            drawYAxis(canvas, axisLeft, left, top, bottom, yMin, yRange, true);
        }
        if (axisRight.isEnabled()) {
            drawYAxis(canvas, axisRight, right, top, bottom, yMin, yRange, false);
        }
    }

    /**
     * Width beside the plot that the axis' widest label takes, with its gaps to the axis and the edge.
     */
    private float labelWidth(YAxis axis) {
        textPaint.setTextSize(dpToPx(axis.getTextSize()));
        textPaint.setTypeface(axis.getTypeface());
        float yMin = axisLeft.getAxisMinimum();
        float interval = (axisLeft.getAxisMaximum() - yMin) / axis.getLabelCount();
        float widest = 0f;
        for (int i = 0; i <= axis.getLabelCount(); i++) {
            widest = Math.max(widest, textPaint.measureText(axis.getValueFormatter().getAxisLabel(yMin + i * interval, axis)));
        }
        return widest + textPaint.getTextSize();
    }

    private void drawXAxis(Canvas canvas, float left, float right, float bottom, float xMin, float xScale) {
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getTextColor());
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
        textPaint.setTextSize(dpToPx(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTypeface(xAxis.getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        int labelCount = xAxis.getLabelCount();
        float interval = (xAxis.getAxisMaximum() - xMin) / labelCount;
        for (int i = 0; i < labelCount; i++) {
            float value = xMin + i * interval;
            // Centered labels sit in the middle of their interval, under the bar groups.
            float position = xAxis.isCenterAxisLabelsEnabled() ? value + interval / 2f : value;
            float x = left + (position - xMin) * xScale;
            String label = xAxis.getValueFormatter().getAxisLabel(value, xAxis);
            float y = bottom + textPaint.getTextSize() * 1.2f;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(label, x, y, textPaint);
            canvas.restore();
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float top, float bottom, float yMin, float yRange, boolean isLeft) {
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getTextColor());
            canvas.drawLine(x, top, x, bottom, linePaint);
        }
        textPaint.setTextSize(dpToPx(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int labelCount = axis.getLabelCount();
        float interval = yRange / labelCount;
        float textOffset = textPaint.getTextSize() / 2f;
        for (int i = 0; i <= labelCount; i++) {
            float value = yMin + i * interval;
            float y = bottom - (value - yMin) / yRange * (bottom - top);
            String label = axis.getValueFormatter().getAxisLabel(value, axis);
            canvas.drawText(label, isLeft ? x - textOffset : x + textOffset, y + textOffset, textPaint);
        }
    }
}
