/*
 * Text entry field with a button, built on the inherited edit-text widget. The model's button
 * flags decide whether the button shows, what it reads, which drawable sits at its start and
 * whether taps reach the field listener. The button's height feeds the value's bottom padding. The
 * same figure is written into the warning button's bottom margin just before each measure pass, so
 * both line up with the button.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class EditTextWithButtonFieldWidget extends EditTextFieldWidget implements View.OnClickListener {

    private Button button;

    public EditTextWithButtonFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    /**
     * When the button is visible, the warning button's bottom margin becomes the value's bottom
     * padding. Otherwise the margin is written back with its own current value and so stays
     * unchanged.
     */
    private void setupWarningBtnMargin() {
        int margin = formField.isButtonVisible()
            ? getValueBottomPadding()
            : ((ViewGroup.MarginLayoutParams) warningBtn.getLayoutParams()).bottomMargin;
        ((ViewGroup.MarginLayoutParams)warningBtn.getLayoutParams()).bottomMargin = margin;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_text_with_button;
    }

    @Override
    public int getValueBottomPadding() {
        // Space taken by the button is its minimum height plus its top and bottom margins, e.g. 48
        // + 8 + 4 = 60 pixels. A hidden button gives 0.
        int result = formField.isButtonVisible()
                ? button.getMinHeight() + ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).bottomMargin + ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).topMargin
                : 0;
        // A zero or negative result falls back to the value view's own bottom padding.
        if (result <=0) {
            result = valueTextView.getPaddingBottom();
        }
        return result;
    }

    @Override
    public void onAfterInflate() {
        // Assigned before the inherited step so that overrides here that read button find it set.
        button = (Button) findViewById(ResourceIds.button);
        super.onAfterInflate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.button) {
            if(formField.isEditable()) {
                // Editable fields drop focus through the Activity, so the widget's context must be
                // one; read-only fields only hide the keyboard for the tapped view.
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The margin is set first so the measure pass that follows uses it.
        setupWarningBtnMargin();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        // Text is set even when the button is hidden, so it is already in place when the button is
        // shown later.
        button.setVisibility(formField.isButtonVisible() ? VISIBLE : GONE);
        button.setText(formField.getButtonText());
        if (formField.isButtonVisible()) {
            if (!TextUtils.isEmpty(formField.getButtonIconName())) {
                // The drawable is looked up by name; getIdentifier returns 0 when no such drawable
                // exists, and the icon is then skipped.
                int resId = getContext().getResources().getIdentifier(formField.getButtonIconName(), "drawable", getContext().getPackageName());
                if (resId > 0) {
                    Drawable img = ThemeResources.getDrawable(getContext(), resId);
                    button.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    button.setCompoundDrawablePadding (
                            getContext().getResources().getDimensionPixelSize(Dimens.button_drawable_padding)
                    );
                }
            }
            // Taps are routed to onClick only when the model names a click handler.
            if (!TextUtils.isEmpty(formField.getOnClickHandlerName())) {
                button.setOnClickListener(this);
            }
        }
    }
}
