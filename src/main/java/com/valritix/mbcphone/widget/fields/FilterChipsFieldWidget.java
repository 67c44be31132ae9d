/*
 * Row of checkable chips, one per NamedValue of the field model, kept in a ChipGroup in list
 * order. A full redraw rebuilds every chip and tags it with the value's key. A lite update finds
 * existing chips by that tag and only refreshes their checked and clickable state. A user toggle
 * writes the new state into the model item at the chip's index and reports that index to the chip
 * listener. In each chip, expanded drives the checked state; selected, together with the field's
 * enabled flag, decides whether it can be tapped.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import app.callbacks.ButtonClickListener;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.widget.fields.model.FilterChipsField;
import com.valritix.mbcphone.widget.fields.model.NamedValue;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

/**
 * Filter Chips widget
 */
public class FilterChipsFieldWidget extends FormFieldWidget implements CompoundButton.OnCheckedChangeListener {

    private ChipGroup chipGroup;
    /**
     * Assigned only after the base constructor returns, so it is still null during the first
     * syncFieldData run from onAfterInflate.
     */
    private final ButtonClickListener chipCheckedChangeListener;

    public FilterChipsFieldWidget(Context context, FilterChipsField formField, IFieldViewListener fieldListener, ButtonClickListener chipListener) {
        super(context, formField, fieldListener);
        this.chipCheckedChangeListener = chipListener;
    }

    /**
     * Inflated without attaching so the caller can set text and tag before adding it. Checked
     * state is applied before the listener is set, so creation does not fire onCheckedChanged.
     */
    private Chip create(boolean isEnabled, boolean isSelected) {
        Chip root = (Chip) LayoutInflater.from(getContext()).inflate(LayoutIds.field_filter_chip_item, chipGroup, false);
        root.setRippleColor(null);
        root.setCheckable(true);
        root.setClickable(isEnabled);
        root.setChecked(isSelected);
        root.setCloseIcon(null);
        root.setCheckedIconVisible(false);
        root.setOnCheckedChangeListener(this);
        return root;
    }

    private void drawChips() {
        if (formField.isLiteUpdate()) {
            List<NamedValue> chips = ((FilterChipsField)formField).getChips();
            if (chips != null && !chips.isEmpty()) {
                // If the chip count is out of step with the model, the lite flag is cleared and a
                // full redraw runs instead.
                if (chips.size() != chipGroup.getChildCount()) {
                    formField.setLiteUpdate(false);
                    drawChips();
                }
                for (NamedValue namedValue : chips) {
                    View w = chipGroup.findViewWithTag(namedValue.key);
                    if (w instanceof Chip) {
                        Chip chip = (Chip) w;
                        // The listener is removed while the state is set, so the programmatic
                        // change is not reported back as a user toggle.
                        chip.setOnCheckedChangeListener(null);
                        chip.setChecked(namedValue.expanded);
                        chip.setClickable(formField.isEnabled() && namedValue.selected);
                        chip.setOnCheckedChangeListener(this);
                    }
                }
            } else {
                // A null or empty list removes all chips.
                chipGroup.removeAllViews();
            }
        } else {
            chipGroup.removeAllViews();
            List<NamedValue> chips = ((FilterChipsField)formField).getChips();
            if (chips != null && !chips.isEmpty()) {
                for (NamedValue namedValue : chips) {
                    Chip chip = create(formField.isEnabled() && namedValue.selected, namedValue.expanded);
                    chip.setText(namedValue.value);
                    // The key tag is what the lite update path uses to find this chip again.
                    chip.setTag(namedValue.key);
                    chipGroup.addView(chip);
                }
            }
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_filter_chips;
    }

    @Override
    public void onAfterInflate() {
        chipGroup = findViewById(ResourceIds.chip_group);
        syncFieldData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Position in the group doubles as the model index, which holds because a full redraw adds
        // chips in list order. For example, toggling the third chip updates chips.get(2). A view
        // outside the group gives -1 and is ignored.
        int valueIdx = chipGroup.indexOfChild(buttonView);
        if (valueIdx > -1) {
            List<NamedValue> chips = ((FilterChipsField) formField).getChips();
            chips.get(valueIdx).expanded = isChecked;
            if (chipCheckedChangeListener != null) {
                chipCheckedChangeListener.onActionButtonClick(this, valueIdx);
            }
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        drawChips();
    }
}
