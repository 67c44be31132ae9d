/*
 * Shows a form field as a tappable coloured tile with an optional drawable icon, optional icon
 * text, a title taken from the label and a subtitle taken from the value. onAfterInflate binds the
 * five views first and only then calls syncFieldData, which writes to them and needs them bound. A
 * tap on the background tile is passed to the field listener.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class TariffGroupFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private LinearLayout background;
    private ImageView icon;
    private TextView iconText;
    private TextView title;
    private TextView subtitle;

    public TariffGroupFieldWidget(Context context, FormField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_tariff_group;
    }

    @Override
    public void onAfterInflate() {
        background = (LinearLayout) findViewById(ResourceIds.fieldBackground);
        icon = (ImageView) findViewById(ResourceIds.fieldIcon);
        iconText = (TextView) findViewById(ResourceIds.fieldIconText);
        title = (TextView) findViewById(ResourceIds.fieldTitle);
        subtitle = (TextView) findViewById(ResourceIds.fieldSubtitle);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored. The id check lets only the background tile
        // trigger the listener.
        if (fieldListener == null) return;
        if (v.getId() == ResourceIds.fieldBackground) {
            fieldListener.onClick(this);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        // The listener is reattached on every sync, so it is present after both the first bind and
        // later refreshes.
        background.setOnClickListener(this);
        String valueBackgroundColor = formField.getValueBackgroundColor();
        int[] emptyIntArray = ThemeResources.emptyIntArray;
        Integer backgroundColor = StyleCache.parseColor(valueBackgroundColor);
        // A colour string that StyleCache cannot parse gives null, and the tile then falls back to
        // black.
        background.setBackgroundColor(backgroundColor != null ? backgroundColor.intValue() : Color.BLACK);
        if (!TextUtils.isEmpty(formField.getButtonIconName())) {
            // The icon name is looked up at run time as a drawable of this package. getIdentifier
            // returns 0 when no such resource exists, and the icon is then hidden rather than left
            // showing an older image.
            int iconResId = getContext().getResources().getIdentifier(formField.getButtonIconName(), "drawable", getContext().getPackageName());
            if (iconResId > 0) {
                icon.setImageDrawable(ThemeResources.resolveIconDrawable(getContext(), iconResId));
                icon.setVisibility(View.VISIBLE);
            }else {
                icon.setVisibility(View.GONE);
            }
        }else {
            icon.setVisibility(View.GONE);
        }
        // Null or empty button text hides the text view so it keeps no space in the tile.
        if (!TextUtils.isEmpty(formField.getButtonText())) {
            iconText.setText(formField.getButtonText());
            iconText.setVisibility(View.VISIBLE);
        }else {
            iconText.setVisibility(View.GONE);
        }
        title.setText(formField.getLabel());
        subtitle.setText(formField.getValue());
    }

}
