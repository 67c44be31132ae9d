/*
 * Field widget that inflates its own layout and binds no views; visibility is left to the
 * inherited syncFieldData, which hides widgets whose type is HIDDEN or whose model is not visible.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;

import android.content.Context;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.FormField;

public class HiddenFieldWidget extends FormFieldWidget {

    public HiddenFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_hidden;
    }

    @Override
    public void onAfterInflate() {

    }
}
