/*
 * Tracks which SBP payments a user has selected for bulk signing actions, and whether picking is
 * offered at all. setPickAllowed(DocumentQuery) must be called first, because isPickAvailable,
 * getActions and getDocumentType read the filter. inspectDataIfNeeded then scans loaded items and
 * sets the pick-allowed flag once it finds one pickable payment. The selection is kept twice, as a
 * flat set of bank record IDs and as the same IDs grouped by status, and pickItem and unpickItem
 * update both together. getActions uses the number of status groups to choose where its actions
 * come from, and each state change goes to the matching optional listener.
 */
package com.valritix.mbcphone.widget.multiaction.model;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CaseType;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.SbpPayment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.format.AccountUtils;

import app.filter.DocumentQuery;

import app.picker.DictionaryLauncher;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.picker.OnSelectionSizeListener;
import app.picker.ItemPicker;
import app.picker.StatusActions;

public class SbpPaymentItemPicker implements ItemPicker {

    // флаг возможности сбора данных с текущего экрана
    private boolean hasDataForPick;

    // флаг возможности сбора данных с дальнейшего функционала
    private boolean isPickAllowed;

    // флаг разрешения сбора данных текущего функционала
    private boolean isPickEnabled;

    // флаг включения режима стандартного выбора всех документов, которые возможно выделить
    private boolean isSelectAllMode;

    // контейнер для выбранных объектов (на текущем экране)
    private final Set<String> selection = new HashSet<String>();
    // контейнер для выбранных объектов (с разделением по статусу)
    private final Map<Integer, Set<String>> selectionStatuses =
            new HashMap<>();

    // коллбек - обнаружена возможность использования данных
    private DictionaryLauncher onPickAllowedListener;
    // коллбек - изменен статус использования данных
    private ItemSelectionListener onPickEnabledListener;
    // коллбек - произошли изменения в наборе данных
    private PickEnabledListener onSelectionListener;
    // коллбек - изменился размер выделения
    private OnSelectionSizeListener onSelectionSizeListener;

    // используемый фильтр получаемых данных
    private DocumentQuery filter;
    /**
     * Supplies the action lists: hasActions decides per status whether a payment can be picked,
     * and its statusActions and statusFlags maps hold the lists returned by getActions.
     */
    private final StatusActions actionsChecker = new StatusActions();


    @Override
    public void setPickEnabled(boolean isPickEnabled) {
        // The listener is told on every call, even when the value has not changed.
        this.isPickEnabled = isPickEnabled;
        if (onPickEnabledListener != null) {
            onPickEnabledListener.onPickEnabled(isPickEnabled);
        }
    }

    @Override
    public boolean isPickAllowed() {
        return this.isPickAllowed;
    }

    public boolean isPickEnabled() {
        return this.isPickEnabled;
    }

    @Override
    public void selectAll() {
        // Only the flag is set here; the selection sets stay as they are and are filled through
        // pickItem or pickAll.
        isSelectAllMode = true;
        if (onSelectionListener != null) {
            onSelectionListener.onSelectionChanged();
        }
    }

    @Override
    public void deselectAll() {
        isSelectAllMode = false;

        // Both containers are cleared together so the flat set and the status groups stay in step.
        selection.clear();
        selectionStatuses.clear();

        if (onSelectionListener != null) {
            onSelectionListener.onSelectionChanged();
        }
        if (onSelectionSizeListener != null) {
            // Reports a size of 0 after the clear.
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(), true);
        }
    }

    /**
     * Получение действий для выделенных документов.
     * Если в выделении несколько статусов, действия берутся по фильтру, иначе - для единственного статуса.
     * @return список действий либо null, если ничего не выделено
     */
    public List<DocumentAction> getActions() {

        //если ничего не выделено, возвращаем null
        if (0 == selection.size()) {
            return null;
        }

        //статусов в выделенном наборе больше одного
        if (selectionStatuses.size() > 1) {
            // Mixed statuses give more than one group, for example one picked payment with status
            // 3 and one with status 5. The list is then looked up in statusActions by the filter's
            // sortOrder rather than by either status.
            return (List<DocumentAction>) actionsChecker.statusActions.get(filter.sortOrder);
        } else {
            // Exactly one group is left here, because the selection is non-empty and every pick
            // also adds a group. Its status key selects the list in statusFlags; after unpicking
            // the status-5 payment above, the key is 3.
            Integer key = (Integer) selectionStatuses.keySet().toArray()[0];
            return (List<DocumentAction>) actionsChecker.statusFlags.get(key);
        }
    }

    public String getDocumentType() {
        // Returns only the first configured document type, and the filter must already be set.
        return filter.getDocumentTypes()[0];
    }

    public Set<String> getSelection() {
        return this.selection;
    }

    public void inspectDataIfNeeded(List<Object> data) {
        // Skips the scan when the document type, the sign mode or the filter does not permit
        // picking.
        if (!isPickAvailable()) {
            return;
        }

        // Once a pickable payment has been found, later data is not scanned again until
        // resetDataInspection clears the flag.
        if (!hasDataForPick) {
            // Items that are not SBP payments are ignored, and the loop stops at the first
            // pickable payment because one is enough.
            for (Object item : data) {

                if (item instanceof SbpPayment) {
                    SbpPayment payment = (SbpPayment) item;
                    if (isPickAllowedForItem(payment)) {
                        hasDataForPick = true;
                        // Recomputes isPickAllowed from both conditions and notifies the listener.
                        setPickAllowed();
                        break;
                    }
                }
            }
        }
    }

    public boolean isItemSelected(SbpPayment item) {
        // Membership is by bank record ID, so two objects with the same ID count as one selection.
        return selection.contains(item.getBankRecordID());
    }

    public boolean isPickAllowedForItem(SbpPayment payment) {
        boolean result = false;
        // A payment is pickable only when its status has actions, the customer's sign settings are
        // in the multi-sign case, and both receiver name and surname are non-empty.
        if (actionsChecker.hasActions(payment.getStatus()) && isMultiSignMode()) {
            String receiverName = payment.getStringValueByName("ReceiverName");
            String receiverSurname =  payment.getStringValueByName("ReceiverSurname");
            result = !TextUtils.isEmpty(receiverName)
                    && !TextUtils.isEmpty(receiverSurname);
        }
        return result;
    }

    public boolean isSelectAllMode() {
        return this.isSelectAllMode;
    }

    public void pickAll(List<Object> data) {
        // A null list is ignored, and items that are not pickable SBP payments are skipped.
        if (data == null) {
            return;
        }

        for (Object item : data) {
            if (item instanceof SbpPayment && isPickAllowedForItem((SbpPayment) item)) {
                // Each added item fires the size listener separately.
                pickItem((SbpPayment) item);
            }
        }
    }

    public void pickItem(SbpPayment item) {
        // Sets ignore duplicates, so picking the same ID twice leaves the sizes unchanged, though
        // the listener still fires.
        selection.add(item.getBankRecordID());

        // Groups the ID under its status and creates the group on first use.
        Set<String> payments = selectionStatuses.get(item.getStatus());
        if (payments == null) {
            payments = new HashSet<>();
            selectionStatuses.put(item.getStatus(), payments);
        }
        payments.add(item.getBankRecordID());

        if (onSelectionSizeListener != null) {
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(), true);
        }
    }

    public void resetDataInspection() {
        // Clears the found-data flag, so isPickAllowed stays false until inspectDataIfNeeded finds
        // a pickable payment again.
        this.hasDataForPick = false;
        setPickAllowed();
    }

    public void setOnPickAllowedListener(DictionaryLauncher listener) {
        this.onPickAllowedListener = listener;
    }

    public void setOnPickEnabledListener(ItemSelectionListener listener) {
        this.onPickEnabledListener = listener;
    }

    public void setOnSelectionListener(PickEnabledListener listener) {
        this.onSelectionListener = listener;
    }

    public void setOnSelectionSizeListener(OnSelectionSizeListener onSelectionSizeListener) {
        this.onSelectionSizeListener = onSelectionSizeListener;
    }

    public void setPickAllowed(DocumentQuery filter) {
        this.filter = filter;
        // Recomputes and reports pick availability for the new filter, keeping the current
        // found-data flag.
        setPickAllowed();
    }

    public void unpickItem(SbpPayment item) {
        // With no status groups there is nothing selected to remove.
        if (selectionStatuses.size() == 0) {
            return;
        }

        selection.remove(item.getBankRecordID());

        Set<String> payments = selectionStatuses.get(item.getStatus());
        if (payments != null) {
            payments.remove(item.getBankRecordID());
            // An emptied group is removed so that selectionStatuses.size() counts only statuses
            // that are still selected, which getActions relies on.
            if (payments.size() == 0) {
                selectionStatuses.remove(item.getStatus());
            }
        }

        // Removing any item ends select-all mode.
        isSelectAllMode = false;
        if (onSelectionSizeListener != null) {
            onSelectionSizeListener.onSelectionSizeChanged(selection.size(), true);
        }
    }

    private boolean isMultiSignMode() {
        // Looks up the current customer's case type in the sign settings; only OTHER_CASES counts
        // as multi-sign.
        String accountID = AccountUtils.getCustomerBankRecordId();
        CaseType caseType = (CaseType) MBSClient.getAppContext().getMainDataManager().signSettings.caseTypes.get(accountID);
        if (caseType == CaseType.OTHER_CASES) {
            return true;
        }
        return false;
    }

    private boolean isPickAvailable() {
         // True only for the two fast-pay document types in multi-sign mode. In addition, when
         // filter.minAmount is not -1 hasActions must accept it; otherwise statusActions must
         // contain filter.sortOrder.
         return (
                ("SystemFastPay".equals(filter.getDocumentTypes()[0]) ||
                        "SystemFastPayBack".equals(filter.getDocumentTypes()[0]))
                        && isMultiSignMode()) &&
                (filter.minAmount != -1 ? actionsChecker.hasActions(filter.minAmount) : actionsChecker.statusActions.containsKey(filter.sortOrder));
    }

    private void setPickAllowed() {
        // Picking is allowed only when the filter permits it and a pickable item has been seen.
        // The listener is notified on every recomputation, whether the value changed or not.
        boolean isAllowed = isPickAvailable() && hasDataForPick;

        isPickAllowed = isAllowed;

        if (onPickAllowedListener != null) {
            onPickAllowedListener.onPickAllowed(isPickAllowed);
        }
    }
}
