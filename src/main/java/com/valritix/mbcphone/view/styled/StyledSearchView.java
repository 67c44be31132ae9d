/*
 * Restyles an AppCompat SearchView at inflation: its background color, query text and cursor
 * color, a localized hint, and the tint of its two magnifier icons. The super constructor has
 * already inflated the internal layout, so init finds the inner text field and icons by their
 * AppCompat ids and changes them directly. Each step runs only when its default color id is
 * nonzero.
 */
package com.valritix.mbcphone.view.styled;

import app.resources.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;

import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import handler.HandlerInvoker;

public class StyledSearchView extends SearchView {
    public StyledSearchView(Context context) {
        super(context);
    }

    public StyledSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StyledSearchView);

        // The hint id is read here but applied only inside the text color branch below. A hint
        // given without a default text color therefore has no effect.
        int i18nHintId = ta.getResourceId(StyleableAttrs.StyledSearchView_i18nHint, 0);

        int backgroundIdColor = ta.getResourceId(StyleableAttrs.StyledSearchView_styledBackgroundColor, 0);
        int backgroundDefaultIdColor = ta.getResourceId(StyleableAttrs.StyledSearchView_defaultBackgroundColor, 0);
        if (backgroundDefaultIdColor != 0) {
            int color = ThemeResources.getThemeColor(getContext(), backgroundIdColor, backgroundDefaultIdColor);
            setBackgroundColor(color);
        }

        int textColorId = ta.getResourceId(StyleableAttrs.StyledSearchView_styledTextColor, 0);
        int textColorDefaultId = ta.getResourceId(StyleableAttrs.StyledSearchView_defaultTextColor, 0);

        if (textColorDefaultId != 0) {
            // search_src_text is the query field inside the inflated SearchView layout. A null
            // lookup skips the text color, the cursor color and the hint together.
            EditText editText = findViewById(R.id.search_src_text);
            if (editText != null) {

                int textColor = ThemeResources.getThemeColor(getContext(), textColorId, textColorDefaultId);

                editText.setTextColor(textColor);
                // HandlerInvoker gives the cursor the same color as the text.
                HandlerInvoker.setCursorColor(editText, textColor);

                if (i18nHintId != 0) {
                    editText.setHint(LocalizationUtils.getLocalizedString(getContext(), i18nHintId));
                }

            }
        }

        int searchIconTintId = ta.getResourceId(StyleableAttrs.StyledSearchView_styledIconSearchTint, 0);
        int searchIconTintColorId = ta.getResourceId(StyleableAttrs.StyledSearchView_defaultIconSearchTint, 0);

        // One tint applies to both search_button and search_mag_icon. Each is updated only if the
        // view and its drawable exist.
        if (searchIconTintColorId != 0) {

            int iconTint = ThemeResources.getThemeColor(getContext(), searchIconTintId, searchIconTintColorId);

            ImageView magGlass = findViewById(R.id.search_button);
            if (magGlass != null && magGlass.getDrawable() != null) {
                // mutate() before setTint keeps the tint off other holders of the icon resource.
                // The drawable is then set back on the view.
                Drawable drawable = magGlass.getDrawable().mutate();
                drawable.setTint(iconTint);
                magGlass.setImageDrawable(drawable);
            }
            ImageView searchIcon = findViewById(R.id.search_mag_icon);
            if (searchIcon != null && searchIcon.getDrawable() != null) {
                Drawable drawable = searchIcon.getDrawable().mutate();
                drawable.setTint(iconTint);
                searchIcon.setImageDrawable(drawable);
            }

        }
        ta.recycle();
    }
}
