package com.valritix.mbcphone.widget.multiaction.model;

import java.util.ArrayList;
import java.util.List;

import app.picker.DictionaryLauncher;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.picker.OnSelectionSizeListener;
import app.picker.ItemPicker;

import tech.brisavik.sdk.core.Transaction;

/**
 * {@link ItemPicker} implementation for PayControl data items
 */
public class PCDataItemPicker implements ItemPicker {

    /**
     * Selected items
     */
    private final List<String> mSelection;

    /**
     * Listener to notify about selection changing
     */
    private PickEnabledListener mOnSelectionListener;

    /**
     * Listener to notify about selection size changing
     */
    private OnSelectionSizeListener mOnSelectionSizeListener;

    /**
     * Indicates that all items are selected
     */
    private boolean mIsSelectAllMode;

    {
        // A list rather than a set; pickItem skips ids that are already selected.
        mSelection = new ArrayList<>();
    }

    public PCDataItemPicker() {
    }

    /**
     * Remove all items from selection (clears the collection)
     */
    @Override
    public void deselectAll() {
        mIsSelectAllMode = false;

        mSelection.clear();

        // Notify UI elements to update itself
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelectionChanged();
        }

        if (mOnSelectionSizeListener != null) {
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(), true);
        }
    }

    /**
     * Obtain list of selected items
     *
     * @return list of selected items
     */
    public List<String> getSelection() {
        // Returns the live list, so outside changes bypass the size listener.
        return mSelection;
    }

    @Override
    public boolean isPickAllowed() {
        // Picking is unconditional for this picker, so the pick-allowed and pick-enabled listeners
        // are never stored.
        return true;
    }

    public boolean isItemSelected(final Transaction item) {
        return mSelection.contains(item.transactionId);
    }

    public boolean isPickEnabled() {
        return true;
    }

    public boolean isSelectAllMode() {
        return mIsSelectAllMode;
    }

    /**
     * Select all
     *
     * @param items list of all items
     */
    public void pickAll(List<Transaction> items) {
        if (items == null) {
            return;
        }

        for (Transaction item : items) {
            // Every item is picked with no eligibility check, firing one size notification per
            // item.
            pickItem(item);
        }
    }

    public void pickItem(final Transaction item) {
        if (!mSelection.contains(item.transactionId)) {
            mSelection.add(item.transactionId);
        }

        if (mOnSelectionSizeListener != null) {
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(), true);
        }
    }

    @Override
    public void selectAll() {
        mIsSelectAllMode = true;

        // Notify UI elements to update itself
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelectionChanged();
        }
    }

    public void setOnPickAllowedListener(final DictionaryLauncher listener) {
        // Picking is always allowed for this picker
    }

    public void setOnPickEnabledListener(final ItemSelectionListener listener) {
        // Picking is always enabled for this picker
    }

    public void setOnSelectionListener(final PickEnabledListener listener) {
        mOnSelectionListener = listener;
    }

    public void setOnSelectionSizeListener(final OnSelectionSizeListener listener) {
        mOnSelectionSizeListener = listener;
    }

    /**
     * Set selection value
     *
     * @param selection selection value
     */
    public void setSelection(List<String> selection) {
        // Replaces the contents without notifying listeners and without touching select-all mode;
        // a null argument just empties the selection.
        mSelection.clear();
        if (selection != null) {
            mSelection.addAll(selection);
        }
    }

    @Override
    public void setPickEnabled(boolean enabled) {
        // Picking is always enabled for this picker
    }

    public void unpickItem(final Transaction item) {
        mSelection.remove(item.transactionId);
        // Any unpick leaves select-all mode.
        mIsSelectAllMode = false;

        if (mOnSelectionSizeListener != null) {
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(),
                    true);
        }
    }
}
