/*
 * Text entry field with an image button, following the same flow as the button variant. The
 * model's button flags choose visibility, the drawable resolved by name and whether taps reach the
 * field listener. While the icon shows, its minimum width reserves right padding for the value.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class EditTextWithIconFieldWidget extends EditTextFieldWidget implements View.OnClickListener {

    private ImageButton iconButton;

    public EditTextWithIconFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_text_with_icon;
    }

    @Override
    public int getValueRightPadding() {
        // Uses the icon's current visibility, so the result follows the last syncFieldData. For
        // example, a visible icon with minimum width 40 gives 40, and a gone one gives 0.
        int result = iconButton.getVisibility() == VISIBLE
                ? iconButton.getMinimumWidth()
                : 0;
        // Zero or less falls back to the value view's own right padding.
        if (result <=0) {
            result = valueTextView.getPaddingRight();
        }
        return result;
    }

    @Override
    public void onAfterInflate() {
        // Assigned before the inherited step so that overrides here that read iconButton find it
        // set.
        iconButton = (ImageButton) findViewById(ResourceIds.iconButton);
        super.onAfterInflate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.iconButton) {
            if(formField.isEditable()) {
                // Editable fields drop focus through the Activity, so the context must be one;
                // read-only fields only hide the keyboard for the tapped view.
                Keyboard.clearFocusAndHideKeyboard((Activity) getContext());
            } else {
                Keyboard.hideKeyboard(v);
            }
            fieldListener.onClick(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        iconButton.setVisibility(formField.isButtonVisible() ? VISIBLE : GONE);
        if (formField.isButtonVisible()) {
            if (!TextUtils.isEmpty(formField.getButtonIconName())) {
                // A name with no matching drawable resolves to 0 and leaves the current image in
                // place.
                int resId = getContext().getResources().getIdentifier(formField.getButtonIconName(), "drawable", getContext().getPackageName());
                if (resId > 0) {
                    Drawable img = ThemeResources.getDrawable(getContext(), resId);
                    iconButton.setImageDrawable(img);
                }
            }
            // The click listener is attached only when the model names a handler.
            if (!TextUtils.isEmpty(formField.getOnClickHandlerName())) {
                iconButton.setOnClickListener(this);
            }
        }
    }
}
