/*
 * Shows a single-choice field as a row of toggle buttons, one per value pair. The pair's first
 * item is the stored value kept in the button tag, and the second is the shown text. syncFieldData
 * draws the buttons, checks the one whose tag equals the field value with the listener detached,
 * and only then attaches the listener, so restoring state is not reported as a change. A user's
 * pick writes the tag back into the field and calls onChange when an on-change handler is named.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledToggleRadioGroup;
import com.valritix.mbcphone.widget.fields.model.ValuesListField;

public class ToggleGroupFieldWidget extends FormFieldWidget implements RadioGroup.OnCheckedChangeListener {

    private StyledMaterialCardView container;
    private StyledAppCompatTextView label;
    private StyledToggleRadioGroup toggleGroup;

    public ToggleGroupFieldWidget(final Context context, final ValuesListField formField, IFieldViewListener listener) {
        super(context, formField, listener);
    }

    private void drawToggleGroup() {
        // A null or empty list clears every button and leaves nothing to check.
        if (((ValuesListField)formField).getValuesList() == null || ((ValuesListField)formField).getValuesList().isEmpty()) {
            toggleGroup.removeAllViews();
            return;
        }

        int newCount = ((ValuesListField)formField).getValuesList().size();
        int oldCount = toggleGroup.getChildCount();

        // Buttons are rebuilt only when the count changes; otherwise the existing ones are
        // relabeled, which keeps their ids. syncFieldData then checks the button of the value.
        if (oldCount != newCount) {
            // аккуратно удалить старые и добавить новые
            toggleGroup.removeAllViews();
            // RadioGroup gives each added button a generated id. Both check and onCheckedChanged
            // work through those ids.
            for (int i = 0; i < newCount; i++) {
                RadioButton button = new RadioButton(getContext());
                button.setAllCaps(true);
                button.setGravity(Gravity.CENTER);
                toggleGroup.addView(button);
            }
        }

        for (int i = 0; i < newCount; i++) {
            RadioButton button = (RadioButton) toggleGroup.getChildAt(i);
            Pair<String, String> listItem = ((ValuesListField)formField).getValuesList().get(i);
            button.setText(listItem.second);
            button.setTag(listItem.first);
            // Buttons of a disabled field are made unclickable, and syncFieldData also withholds
            // the change listener for them.
            button.setClickable(formField.isEnabled());
        }
    }

    public StyledMaterialCardView getContainer() {
        return container;
    }

    public StyledAppCompatTextView getLabel() {
        return label;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_toggle_group;
    }

    public StyledToggleRadioGroup getToggleGroup() {
        return toggleGroup;
    }

    @Override
    public void onAfterInflate() {
        container = (StyledMaterialCardView) findViewById(ResourceIds.toggle_layout_container);
        label = (StyledAppCompatTextView) findViewById(ResourceIds.fieldLabel);
        toggleGroup = (StyledToggleRadioGroup) findViewById(ResourceIds.btn_container);
        syncFieldData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is mapped back to its button, whose tag carries the value string stored
        // in the field.
        RadioButton button = (RadioButton) toggleGroup.findViewById(checkedId);
        formField.setValue((String) button.getTag());
        if (!TextUtils.isEmpty(formField.getOnChangeHandlerName())) {
            fieldListener.onChange(this);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        drawToggleGroup();

        // Detaching the listener first keeps clearCheck and check from reaching onCheckedChanged,
        // which would overwrite the field value and send onChange for a change the user never
        // made.
        toggleGroup.setOnCheckedChangeListener(null);
        toggleGroup.clearCheck();
        if (!TextUtils.isEmpty(formField.getValue())) {
            // The button is found by tag equality. A value with no matching button leaves the
            // group unchecked after clearCheck.
            RadioButton button = toggleGroup.findViewWithTag(formField.getValue());
            if (button != null) {
                toggleGroup.check(button.getId());
            }
        }
        toggleGroup.setOnCheckedChangeListener(formField.isEnabled() ? this : null);

        label.setText(formField.getLabel());
        // The label is hidden when empty. For max lines, a single-line field gives 1; otherwise a
        // line count of 3 gives 3 and a count of 0 gives Integer.MAX_VALUE, which means no limit.
        // Text past the limit ends in an ellipsis.
        label.setVisibility(TextUtils.isEmpty(formField.getLabel()) ? View.GONE : View.VISIBLE);
        // When the field is not single-line, the label uses the line count, if one is set.
        label.setMaxLines(formField.isSingleLine() ? 1 : formField.getLinesCount() > 0 ? formField.getLinesCount() : Integer.MAX_VALUE);
        label.setEllipsize(TextUtils.TruncateAt.END);
    }

}
