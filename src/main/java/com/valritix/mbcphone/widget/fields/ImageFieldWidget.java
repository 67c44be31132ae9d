/*
 * Tappable image whose drawable, theme key and size come from an ImageField model. syncFieldData
 * resolves the theme string and the default drawable by name and converts the dp size to pixels
 * for the icon. It attaches the click listener only while the field is enabled and visible, and
 * taps reach the field listener only when a click handler name is set.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.ImageField;

public class ImageFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private ImageView icon;

    public ImageFieldWidget(Context context, ImageField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_image;
    }

    @Override
    public void onAfterInflate() {
        icon = findViewById(ResourceIds.icon);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (fieldListener != null) {
            // A null listener or an empty handler name makes the tap a no-op.
            if (!TextUtils.isEmpty(formField.getOnClickHandlerName())) {
                fieldListener.onClick(this);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        this.icon.setOnClickListener(formField.isEnabled() && formField.isVisible() ? this : null);
        if (formField.isVisible()) {
            ImageField imageField = (ImageField) formField;
            // Both names resolve to 0 when no resource matches; a missing default drawable leaves
            // the icon empty.
            int themeId = getContext().getResources().getIdentifier(imageField.getStyledKeyResId(), "string", getContext().getPackageName());
            int defaultResId = getContext().getResources().getIdentifier(imageField.getDefaultResId(), "drawable", getContext().getPackageName());
            Drawable image = defaultResId != 0 ? ThemeResources.loadThemeDrawable(getContext(), themeId, defaultResId, false, false) : null;
            // Converts dp to pixels at the screen density, truncated by the cast; e.g. 24 dp at
            // density 1.5 gives 36 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageField.getWidthDp(), getContext().getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageField.getHeightDp(), getContext().getResources().getDisplayMetrics());
            // The sizes are written into the icon's current layout params.
            ViewGroup.LayoutParams params = this.icon.getLayoutParams();
            params.width = width;
            params.height = height;
            this.icon.setImageDrawable(image);
        } else {
            // Hidden fields clear the image.
            this.icon.setImageDrawable(null);
        }
    }
}
