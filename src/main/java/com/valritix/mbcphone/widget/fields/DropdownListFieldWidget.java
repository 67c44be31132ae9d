/*
 * Shows a field whose value is picked from a list of pairs, each a stored value and its displayed
 * label, using an auto-complete text view as a dropdown. syncFieldData maps the stored value to
 * its label, sets up the dropdown only for enabled fields, and prepares the warning button, hint
 * and error text. onItemSelected writes the chosen pair's first element back to the model,
 * notifies the listener when an on-change handler name is set, and refreshes the validation
 * display. The adapter lists labels in the same order as the pairs, so a selected position indexes
 * the pair list directly. onAfterInflate must find every view before the first sync.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

import java.util.ArrayList;
import java.util.List;

public class DropdownListFieldWidget extends FormFieldWidget implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Holds the displayed label, not the stored value. It is also what getEditText returns for
     * this field.
     */
    private AppCompatAutoCompleteTextView valueTextView;
    private ImageButton warningBtn;
    private StyledTextInputLayout inputLayout;
    private TextView hint;
    private StyledAppCompatTextView errorTextView;

    public DropdownListFieldWidget(Context context, ValuesListField parent, IFieldViewListener fieldListener) {
        super(context, parent, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_dropdown_list;
    }

    @Override
    public void onAfterInflate() {
        valueTextView = (AppCompatAutoCompleteTextView) findViewById(ResourceIds.fieldValue);
        warningBtn = findViewById(ResourceIds.warningBtn);
        inputLayout = findViewById(ResourceIds.inputLayout);
        hint = findViewById(ResourceIds.fieldHint);
        errorTextView = findViewById(ResourceIds.fieldError);
        syncFieldData();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == ResourceIds.warningBtn) {
            // A tap on the warning button shows the field's warning in a tooltip titled with the
            // field's label.
            Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) view.getContext());
            DialogHelper.showTooltipDialog((AppCompatActivity) view.getContext(), formField.getLabel(), formField.getWarning());
        } else if (viewID == ResourceIds.fieldValue) {
            // Tapping the view or giving it focus hides the keyboard and opens the list. Losing
            // focus closes the list.
            Keyboard.hideKeyboard(view);
            valueTextView.showDropDown();
        } else if (viewID == ResourceIds.fieldError) {
            switchFieldErrorCollapsedMode();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == ResourceIds.fieldValue) {
            if (b) {
                Keyboard.hideKeyboard(view);
                valueTextView.showDropDown();
            } else {
                valueTextView.dismissDropDown();
            }
        }
    }

    /**
     * Returns the label of the first pair whose stored value equals the field's value. It returns
     * an empty string if the list is null or nothing matches. For example, the pairs ("M","Male")
     * and ("F","Female") with the value "F" give "Female".
     */
    private String getDisplayedValue() {
        String result = "";
        if (((ValuesListField) formField).getValuesList() != null) {
            for (Pair<String, String> entry : ((ValuesListField) formField).getValuesList()) {
                if (entry.first.equals(formField.getValue())) {
                    result = entry.second;
                    break;
                }
            }
        }
        return result;
    }

    private List<String> getDisplayedValuesList() {
        // Callers must check the values list for null first, as setupDropdownList does. The labels
        // keep the order of the pairs.
        List<String> result = new ArrayList<>(((ValuesListField) formField).getValuesList().size());
        for (Pair<String, String> entry : ((ValuesListField) formField).getValuesList()) {
            result.add(entry.second);
        }
        return result;
    }

    private void setupDropdownList() {
        if (((ValuesListField) formField).getValuesList() == null) {
            return;
        }
        final List<String> items = getDisplayedValuesList();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), LayoutIds.field_dropdown_list_item, ResourceIds.listItem, items);
        valueTextView.setAdapter(adapter);
        // Selection handling uses the list position, which matches the pair index because the
        // labels were built in the same order.
        valueTextView.setOnItemClickListener(this::onItemSelected);
    }

    private void onItemSelected(AdapterView parent, View view, int position, long id) {
       // Stores the pair's first element in the model, not the label that is shown.
       Pair<String, String> entry = ((ValuesListField) formField).getValuesList().get(position);
       formField.setValue(entry.first);
       // The listener is told about the change only when the model names an on-change handler.
       if (!TextUtils.isEmpty(formField.getOnChangeHandlerName())) {
           fieldListener.onChange(DropdownListFieldWidget.this);
       }
       setupFieldErrorIfNeeded();
       FormUiUtils.applyValidationHighlight(DropdownListFieldWidget.this);
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        inputLayout.setHint(formField.getLabel());
        valueTextView.setText(getDisplayedValue());

        // A disabled field loses its listeners and its adapter, so the dropdown cannot open.
        if (formField.isEnabled()) {
            setupDropdownList();
            valueTextView.setOnFocusChangeListener(this);
            valueTextView.setClickable(true);
            valueTextView.setOnClickListener(this);
        } else {
            valueTextView.setOnFocusChangeListener(null);
            valueTextView.setClickable(false);
            valueTextView.setOnClickListener(null);
            valueTextView.setAdapter(null);
        }

        if (!TextUtils.isEmpty(formField.getWarning())) {
            warningBtn.setVisibility(View.VISIBLE);
            warningBtn.setOnClickListener(this);
        } else {
            warningBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(formField.getHint())) {
            hint.setText(formField.getHint());
            hint.setVisibility(VISIBLE);
        } else {
            hint.setVisibility(GONE);
        }
        // The error text is made clickable on every sync, whatever the field's state.
        errorTextView.setOnClickListener(this);
        setupFieldErrorIfNeeded();
        FormUiUtils.applyValidationHighlight(this);
    }

    @Override
    public EditText getEditText() {
        return valueTextView;
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorTextView;
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    /**
     * Lets other code run the private selection handler on a given widget, with the same effects
     * as a user's pick.
     */
    public static void handleItemSelected(DropdownListFieldWidget target, AdapterView parent, View view, int position, long id) {
        target.onItemSelected(parent, view, position, id);
    }
}
