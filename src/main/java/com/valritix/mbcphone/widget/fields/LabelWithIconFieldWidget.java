/*
 * Label row with an optional icon and top and bottom dividers, driven by a LabelField.
 * syncFieldData applies the label text and style and shows the icon only when the model's button
 * flag is set. It toggles each divider by its own flag and makes the whole container tappable
 * while the field is enabled. Taps reach the field listener only when a click handler name is set.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.LabelField;

public class LabelWithIconFieldWidget extends FormFieldWidget implements View.OnClickListener {

    private View container;
    private View topDivider;
    private View bottomDivider;
    private ImageView icon;
    private TextView label;

    public LabelWithIconFieldWidget(Context context, LabelField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    private void setupLabel() {
        // A null format leaves the label's style as inflated.
        if(formField.getInputFormat()==null)
            return;
        switch(formField.getInputFormat()) {
            // Only BOLD_HEADER changes the style; other formats leave it as it is.
            case BOLD_HEADER:
                float size = getResources().getDimensionPixelSize( Dimens.medium_plus_text_size );
                // The dimension is already in pixels, so it is applied with the pixel unit to
                // avoid scaling it a second time.
                label.setTextSize( TypedValue.COMPLEX_UNIT_PX, size );
                label.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
                break;
        }
    }
    @Override
    public int getLayoutID() {
        return LayoutIds.field_label_with_icon;
    }

    @Override
    public void onAfterInflate() {
        container = findViewById(ResourceIds.container);
        topDivider = findViewById(ResourceIds.top_divider);
        bottomDivider = findViewById(ResourceIds.bottom_divider);
        icon = findViewById(ResourceIds.icon);
        label = findViewById(ResourceIds.fieldLabel);
        // Views are bound before the first sync, which reads all of them.
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (fieldListener != null) {
            if (!TextUtils.isEmpty(formField.getOnClickHandlerName())) {
                fieldListener.onClick(this);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        setupLabel();
        label.setText(formField.getLabel());
        icon.setVisibility(formField.isButtonVisible() ? VISIBLE : GONE);
        if (formField.isButtonVisible()) {
            if (!TextUtils.isEmpty(formField.getButtonIconName())) {
                // A name with no matching drawable resolves to 0 and keeps the current image.
                int resId = getContext().getResources().getIdentifier(formField.getButtonIconName(), "drawable", getContext().getPackageName());
                if (resId > 0) {
                    Drawable img = ThemeResources.getDrawable(getContext(), resId);
                    this.icon.setImageDrawable(img);
                }
            }
        }
        topDivider.setVisibility(((LabelField)formField).isShowTopDivider() ? VISIBLE : GONE);
        bottomDivider.setVisibility(((LabelField)formField).isShowBottomDivider() ? VISIBLE : GONE);
        // Disabled fields detach the listener, so the container ignores taps.
        container.setOnClickListener(formField.isEnabled() ? this : null);
    }
}
