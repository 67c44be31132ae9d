package com.valritix.mbcphone.widget.filter;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.List;

/**
 * Shows the applied filter as chips in the collapsed filter view. The first chip is the trigger
 * that opens the filter editor; the other chips carry the field name as their tag, and closing
 * one tells the controller which field to clear.
 */
public final class FilterChipHelper {

    private final ViewGroup root;
    private final ChipGroup chipGroup;
    private final BaseFilterController controller;

    public FilterChipHelper(ViewGroup root, ViewGroup collapsedView, BaseFilterController controller) {
        this.root = root;
        this.controller = controller;
        this.chipGroup = collapsedView.findViewById(ResourceIds.chip_group);
    }

    public static void onTriggerChipClick(FilterChipHelper helper, View view) {
        helper.controller.switchEditMode(false);
    }

    /**
     * Replaces the shown chips: the trigger chip first, then one chip per entry. A null list
     * leaves only the trigger chip.
     */
    public void show(List<FilterChip> chips) {
        chipGroup.removeAllViews();
        Chip trigger = inflateChip();
        trigger.setText(LocalizationUtils.getLocalizedString(chipGroup.getContext(), StringIds.filter));
        trigger.setCloseIconVisible(false);
        trigger.setOnClickListener(new ViewClickDispatcher(this, 16));
        chipGroup.addView(trigger);
        if (chips == null) {
            return;
        }
        for (FilterChip filterChip : chips) {
            Chip chip = inflateChip();
            chip.setTag(filterChip.key);
            chip.setText(filterChip.text);
            chip.setCloseIconVisible(filterChip.closable);
            if (filterChip.closable) {
                chip.setOnCloseIconClickListener(v -> onChipClose(chip, filterChip.key));
            }
            chipGroup.addView(chip);
        }
    }

    /**
     * Removes the chips whose field name is one of the keys; the field values are left alone.
     */
    public void removeChips(String... keys) {
        if (keys == null) {
            return;
        }
        TransitionManager.beginDelayedTransition(root);
        for (String key : keys) {
            View chip = chipGroup.findViewWithTag(key);
            if (chip != null) {
                chipGroup.removeView(chip);
            }
        }
    }

    private void onChipClose(Chip chip, String key) {
        TransitionManager.beginDelayedTransition(root);
        chipGroup.removeView(chip);
        controller.onChipClose(key);
    }

    private Chip inflateChip() {
        return (Chip) LayoutInflater.from(chipGroup.getContext()).inflate(LayoutIds.filter_chip, chipGroup, false);
    }
}
