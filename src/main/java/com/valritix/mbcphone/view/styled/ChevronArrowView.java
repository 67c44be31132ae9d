/*
 * Draws a two-segment chevron that points up or down and spans the view's full width and height.
 * The constructor reads the stroke color from styled attributes once. onDraw picks the direction
 * from the up flag, and setUp changes the flag and requests a redraw.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.ColorRes;
import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class ChevronArrowView extends View {

    private Paint paint;
    private boolean up = true;
    private int strokeWidth;

    public ChevronArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ChevronArrowView);

        int strokeWithRes = typedArray.getResourceId(StyleableAttrs.ChevronArrowView_styledStrokeColor, 0);
        // If the styled color is missing, this line's id is 0. The default resource falls back to
        // ColorRes.greenishTeal, and both ids go to ThemeResources.getThemeColor.
        int defRes = typedArray.getResourceId(StyleableAttrs.ChevronArrowView_defaultStrokeColor, ColorRes.greenishTeal);
        int fgSecondColor = ThemeResources.getThemeColor(getContext(), strokeWithRes, defRes);

        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(fgSecondColor);
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // The stroke is 5 dp converted to pixels and truncated, so a density of 2.75 gives 13 px.
        final int ELEMENT_STROKE_WIDTH = (int) (5 * scale);
        strokeWidth =ELEMENT_STROKE_WIDTH;
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.BEVEL);
    }

    public boolean isUp() {
        return up;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Each endpoint sits half a stroke in from the edges, so the round caps stay inside the
        // view. Pointing up, the lines run from bottom-left to top-center to bottom-right;
        // pointing down mirrors this vertically.
        if (up) {
            canvas.drawLine(strokeWidth / 2f, height - strokeWidth / 2f, width / 2f, strokeWidth / 2f, paint);
            canvas.drawLine(width / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f, paint);
        }

        else {
            canvas.drawLine(strokeWidth / 2f, strokeWidth / 2f, width / 2f, height - strokeWidth / 2f, paint);
            canvas.drawLine(width / 2f, height - strokeWidth / 2f, width - strokeWidth / 2f, strokeWidth / 2f, paint);
        }
    }

    public void setUp(boolean up) {
        this.up = up;
        this.invalidate();
    }
}
