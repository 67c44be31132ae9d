/*
 * Base for form field views: a horizontal LinearLayout that holds the field model and listener. On
 * construction it inflates the subclass layout into itself and then calls onAfterInflate so
 * subclasses can bind child views. syncFieldData pushes model state to the views, and the error
 * helpers act only when a subclass supplies an error text view.
 */
package com.valritix.mbcphone.widget.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

public abstract class FormFieldWidget extends LinearLayout {

    protected FormField formField;
    protected IFieldViewListener fieldListener;

    public FormFieldWidget(Context context, FormField formField, IFieldViewListener fieldListener) {
        super(context);
        this.formField = formField;
        this.fieldListener = fieldListener;
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Runs inside the constructor, so onAfterInflate executes before any subclass constructor
        // body assigns its own fields.
        inflateView(getLayoutID(), this);
    }

    private void inflateView(int resource, ViewGroup root) {
        if (getContext() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this layout makes the inflated views children of the widget itself.
        inflater.inflate(resource, root, true);
        onAfterInflate();
    }

    public FormField getFormField() {
        return formField;
    }

    /**
     * Returns null by default; subclasses without such a view keep this, so callers must handle
     * null.
     */
    public EditText getEditText() {
        return null;
    }

    public StyledAppCompatTextView getErrorTextView() {
        return null;
    }

    public StyledAppCompatTextView getHintTextView() {
        return null;
    }

    public StyledTextInputLayout getInputLayout() {
        return null;
    }

    public void setupFieldErrorIfNeeded() {
        if (getErrorTextView() == null) {
            return;
        }
        // The message text is set whenever an error exists, but the view is shown only when a
        // validator is also set.
        boolean isHasError = formField.getValidator() != null && formField.getValidationError() != null;
        boolean singleLine = (formField.getValidationError() != null) && formField.getValidationError().isCollapsed();
        String errorMessage = (formField.getValidationError() != null) ? formField.getValidationError().getErrorText() : null;
        getErrorTextView().setText(errorMessage);
        getErrorTextView().setVisibility(isHasError ? View.VISIBLE: View.GONE);
        getErrorTextView().setSingleLine(singleLine);
    }

    public void switchFieldErrorCollapsedMode() {
        if (getErrorTextView() == null) {
            return;
        }
        if (formField.getValidationError() != null) {
            // Flips the collapsed flag in the model and the line mode together. For example,
            // collapsed true becomes false and the error then wraps over several lines.
            boolean singleLine = formField.getValidationError().isCollapsed();
            formField.getValidationError().setCollapsed(!singleLine);
            getErrorTextView().setSingleLine(!singleLine);
        }
    }

    public void syncFieldData() {
        // Shown only when the model is visible and its widget type is not HIDDEN.
        this.setVisibility(formField.isVisible()&&(formField.getWidgetType() != WidgetType.HIDDEN) ? VISIBLE : GONE);
    }

    public abstract int getLayoutID();

    public abstract void onAfterInflate();
}
