package com.valritix.mbcphone.widget.multiaction.model;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.filter.FreeDocumentFilter;

import app.picker.SelectionMaps;
import app.picker.DictionaryLauncher;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.picker.OnSelectionSizeListener;
import app.picker.ItemPicker;

/**
 * {@link ItemPicker} implementation for free documents from the bank
 */
public class FreeDocumentItemPicker implements ItemPicker {

    /**
     * Selected documents
     */
    private Set<String> mSelection;

    /**
     * Indicates that list is configured to pick item
     */
    private boolean mIsPickAllowed;

    /**
     * Indicates that list is prepared to pick item
     */
    private boolean mIsPickEnabled;

    /**
     * Listener to notify about change of pickAllowed state
     */
    private DictionaryLauncher mOnPickAllowedListener;

    /**
     * Listener to notify about change of pickEnabled state
     */
    private ItemSelectionListener mOnPickEnabledListener;

    /**
     * Listener to notify about selection changing
     */
    private PickEnabledListener mOnSelectionListener;

    /**
     * Listener to notify about selection size changing
     */
    private OnSelectionSizeListener mOnSelectionSizeListener;

    /**
     * Current filter
     */
    private FreeDocumentFilter mFilter;

    /**
     * Helper to determine multi actions
     */
    private SelectionMaps mActionsChecker;

    /**
     * Indicates that all items are selected
     */
    private boolean mIsSelectAllMode;



    {
        // Only the COMPLETE action is offered for picked free documents
        mActionsChecker = new SelectionMaps();
        // The category key must match filter category for both setPickAllowed and getActions; any
        // other category disables picking and getActions returns null.
        mActionsChecker.statusesByCategory = new HashMap<>();
        mActionsChecker.statusesByCategory.put("ALL", Collections.singletonList(new DocumentAction("COMPLETE")));

        mActionsChecker.actionsByStatus = new HashMap<>();
        // Status 20 is the only status whose documents pass isPickAllowedForItem.
        mActionsChecker.actionsByStatus.put(20, Collections.singletonList(new DocumentAction("COMPLETE")));

    }

    /**
     * Listeners stay null until their setters run, so every notification below is guarded.
     */
    public FreeDocumentItemPicker() {
        mSelection = new HashSet<>();

        // By default everything must be initialized as disabled
        mIsPickAllowed = false;
        mIsPickEnabled = false;
    }

    /**
     * Remove all items from selection (clears the collection)
     */
    @Override
    public void deselectAll() {
        // Leaving select-all mode before clearing keeps the flag consistent with an empty
        // selection when listeners read it.
        mIsSelectAllMode = false;

        mSelection.clear();

        // Notify UI elements to update itself
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelectionChanged();
        }

        if (mOnSelectionSizeListener != null) {
            // The second argument is always true here, unlike the payment picker, which passes
            // whether any non-mass item is selected.
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(), true);
        }
    }

    /**
     * Returns null for an empty selection; otherwise the actions for the current filter category.
     * Requires setPickAllowed to have set the filter first.
     */
    public List<DocumentAction> getActions() {
        if (mSelection.size() == 0) {
            return null;
        }

        String docCategory = mFilter.categoryName;
        return (List<DocumentAction>) mActionsChecker.statusesByCategory.get(docCategory);
    }

    public String getDocumentType() {
        // Requires setPickAllowed to have run, since mFilter starts as null.
        return mFilter.documentType;
    }


    /**
     * Obtain set of selected items
     *
     * @return set of selected items
     */
    public Set<String> getSelection() {
        // Returns the live set, so callers' changes alter the selection without notifying
        // listeners.
        return mSelection;
    }

    public boolean isItemSelected(final BaseDocument item) {
        return mSelection.contains(item.getBankRecordID());
    }

    @Override
    public boolean isPickAllowed() {
        return mIsPickAllowed;
    }

    /**
     * A document qualifies only when its type, its status and its "WasRead" meta field all match;
     * each check short-circuits the next.
     */
    public boolean isPickAllowedForItem(final BaseDocument item) {
        // Only documents from the bank whose "WasRead" attribute is 0 can be picked
        return	"FreeDocFromBank".equals(item.getDocumentType())
                && mActionsChecker.actionsByStatus.containsKey(item.getStatus())
                && (androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, item.getMetaFieldByName("WasRead")) == 0);
    }

    public boolean isPickEnabled() {
        return mIsPickEnabled;
    }

    public boolean isSelectAllMode() {
        return mIsSelectAllMode;
    }

    /**
     * Select all
     *
     * @param items list of all items
     */
    public void pickAll(List<BaseDocument> items) {
        // A null list is ignored without notifying anyone.
        if (items == null) {
            return;
        }

        for (BaseDocument item : items) {
            if (isPickAllowedForItem(item)) {
                // Each pick fires its own size notification, so a list of n eligible items gives n
                // callbacks.
                pickItem(item);
            }
        }
    }

    public void pickItem(final BaseDocument item) {
        // Adding an already selected id leaves the set unchanged but still notifies with the same
        // size.
        mSelection.add(item.getBankRecordID());
        if (mOnSelectionSizeListener != null) {
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(), true);
        }
    }

    @Override
    public void selectAll() {
        // Only the mode flag changes; mSelection is not filled here, so callers relying on the set
        // must also call pickAll.
        mIsSelectAllMode = true;

        // Notify UI elements to update itself
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelectionChanged();
        }
    }

    public void setOnPickAllowedListener(final DictionaryLauncher listener) {
        mOnPickAllowedListener = listener;
    }

    public void setOnPickEnabledListener(final ItemSelectionListener listener) {
        mOnPickEnabledListener = listener;
    }

    public void setOnSelectionListener(final PickEnabledListener listener) {
        mOnSelectionListener = listener;
    }

    public void setOnSelectionSizeListener(final OnSelectionSizeListener listener) {
        mOnSelectionSizeListener = listener;
    }

    /**
     * Set pick allowed state
     *
     * @param filter specify filter for which change state
     * @param hasDataWithPickLicense whether picking is permitted for the current data
     */
    public void setPickAllowed(FreeDocumentFilter filter, boolean hasDataWithPickLicense) {
        // The filter is kept for later getActions and getDocumentType calls, even when picking
        // ends up disallowed.
        mFilter = filter;

        // Picking needs the free document type, a category known to mActionsChecker, and the
        // caller's license flag all at once.
        mIsPickAllowed = "FreeDocFromBank".equals(mFilter.documentType)
                && mActionsChecker.statusesByCategory.containsKey(mFilter.categoryName) && hasDataWithPickLicense;

        if (mOnPickAllowedListener != null) {
            mOnPickAllowedListener.onPickAllowed(mIsPickAllowed);
        }
    }

    @Override
    public void setPickEnabled(boolean enabled) {
        mIsPickEnabled = enabled;

        if (mOnPickEnabledListener != null) {
            mOnPickEnabledListener.onPickEnabled(mIsPickEnabled);
        }
    }

    public void unpickItem(final BaseDocument item) {
        mSelection.remove(item.getBankRecordID());
        // Removing any single item ends select-all mode, even if the id was not selected.
        mIsSelectAllMode = false;

        if (mOnSelectionSizeListener != null) {
            mOnSelectionSizeListener.onSelectionSizeChanged(mSelection.size(),
                    true);
        }
    }
}
