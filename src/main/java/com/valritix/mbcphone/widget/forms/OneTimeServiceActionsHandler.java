/*
 * Adjusts the generic document actions for one-time service documents. After the base list is
 * built, only the archive action that fits the document's InArchive flag remains. Both archive
 * actions are run as action scenarios, and any other action goes to the base handler.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.structures.BankDataIndex;

/**
 * Обработчик действий для формы с разовыми услугами.
 */
public class OneTimeServiceActionsHandler extends DocumentActionsHandler {

    public OneTimeServiceActionsHandler(ReceiverRegistry receiverRegistry, BankDataIndex bankDataIndex) {
        super(receiverRegistry, bankDataIndex);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        if (actions != null) {
            // An InArchive value of 1 removes MOVE_TO_ARCHIVE. Any other value, including 0,
            // removes RETURN_FROM_ARCHIVE.
            if (document.getIntValueByName("InArchive") == 1) {
                actions.remove("MOVE_TO_ARCHIVE");
            } else {
                actions.remove("RETURN_FROM_ARCHIVE");
            }
        }
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "MOVE_TO_ARCHIVE":
            case "RETURN_FROM_ARCHIVE":
                launchActionScenario(action);
                break;

            default:
                super.doAction(action);
        }
    }
}
