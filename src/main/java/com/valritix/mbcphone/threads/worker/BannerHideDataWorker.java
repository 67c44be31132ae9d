/*
 * Asks the server not to show a banner again, sending the banner ID with a close reason and an
 * explanation from the worker parameters. The response is parsed but its result is ignored, no
 * drawer is queued, and exceptions are swallowed. The worker deregisters itself in the finally
 * block.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс, отсылающий запрос к серверу, препятствующий повторному показу пользователю рекламного изображения
 *
 */
public class BannerHideDataWorker extends BaseDataWorker {

    public BannerHideDataWorker(MBSClient oApplication, String sTaskID, BankDataIndex oBankData, Bundle oParameters) {
        super(oApplication, sTaskID, oBankData, oParameters);
    }

    @Override
    public void run() {
        try {
            Document oDocument;
            // формируем unified request
            String sBannerId = workerParameters.getString("BANNER_ID","");
            // Each missing parameter becomes an empty attribute: i holds the banner ID, r the
            // reason and n the explanation.
            String sCloseReason = workerParameters.getString("CLOSE_REASON","");
            String sCloseExplanation = workerParameters.getString("CLOSE_EXPLANATION","");
            oDocument = super.getHeaderDocument("dictionary", "banner", "dontshow","1.0");
            Element oRequestData = oDocument.createElement("p");
            oRequestData.setAttribute("i",sBannerId);
            oRequestData.setAttribute("r",sCloseReason);
            oRequestData.setAttribute("n",sCloseExplanation);
            // The request element goes under the last top-level node of the header document, which
            // must be an Element or the cast throws.
            Element oParentElement = (Element)oDocument.getLastChild();
            oParentElement.appendChild(oRequestData);

            // Пустышка, так как ответ не используется
            ErrorResponseHandler oErrorResponseHandler = new ErrorResponseHandler();
            // The boolean result is discarded, so the caller cannot tell whether the server
            // accepted the request.
            requestDataFromServer(oDocument, oErrorResponseHandler);
        } catch (Exception oError) {
            ;
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
