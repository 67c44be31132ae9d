/*
 * Colors a Material card's background and stroke from styled/default theme color pairs, both at
 * inflation and later through two public methods.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.card.MaterialCardView;

public class StyledMaterialCardView extends MaterialCardView {
    public StyledMaterialCardView(Context context) {
        super(context);
    }

    public StyledMaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledMaterialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Each color is applied only when its default id is nonzero. Otherwise the card keeps the
     * colors from its style.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledMaterialCardView);

        int bgColorStyledId = ta.getResourceId(StyleableAttrs.StyledMaterialCardView_styledBackgroundColor, 0);
        int bgColorDefaultId = ta.getResourceId(StyleableAttrs.StyledMaterialCardView_defaultBackgroundColor, 0);
        if (bgColorDefaultId != 0) {
            updateCardBackgroundColor(bgColorStyledId, bgColorDefaultId);
        }

        int strokeColorStyledId = ta.getResourceId(StyleableAttrs.StyledMaterialCardView_styledStrokeColor, 0);
        int strokeColorDefaultId = ta.getResourceId(StyleableAttrs.StyledMaterialCardView_defaultStrokeColor, 0);
        if (strokeColorDefaultId != 0) {
            updateStrokeColor(strokeColorStyledId, strokeColorDefaultId);
        }

        ta.recycle();
    }

    /**
     * Public, so callers can recolor the card after inflation with another id pair. Unlike init,
     * this method has no 0 check on the default id itself.
     */
    public void updateCardBackgroundColor(int styledId, int defaultId) {
        setCardBackgroundColor(ThemeResources.getThemeColor(getContext(), styledId, defaultId));
    }

    /**
     * Resolves the pair to one color int and sets it as the card's stroke color.
     */
    public void updateStrokeColor(int styledId, int defaultId) {
        setStrokeColor(ThemeResources.getThemeColor(getContext(), styledId, defaultId));
    }
}
