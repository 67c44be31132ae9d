/*
 * Tracks which payment orders a list has selected for a multi-action, and whether picking is
 * possible at all. setPickAllowed(filter) stores the filter, then inspectDataIfNeeded scans loaded
 * data for a non-mass payment order that passes isPickAllowedForItem; finding one sets
 * hasDataWithPickLicense and re-evaluates isPickAllowed, and resetDataInspection clears that flag
 * again. pickItem, unpickItem and deselectAll keep three collections in step: every selected id,
 * the ids of non-mass payments, and the ids grouped by status, from which getActions derives the
 * offered actions. The filter must be set before isPickAvailable, getActions or
 * inspectDataIfNeeded run, since they read its fields.
 */
package com.valritix.mbcphone.widget.multiaction.model;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.PaymentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.format.AccountUtils;
import app.format.DocumentHelper;

import app.filter.PaymentFilter;

import app.picker.DictionaryLauncher;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.picker.OnSelectionSizeListener;
import app.picker.ItemPicker;
import app.picker.ActionRules;

/**
 * Default {@link ItemPicker} implementation for the Payment entity
 */
public class PaymentItemPicker implements ItemPicker {

    /**
     * Selected payment orders
     */
    private final Set<String> selection;

    /**
     * Selected payment orders that are not mass payments
     */
    private final Set<String> selectionNotMassPayment;

    /**
     * Selected payment orders grouped by status
     */
    private final Map<Integer, Set<String>> selectionStatuses;

    /**
     * Recomputed only in the private setPickAllowed, as isPickAvailable() combined with
     * hasDataWithPickLicense.
     */
    private boolean isPickAllowed;

    /**
     * Indicates that list is prepared to pick item
     */
    private boolean isPickEnabled;

    /**
     * Indicates that current data contains an order that can be picked
     */
    private boolean hasDataWithPickLicense;

    /**
     * Listener to notify about change of pickAllowed state
     */
    private DictionaryLauncher onPickAllowedListener;

    /**
     * Listener to notify about change of pickEnabled state
     */
    private ItemSelectionListener onPickEnabledListener;

    /**
     * Listener to notify about selection changing
     */
    private PickEnabledListener onSelectionListener;

    /**
     * Listener to notify about selection size changing
     */
    private OnSelectionSizeListener onSelectionSizeListener;

    /**
     * Current filter
     */
    private PaymentFilter filter;

    /**
     * Helper to determine multi actions
     */
    private final ActionRules actionsChecker;

    /**
     * Indicates that all items are selected
     */
    private boolean isSelectAllMode;

    /**
     * Used by isPickAllowedForItem to find the payer's account for each order.
     */
    private final BankDataIndex bankData;

    {
        // Instance initializers run before the constructor body, so these maps exist before any
        // field is set there.
        actionsChecker = new ActionRules();
        actionsChecker.statusesByCategory = new HashMap<>();
        actionsChecker.actionsByStatus = new HashMap<>();

        // Each of the two categories starts with SIGN_AND_SEND; DRAFTS adds REFUSE, and NEW adds
        // the shared ACCEPT_ACTION instance that getActions later removes by reference.
        actionsChecker.statusesByCategory.put("DRAFTS", new ArrayList<DocumentAction>());
        actionsChecker.statusesByCategory.put("NEW", new ArrayList<DocumentAction>());

        ((List<DocumentAction>) actionsChecker.statusesByCategory.get("DRAFTS")).add(new DocumentAction("SIGN_AND_SEND"));
        ((List<DocumentAction>) actionsChecker.statusesByCategory.get("DRAFTS")).add(new DocumentAction("REFUSE"));
        ((List<DocumentAction>) actionsChecker.statusesByCategory.get("NEW")).add(new DocumentAction("SIGN_AND_SEND"));
        ((List<DocumentAction>) actionsChecker.statusesByCategory.get("NEW")).add(ActionRules.ACCEPT_ACTION);

        List<Integer> statusesForCategoryDrafts = MBSClient.getAppContext().getDBUtility().loadStatusesForCategory("PaymentOrder", "DRAFTS");
        List<Integer> statusesForCategoryNew = MBSClient.getAppContext().getDBUtility().loadStatusesForCategory("PaymentOrder", "NEW");

        // actionsByStatus is left empty by this block except through collectActions, so every
        // status-based check depends on what it adds from the two loaded status lists.
        actionsChecker.collectActions(statusesForCategoryDrafts);
        actionsChecker.collectActions(statusesForCategoryNew);
    }
    

    public PaymentItemPicker() {
        selection = new HashSet<>();
        selectionNotMassPayment = new HashSet<>();
        selectionStatuses = new HashMap<>();
        
        // By default everything must be initialized as disabled
        isPickAllowed = false;
        isPickEnabled = false;
        hasDataWithPickLicense = false;

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    private boolean isPickAvailable() {
        // A status of -1 means the filter has no single status, so the category decides instead;
        // for example status -1 with category "DRAFTS" gives true.
        boolean hasAction = (filter.status != -1)
                ? actionsChecker.actionsByStatus.containsKey(filter.status) :
                actionsChecker.statusesByCategory.containsKey(filter.category);

        boolean hasAccess = R.AccountAccessChecker.getInstance().isAdvancedAllowed(AccountUtils.getCustomerBankRecordId());

        // All three conditions must hold; any one failing disables picking for the whole list.
        return hasAction && hasAccess && !DocumentHelper.isDbOx64Mode();
    }

    /**
     * Remove all items from selection (clears the collection)
     */
    @Override
    public void deselectAll() {
        isSelectAllMode = false;

        // All three collections are cleared together so getActions and unpickItem never see status
        // groups for ids no longer selected.
        selection.clear();
        selectionNotMassPayment.clear();
        selectionStatuses.clear();

        // Notify UI elements to update itself
        if (onSelectionListener != null) {
            onSelectionListener.onSelectionChanged();
        }

        if (onSelectionSizeListener != null) {
            // The second argument is true only while at least one non-mass payment is selected;
            // after clearing it is always false.
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(), (selectionNotMassPayment.size() > 0));
        }
    }

    public List<DocumentAction> getActions() {
        if (selection.size() == 0) {
            return null;
        }
        // Mixed statuses fall back to the category's list, copied so the removal below leaves the
        // shared list in actionsChecker untouched.
        if (selectionStatuses.size() > 1) {
            List<DocumentAction> actionList = new ArrayList<>((List<DocumentAction>) actionsChecker.statusesByCategory.get(filter.category));
            // Example: selected orders with statuses 1 and 5 under "NEW" keep ACCEPT; statuses 3
            // and 5 lose it.
            if (!selectionStatuses.containsKey(1)) {
                actionList.remove(ActionRules.ACCEPT_ACTION);
            }
            return actionList;
        }
        // With one status group its single key is element 0, and the actions come straight from
        // that status.
        return (List<DocumentAction>) actionsChecker.actionsByStatus.get((Integer)selectionStatuses.keySet().toArray()[0]);
    }

    /**
     * Obtain set of selected items
     *
     * @return set of selected items
     */
    public Set<String> getSelection() {
        // The other two collections change only through pickItem, unpickItem and deselectAll, not
        // through this set.
        return selection;
    }
    public void inspectDataIfNeeded(List<Object> currentData) {
        // Once a pickable order has been found the scan is skipped until resetDataInspection
        // clears the flag; it is also skipped when the filter offers no action or access.
        if (!isPickAvailable() || hasDataWithPickLicense) {
            return;
        }
        for (final Object item : currentData) {
            if (item instanceof PaymentOrder) {
                PaymentOrder paymentOrder = (PaymentOrder)item;
                // Mass payments never grant the licence, even if they are pickable.
                if (isPickAllowedForItem(paymentOrder) && paymentOrder.getMassPayment() == 0) {
                    hasDataWithPickLicense = true;
                    // Re-evaluates isPickAllowed and notifies the listener; the loop stops at the
                    // first match.
                    setPickAllowed();
                    break;
                }
            }
        }
    }

    public boolean isItemSelected(final PaymentOrder item) {
        return selection.contains(item.getBankRecordID());
    }

    @Override
    public boolean isPickAllowed() {
        return isPickAllowed;
    }

    public boolean isPickAllowedForItem(final PaymentOrder item) {
        // The account is looked up by payer account number within the current customer; no account
        // means the order cannot be picked.
        Account acc = bankData.findAccountByNumber(item.getPayerAccount(), AccountUtils.getCurrentCustomerId());
        if (acc == null) {
            return false;
        }

        // Access is checked per account, using its customer and branch ids.
        if (!R.AccountAccessChecker.getInstance().isAdvancedAllowed(acc.getCustomerBankRecordId(), acc.getBranchBankRecordId())) {
            return false;
        }

        // Only statuses that have collected actions can be picked.
        return actionsChecker.actionsByStatus.containsKey(item.getStatus());
    }

    public boolean isPickEnabled() {
        return isPickEnabled;
    }

    public boolean isSelectAllMode() {
        return isSelectAllMode;
    }

    /**
     * Select all
     *
     * @param items list of all items
     */
    public void pickAll(List<Object> items) {
        if (items == null) {
            return;
        }

        for (Object item : items) {
            // The list may hold other types; only PaymentOrder items are considered.
            if (item instanceof PaymentOrder) {
                PaymentOrder paymentOrder = (PaymentOrder) item;
                if (isPickAllowedForItem(paymentOrder)) {
                    pickItem(paymentOrder);
                }
            }
        }
    }

    public void pickItem(final PaymentOrder item) {
        // Adding to a set ignores duplicates, so picking the same order twice leaves the counts
        // unchanged.
        selection.add(item.getBankRecordID());
        if (item.getMassPayment() == 0) {
            selectionNotMassPayment.add(item.getBankRecordID());
        }
        Set<String> statusIds;
        // Example: picking orders A and B, both status 5, yields {5: {A, B}}; the put repeats for
        // an existing set without effect.
        if (selectionStatuses.containsKey(item.getStatus())) {
            statusIds = selectionStatuses.get(item.getStatus());
        } else {
            statusIds = new HashSet<>();
        }
        statusIds.add(item.getBankRecordID());
        selectionStatuses.put(item.getStatus(), statusIds);
        if (onSelectionSizeListener != null) {
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(), (selectionNotMassPayment.size() > 0));
        }
    }

    /**
     * Clears the flag so the next inspectDataIfNeeded rescans; isPickAllowed becomes false and the
     * listener hears it.
     */
    public void resetDataInspection() {
        hasDataWithPickLicense = false;
        setPickAllowed();
    }

    @Override
    public void selectAll() {
        // Only sets the flag and notifies; filling the selection is left to pickAll.
        isSelectAllMode = true;

        // Notify UI elements to update itself
        if (onSelectionListener != null) {
            onSelectionListener.onSelectionChanged();
        }
    }

    public void setOnPickAllowedListener(final DictionaryLauncher listener) {
        onPickAllowedListener = listener;
    }

    public void setOnPickEnabledListener(final ItemSelectionListener listener) {
        onPickEnabledListener = listener;
    }

    public void setOnSelectionListener(final PickEnabledListener listener) {
        onSelectionListener = listener;
    }

    public void setOnSelectionSizeListener(final OnSelectionSizeListener listener) {
        onSelectionSizeListener = listener;
    }

    /**
     * Set pick allowed state
     *
     * @param filter specify filter for which change state
     */
    public void setPickAllowed(PaymentFilter filter) {
        this.filter = filter;

        // The private overload recomputes isPickAllowed with the new filter and notifies the
        // listener.
        setPickAllowed();
    }

    @Override
    public void setPickEnabled(boolean enabled) {
        isPickEnabled = enabled;

        if (onPickEnabledListener != null) {
            onPickEnabledListener.onPickEnabled(isPickEnabled);
        }
    }

    public void unpickItem(final PaymentOrder item) {
        // With no status groups nothing is selected, so the method returns without notifying.
        if (selectionStatuses.size() == 0) {
            return;
        }

        selection.remove(item.getBankRecordID());
        selectionNotMassPayment.remove(item.getBankRecordID());

        // statusIds holds the ids of selected orders with this status
        Set<String> statusIds = selectionStatuses.get(item.getStatus());
        if (statusIds != null) {
            statusIds.remove(item.getBankRecordID());
        }
        // Empty groups are dropped so getActions sees only statuses still selected; unpicking the
        // last status-5 order from {1: {X}, 5: {Y}} leaves {1: {X}}, and actions come from status
        // 1 alone.
        if (statusIds != null && statusIds.size() == 0) {
            selectionStatuses.remove(item.getStatus());  // Helpful way to track which statuses are in the selection to compute actions
        }

        // Any single unpick ends select-all mode.
        isSelectAllMode = false;

        if (onSelectionSizeListener != null) {
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(),
                    (selectionNotMassPayment.size() > 0));
        }
    }

    private void setPickAllowed() {
        // Both the filter-level check and a found pickable order are required.
        isPickAllowed = isPickAvailable() && hasDataWithPickLicense;

        if (onPickAllowedListener != null) {
            onPickAllowedListener.onPickAllowed(isPickAllowed);
        }
    }
}
