/*
 * Holds item styling that fromStyle reads from a MaterialCalendarItem style: insets, fill, text
 * and stroke colours, stroke width and shape. applyStyle turns these values into a rippled, inset
 * TextView background. The fields are untyped Objects, so the class also serves as a plain holder,
 * as the click listeners here do with insets.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;


import com.google.android.material.resources.MaterialResources;

public final class StringResolver {
    public Object fillColor;
    public Object insets;
    public Object shapeModel;
    public Object strokeColor;
    public int strokeWidth;
    public Object textColor;

    /**
     * Stores the arguments as given; applyStyle casts insets to Rect and strokeColor to
     * ColorStateList, which are the types fromStyle sets.
     */
    public StringResolver(String text, int strokeWidth, String extra) {
        this.strokeColor = extra;
        this.strokeWidth = strokeWidth;
        this.insets = text;
    }

    public StringResolver() {
    }

    public static StringResolver fromStyle(Context context, int styleRes) {
        // A zero style id is rejected with IllegalArgumentException before any attribute is read.
        androidx.core.util.Preconditions.checkArgument(styleRes != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        int[] styleable = R.styleable.MaterialCalendarItem;
        TypedArray a = context.obtainStyledAttributes(styleRes, styleable);
        int insetLeft = a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetLeft, 0);
        int insetTop = a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetTop, 0);
        int insetRight = a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetRight, 0);
        int insetBottom = a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetBottom, 0);
        Rect insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        ColorStateList fillColor = MaterialResources.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemFillColor);
        ColorStateList textColor = MaterialResources.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemTextColor);
        ColorStateList strokeColor = MaterialResources.getColorStateList(context, a, R.styleable.MaterialCalendarItem_itemStrokeColor);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.MaterialCalendarItem_itemStrokeWidth, 0);
        int appearanceId = a.getResourceId(R.styleable.MaterialCalendarItem_itemShapeAppearance, 0);
        int appearanceOverlayId = a.getResourceId(R.styleable.MaterialCalendarItem_itemShapeAppearanceOverlay, 0);
        ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder(context, appearanceId, appearanceOverlayId).build();
        // Recycled once every attribute has been read; the array must not be used after this.
        a.recycle();
        StringResolver style = new StringResolver();
        // Negative insets throw IllegalArgumentException, so applyStyle's InsetDrawable only gets
        // non-negative values.
        androidx.core.util.Preconditions.checkArgumentNonnegative(insets.left);
        androidx.core.util.Preconditions.checkArgumentNonnegative(insets.top);
        androidx.core.util.Preconditions.checkArgumentNonnegative(insets.right);
        androidx.core.util.Preconditions.checkArgumentNonnegative(insets.bottom);
        style.insets = insets;
        style.textColor = textColor;
        style.fillColor = fillColor;
        style.strokeColor = strokeColor;
        style.strokeWidth = strokeWidth;
        style.shapeModel = shapeModel;
        return style;
    }

    /**
     * Casts every field without checks, so it needs an instance from fromStyle; a null text colour
     * throws at withAlpha.
     */
    public void applyStyle(TextView view, ColorStateList textColor) {
        MaterialShapeDrawable fillDrawable = new MaterialShapeDrawable();
        MaterialShapeDrawable strokeDrawable = new MaterialShapeDrawable();

        ShapeAppearanceModel shapeModel = (ShapeAppearanceModel) this.shapeModel;
        fillDrawable.setShapeAppearanceModel(shapeModel);
        strokeDrawable.setShapeAppearanceModel(shapeModel);

        // The argument overrides the style's fill colour; passing null keeps fillColor.
        if (textColor == null) {
            textColor = (ColorStateList) fillColor;
        }

        fillDrawable.setFillColor(textColor);
        // Only fillDrawable gets the stroke; strokeDrawable stays a plain shape used as the ripple
        // mask, which confines the ripple to the item's outline.
        fillDrawable.setStroke(strokeWidth, (ColorStateList) strokeColor);
        ColorStateList itemTextColor = (ColorStateList) this.textColor;
        view.setTextColor(itemTextColor);

        // withAlpha(30) keeps the colours but sets alpha to 30 of 255, about 12 percent opacity,
        // for the ripple.
        RippleDrawable ripple = new RippleDrawable(itemTextColor.withAlpha(30), fillDrawable, strokeDrawable);

        Rect insets = (Rect) this.insets;
        // Pads the background: insets of 2, 4, 2, 4 leave 2 px at the sides and 4 px above and
        // below.
        InsetDrawable background = new InsetDrawable(ripple, insets.left, insets.top, insets.right, insets.bottom);
        view.setBackground(background);
    }
}
