/*
 * Launches action scenarios for a service or tariff petition form. When a tariff connection
 * document has been given through setDocument, the action runs against a fresh
 * EnableServicePetition built from that document. Otherwise the superclass handles the action
 * code.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.ReceiverRegistry;
import app.format.ActionFlow;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;

/**
 * Обработчик действий с формой заявки
 * с параметрами сервиса или тарифа (или без параметров)
 */

public class EnableServicePetitionActionsHandler extends DocumentActionsHandler {

    /**
     * Null until setDocument is called; null or not, it decides which branch launchActionScenario
     * takes.
     */
    private TariffConnectionDocument tariffDocument;

    public EnableServicePetitionActionsHandler(ReceiverRegistry eventsReceiverRegistry, BankDataIndex bankData) {
        super(eventsReceiverRegistry, bankData);
    }

    /**
     * Copies only the bank record ID and status. It needs tariffDocument to be non-null, which
     * launchActionScenario checks before calling it.
     */
    private EnableServicePetition createEnableServicePetition() {
        EnableServicePetition document = new EnableServicePetition();
        document.setBankRecordID(tariffDocument.getBankRecordId());
        document.setStatus(tariffDocument.getStatus());
        return document;
    }

    @Override
    public void launchActionScenario(String actionCode) {
        if (tariffDocument != null) {
            LaunchPoint launchPoint = LaunchPoint.LIST;
            // The scenario always starts from the list launch point, and it goes through the
            // inherited scenarioLauncher.
            ActionScenario scenario = ActionFlow.createScenario(createEnableServicePetition(), launchPoint, actionCode);
            scenarioLauncher.launch(scenario);
        } else {
            super.launchActionScenario(actionCode);
        }
    }

    public void setDocument(TariffConnectionDocument tariffDocument) {
        this.tariffDocument = tariffDocument;
    }
}
