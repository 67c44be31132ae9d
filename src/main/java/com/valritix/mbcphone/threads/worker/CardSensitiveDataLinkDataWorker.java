/*
 * Requests a link to a corporate card's sensitive data, either the full number or the CVC2/CVV2
 * code, and passes it to the UI. The constructor reads the card id and the CardDataType from the
 * parameters. buildXMLDocument adds a "p" element carrying the id and the type string chosen by
 * getDataTypeForRequest. run queues a GenericUIDrawer with state 1020 on success or 1035 on
 * failure, and attaches parser.getDataLink() in both cases.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CardDataType;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.CardSensitiveDataLinkHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс загрузки данных по работе с конфиденциальной информацией карты
 */
public class CardSensitiveDataLinkDataWorker extends BaseDataWorker {

    /**
     * Request values for the "type" attribute; getDataTypeForRequest maps the two CardDataType
     * constants onto them.
     */
    private static final String CARD_FULL_NUMBER_DATA_TYPE = "number";
    private static final String CARD_CVC2_CVV2_DATA_TYPE = "cvv";

    private final String cardId;
    private final CardDataType dataType;

    public CardSensitiveDataLinkDataWorker(MBSClient application, String taskId,
                                           BankDataIndex bankIndex, Bundle workerParameters) {
        super(application, taskId, bankIndex, workerParameters);
        cardId = workerParameters.getString("CORP_CARD_ID");
        // A missing "TYPE" leaves dataType null, and the enum switch in getDataTypeForRequest then
        // throws a NullPointerException, which run catches, so no drawer is queued.
        dataType = (CardDataType) workerParameters.getSerializable("TYPE");

    }

    @Override
    public void run() {
        try {
            Document document = buildXMLDocument();
            CardSensitiveDataLinkHandler parser = new CardSensitiveDataLinkHandler();
            int uiState;

            // A failed request gives state 1035 and success gives 1020; both paths go on to the
            // same drawer setup.
            if (!super.requestDataFromServer(document, parser)) {
                uiState = 1035;
            } else {
                uiState = 1020;
            }

            final GenericUIDrawer uiDrawer = new GenericUIDrawer(this, uiState, 199);
            // The link is attached even when the request failed, so the drawer then gets whatever
            // the parser holds at that point.
            uiDrawer.setData(parser.getDataLink());
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);

        } catch (Exception e) {
            // ошибка выполнения задания - ничего не делаем
        } finally {
            // Reports completion on every path, including after an exception.
            application.getDataWorkersManager().onWorkerFinished(this);
        }
    }

    private Document buildXMLDocument() {
        Document document = super.getHeaderDocument("dictionary", "corpcard", "link");
        Element root = document.createElement("p");
        root.setAttribute("id", cardId);
        root.setAttribute("type", getDataTypeForRequest());
        document.getDocumentElement().appendChild(root);

        return document;
    }

    private String getDataTypeForRequest() {
        switch (dataType) {
            case CARD_FULL_NUMBER:
                return CARD_FULL_NUMBER_DATA_TYPE;
            case CVC2_CVV2_CODE:
                return CARD_CVC2_CVV2_DATA_TYPE;
            // Any other CardDataType sends an empty "type" attribute.
            default:
                return "";
        }
    }

}
