/*
 * Builds, for SystemFastPay documents, a map from status id to the available actions whose code is
 * SIGN_GET_PAM_SEND or SEND, covering the statuses of the DRAFTS and NEW categories that the
 * constructor loads through the app's DB utility; hasActions answers lookups against that map.
 */
package app.picker;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;

import app.format.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Список статусов с действиями.
 */
public final class StatusActions {
    /**
     * Разрешённые действия.
     */
    public final ArrayList allowedActions;

    /**
     * Действия по категориям.
     */
    public final HashMap statusActions;

    /**
     * Разрешённые действия по статусам.
     */
    public final HashMap statusFlags;

    public StatusActions() {
        // allowedActions is filled before the loadStatuses calls because they filter by it;
        // statusActions gets one fixed SIGN_GET_PAM_SEND action per category, independent of the
        // loaded data.
        allowedActions = new ArrayList(2);
        statusActions = new HashMap();
        statusFlags = new HashMap();
        allowedActions.add("SIGN_GET_PAM_SEND");
        allowedActions.add("SEND");
        ArrayList draftActions = new ArrayList();
        draftActions.add(new DocumentAction("SIGN_GET_PAM_SEND"));
        statusActions.put("DRAFTS", draftActions);
        ArrayList newActions = new ArrayList();
        newActions.add(new DocumentAction("SIGN_GET_PAM_SEND"));
        statusActions.put("NEW", newActions);
        loadStatuses("DRAFTS");
        loadStatuses("NEW");
    }

    /**
     * Загружает статусы для категории.
     */
    public final void loadStatuses(String category) {
        List statuses = MBSClient.getAppContext().getDBUtility().loadStatusesForCategory(
                "SystemFastPay", category
        );
        // A null status list leaves the map unchanged for this category.
        if (statuses == null) {
            return;
        }
        Iterator statusIterator = statuses.iterator();
        while (statusIterator.hasNext()) {
            Integer statusId = (Integer) statusIterator.next();
            IndexedItemList actions = FormUiUtils.getAvailableActions(
                    statusId.intValue(),
                    "SystemFastPay",
                    false
            );
            ArrayList selected = new ArrayList();
            Iterator actionIterator = actions.items.iterator();
            while (actionIterator.hasNext()) {
                DocumentAction action = (DocumentAction) actionIterator.next();
                if (allowedActions.contains(action.action)) {
                    selected.add(action);
                }
            }
            // Statuses without an allowed action get no entry; a status found in both categories
            // is put again, replacing the list from the first load.
            if (selected.size() > 0) {
                statusFlags.put(statusId, selected);
            }
        }
    }

    /**
     * Возвращает признак доступности статуса.
     */
    public final boolean hasActions(int statusId) {
        // -2 is checked as a group: it counts as available if either of the first two ids in
        // StatusUtils.removedStatusIds has an entry; when only the second has one, the loop
        // returns true at index 1.
        if (statusId == -2) {
            Integer[] removedIds = StatusUtils.removedStatusIds;
            int index = 0;
            while (index < 2) {
                if (statusFlags.containsKey(removedIds[index])) {
                    return true;
                }
                index++;
            }
            return false;
        }
        return statusFlags.containsKey(statusId);
    }
}
