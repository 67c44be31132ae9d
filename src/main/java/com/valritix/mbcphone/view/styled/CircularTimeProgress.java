/*
 * Renders a ring made of a full background circle and a gradient arc, with the rounded progress
 * value centered inside and an optional unit label. The arc's length is progress as a share of
 * totalSeconds. The constructor reads colors, stroke widths and unit text from styled attributes.
 * onMeasure forces a square and sets the drawing rectangle, onSizeChanged derives the text sizes
 * and gradient from it, and onDraw uses all three. setProgress caps the value at totalSeconds and
 * redraws.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.StringResolver;

@SuppressWarnings("unused")
public class CircularTimeProgress extends View {

    private static final float MAX_VALUE = 100f;
    private static final float START_ANGLE = 270f;
    private static final int DEFAULT_TEXT_COLOR = Color.BLUE;
    private static final int DEFAULT_STROKE_FIRST_COLOR = Color.BLACK;
    private static final int DEFAULT_STROKE_SECOND_COLOR = Color.BLUE;
    private static final float DEFAULT_STROKE_WIDTH = 4;
    /**
     * Both progress and totalSeconds start at 100, so an unconfigured view shows a full ring.
     */
    private float progress = MAX_VALUE;
    private float strokeWidth;
    private float unitTextSize;
    private float digitsTextSize;
    private String timeUnitText;
    private int fgFirstColor;
    private int fgSecondColor;
    private RectF rect;
    private float bgStrokeWidth;
    private Paint bgPaint;
    private Paint fgPaint;
    private TextPaint textPaint;
    private float unitTextHeight;
    private float digitsTextHeight;
    private float totalSeconds = MAX_VALUE;
    /**
     * This is the ratio of text sizes: the unit label is a size smaller than the digits text.
     */
    private static final float UNIT_TEXT_SIZE_PERCENT = 0.66f;

    public CircularTimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void drawText(Canvas canvas) {
        // The value is rounded to the nearest whole number, so 12.5 shows as 13 and 12.4 as 12.
        String text = String.valueOf(Math.round(progress));
        if (!TextUtils.isEmpty(timeUnitText)) {
            textPaint.setTextSize(unitTextSize);
            float x = (getWidth() - textPaint.measureText(timeUnitText)) / 2f;
            // The text heights are descent plus ascent, which is usually negative because ascent
            // is negative, so subtracting them pushes baselines down. The unit baseline ends up
            // below the shared base line and the digits baseline above it, forming a two-line
            // block.
            float y = (getHeight() - digitsTextHeight) / 2 - unitTextHeight * 0.8f;
            canvas.drawText(timeUnitText, x, y, textPaint);
        }

        textPaint.setTextSize(digitsTextSize);
        float x = (getWidth() - textPaint.measureText(text)) / 2f;
        float y = (getHeight() - digitsTextHeight) / 2;
        // With no unit text, unitTextHeight is 0 and this is just the vertically centered digits
        // baseline.
        canvas.drawText(text, x, y + unitTextHeight * 0.8f, textPaint);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CircularTimeProgress);

        strokeWidth = typedArray.getDimension(StyleableAttrs.CircularTimeProgress_timerStrokeWidth, DEFAULT_STROKE_WIDTH);
        bgStrokeWidth = typedArray.getDimension(StyleableAttrs.CircularTimeProgress_timerStrokeBgWidth, DEFAULT_STROKE_WIDTH);
        int unitId = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_timerUnitText, 0);
        String unitText =  StringResolver.getLocalizedString(getContext(), unitId);
        // A null lookup leaves timeUnitText null; drawText and onSizeChanged then treat the label
        // as empty and skip it.
        if (unitText != null)
            timeUnitText = unitText;

        int defResFirst;
        int strokeFirstWithRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_styledStrokeFirstColor, 0);
        defResFirst = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_defaultStrokeFirstColor, 0);
        // The themed color is resolved only when a default resource is given; otherwise the
        // constant is used. The second stroke, text and background colors follow the same pattern.
        if (defResFirst != 0)
            fgFirstColor = ThemeResources.getThemeColor(getContext(), strokeFirstWithRes, defResFirst);
        else
            fgFirstColor =  DEFAULT_STROKE_FIRST_COLOR;

        int defResSecond;
        int strokeSecondWithRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_styledStrokeSecondColor, 0);
        defResSecond = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_defaultStrokeSecondColor, 0);
        if (defResSecond != 0)
            fgSecondColor = ThemeResources.getThemeColor(getContext(), strokeSecondWithRes, defResSecond);
        else
            fgSecondColor = DEFAULT_STROKE_SECOND_COLOR;

        int textColor = DEFAULT_TEXT_COLOR;
        int textColorWithRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_styledTimerTextColor, 0);
        int defTextColorRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_defaultTimerTextColor, 0);
        if (defTextColorRes != 0)
            textColor = ThemeResources.getThemeColor(getContext(), textColorWithRes, defTextColorRes);

        int bgColor;
        int bgColorWithRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_styledStrokeBgColor, 0);
        int defBgColorRes = typedArray.getResourceId(StyleableAttrs.CircularTimeProgress_defaultStrokeBgColor, 0);
        if (defBgColorRes != 0)
            bgColor = ThemeResources.getThemeColor(getContext(), bgColorWithRes, defBgColorRes);
        else
            bgColor = ThemeResources.withScaledAlpha(0.3f, textColor);

        typedArray.recycle();

        rect = new RectF();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgStrokeWidth);

        fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(strokeWidth);
        // The arc's color comes from the shader set in onSizeChanged, not from setColor.
        fgPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public float getProgress() {
        return progress;
    }

    public float getTotalSeconds() {
        return totalSeconds;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(rect, bgPaint);
        // The MAX_VALUE factors cancel, leaving progress / totalSeconds * 360, so 30 of 60 seconds
        // sweeps 180 degrees. The arc starts 3 degrees past 270, the top of the oval, and runs
        // clockwise.
        float sweepAngle = progress * MAX_VALUE / totalSeconds * 360f / MAX_VALUE;
        canvas.drawArc(rect, START_ANGLE + 3, sweepAngle, false, fgPaint);
        drawText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int min = Math.min(width, height);
        setMeasuredDimension(min, min);

        float realStrokeWidth = (strokeWidth > bgStrokeWidth) ? strokeWidth : bgStrokeWidth;
        float realStrokeWidthHalf = realStrokeWidth / 2;
        // Insetting by half the wider stroke keeps both rings inside the square. For example, a
        // side of 200 with strokes of 8 and 12 gives bounds from 6 to 194.
        rect.set(realStrokeWidthHalf, realStrokeWidthHalf, min - realStrokeWidthHalf, min - realStrokeWidthHalf);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Digits get a third of the height and the unit label 66 percent of that, so a height of
        // 300 gives sizes of 100 and 66.
        digitsTextSize = h / 3f;
        Shader shader = new SweepGradient(w / 2f, h / 2f, fgSecondColor, fgFirstColor);
        Matrix gradMatrix = new Matrix();
        // Rotating the sweep gradient by 267 degrees about the rectangle's center puts its start 6
        // degrees before the arc's start, blending from fgSecondColor to fgFirstColor clockwise.
        // This relies on rect having been set by onMeasure.
        gradMatrix.setRotate(START_ANGLE - 3, rect.centerX(), rect.centerY());
        shader.setLocalMatrix(gradMatrix);
        fgPaint.setShader(shader);

        unitTextSize = digitsTextSize * UNIT_TEXT_SIZE_PERCENT;
        textPaint.setTextSize(unitTextSize);
        unitTextHeight = TextUtils.isEmpty(timeUnitText) ? 0f : (textPaint.descent() + textPaint.ascent());

        textPaint.setTextSize(digitsTextSize);
        digitsTextHeight = textPaint.descent() + textPaint.ascent();
    }

    public void setProgress(float qty) {
        // Values above totalSeconds are capped to it; smaller values, including negatives, pass
        // through unchanged.
        this.progress = (qty <= totalSeconds) ? qty : totalSeconds;
        this.invalidate();
    }

    public void setTotalSeconds(int totalSeconds) {
        // Unlike setProgress, this neither re-caps progress nor invalidates, so the ring changes
        // on the next redraw.
        this.totalSeconds = totalSeconds;
    }
}
