/*
 * Picks, for each given status id, the PaymentOrder actions whose code is listed in SIGN_ACTIONS
 * and records them in actionsByStatus keyed by that id.
 */
package app.picker;

import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.IndexedItemList;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Список действий.
 */
public final class ActionRules {
    /**
     * Действие принятия.
     */
    public static final DocumentAction ACCEPT_ACTION;

    /**
     * Набор действий.
     */
    public static final ArrayList SIGN_ACTIONS;

    static {
        ACCEPT_ACTION = new DocumentAction("ACCEPT");
        SIGN_ACTIONS = new ArrayList();
        SIGN_ACTIONS.add("SIGN_AND_SEND");
        SIGN_ACTIONS.add("REFUSE");
        SIGN_ACTIONS.add("SIGN");
        SIGN_ACTIONS.add("SEND");
        SIGN_ACTIONS.add("ACCEPT");
    }

    public HashMap statusesByCategory;

    /**
     * Действия по статусам.
     */
    public HashMap actionsByStatus;

    /**
     * Загружает действия по переданным статусам.
     */
    public final void collectActions(List statusIds) {
        // actionsByStatus must be assigned before this call; it is only added to, so entries from
        // earlier calls stay and a repeated id is replaced. Each element of statusIds must be an
        // Integer.
        Iterator it = statusIds.iterator();
        while (it.hasNext()) {
            Integer statusId = (Integer) it.next();
            IndexedItemList actions = FormUiUtils.getAvailableActions(
                    statusId.intValue(),
                    "PaymentOrder",
                    false
            );
            ArrayList selected = new ArrayList();
            Iterator actionIterator = actions.items.iterator();
            while (actionIterator.hasNext()) {
                DocumentAction action = (DocumentAction) actionIterator.next();
                // Matches on the action code string, so the order of SIGN_ACTIONS does not matter
                // here.
                if (SIGN_ACTIONS.contains(action.action)) {
                    selected.add(action);
                }
            }
            // A status with no listed action gets no entry, so a missing key means none applies.
            if (selected.size() > 0) {
                actionsByStatus.put(statusId, selected);
            }
        }
    }
}
