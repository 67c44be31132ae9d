/*
 * Loads a cancellation request document by its bank record id and hands it to the UI. run calls
 * loadDocumentFromServer, which builds a "get" request with the record id in a "p" element, parses
 * the answer with CancellationRequestHandler and returns the document, or null when the request
 * fails. A non-null result queues a DocumentGetUIDrawer in state 1 carrying the document, and null
 * queues state 3. An exception skips the drawer, but completion is still reported from finally.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.DocumentGetUIDrawer;
import com.valritix.mbcphone.xml.parser.BaseDocumentHandler;
import com.valritix.mbcphone.xml.parser.CancellationRequestHandler;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс для получения документа "заявка на отзыв" по идентификатору записи документа в базе банка.
 */
public class CancellationRequestGetDataWorker extends BaseDataWorker {

    public CancellationRequestGetDataWorker(MBSClient application, String taskID,
                                            BankDataIndex bankIndex, Bundle workerParameters) {
        super(application, taskID, bankIndex, workerParameters);
    }

    @Override
    public void run() {
        try {
            final CancellationRequest document = loadDocumentFromServer();
            final BaseUIDrawer uiDrawer;

            // Null here comes only from a failed server request; an exception thrown while loading
            // skips this block entirely.
            if (document != null) {
                uiDrawer = new DocumentGetUIDrawer(this, 1, 199);
                // The loaded document is attached as the drawer's data, so the state 1 screen
                // receives it with the task.
                uiDrawer.setData(document);
            } else {
                uiDrawer = new DocumentGetUIDrawer(this, 3, 199);
            }

            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer); // добавляем задание на отрисовку
        } catch (Exception e) {
            // ошибка связи или исключительная ситуация - ничего не делаем
        } finally {
            // In finally so the manager is told about completion even after the catch.
            application.getDataWorkersManager().onWorkerFinished(this); // информируем исполнительный менеджер о завершении работы
        }
    }

    private CancellationRequest loadDocumentFromServer() throws TransformerException {
        // The record id is read from "BankRecordID" and sent as the "i" attribute of the "p"
        // element.
        final String bankRecordId = workerParameters.getString("BankRecordID");

        final Document doc = super.getHeaderDocument("document", "CancellationRequest", "get");
        final Element param = doc.createElement("p");
        param.setAttribute("i", bankRecordId);
        doc.getDocumentElement().appendChild(param);

        final BaseDocumentHandler parser = new CancellationRequestHandler();
        final boolean result = super.requestDataFromServer(doc, parser);

        if (result) {
            // getDocument is declared on BaseDocumentHandler, so the cast narrows it to the type
            // this handler builds; a ClassCastException would be caught in run and no drawer
            // queued.
            return (CancellationRequest) parser.getDocument();
        } else {
            return null;
        }
    }

}
