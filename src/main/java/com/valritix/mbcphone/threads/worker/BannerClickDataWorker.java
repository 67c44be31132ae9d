/*
 * Reports a click on a banner to the server, sending the banner ID from the worker parameters and
 * ignoring the response. No drawer is queued and any exception is swallowed, so the screen gets no
 * feedback either way; the worker deregisters itself when done.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс, отсылающий запрос к серверу по поводу клика юзера по рекламному изображению
 * в предложенном приложении
 *
 */
public class BannerClickDataWorker extends BaseDataWorker {

    public BannerClickDataWorker(MBSClient oApplication, String sTaskID, BankDataIndex oBankData, Bundle oParameters) {
        super(oApplication, sTaskID, oBankData, oParameters);
    }

    @Override
    public void run() {
        try {
            Document oDocument;
            // формируем unified request
            String sBannerId = workerParameters.getString("BANNER_ID","");
            oDocument = super.getHeaderDocument("dictionary", "banner", "siteclick","1.0");
            Element oRequestData = oDocument.createElement("p");
            oRequestData.setAttribute("i",sBannerId);
            // The request element goes under the last top-level node of the header document, which
            // must be an Element or the cast throws.
            Element oParentElement = (Element)oDocument.getLastChild();
            oParentElement.appendChild(oRequestData);

            // Пустышка, так как ответ не используется
            ErrorResponseHandler oErrorResponseHandler = new ErrorResponseHandler();
            // The boolean result is discarded, so a failed request looks the same as a successful
            // one.
            requestDataFromServer(oDocument, oErrorResponseHandler);
        } catch (Exception oError) {
            ;
        } finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
