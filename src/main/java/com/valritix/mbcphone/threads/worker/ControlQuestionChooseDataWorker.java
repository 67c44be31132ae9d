/*
 * Sends the chosen control question and its answer for the forgotten-password flow, and queues a
 * single-run generic drawer with the outcome. Absent values are sent as empty strings. Exceptions
 * are swallowed without a drawer, and finally always unregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ControlQuestionChooseDataWorker extends BaseDataWorker {

    public ControlQuestionChooseDataWorker(MBSClient application, String taskID,
                                           BankDataIndex bankDataIndex, Bundle bundle) {
        super(application, taskID, bankDataIndex, bundle);
    }

    @Override
    public void run() {
        try {
            Document document = super.getHeaderDocument("choose", "forgotpassword", "question");
            String question = this.workerParameters.getString("Question", "");
            String answer = this.workerParameters.getString("Answer", "");
            Element p = document.createElement("p");
            p.setAttribute("q", question);
            p.setAttribute("a", answer);
            document.getDocumentElement().appendChild(p);
            OperationResultHandler handler = new OperationResultHandler();
            // Success (1040) needs both a completed request and an operation result of "1".
            // Short-circuit evaluation reads the result only after the request succeeded. A
            // completed request with any other result gets the same 1035 as a failed one.
            int operationCode = super.requestDataFromServer(document, handler) && "1".equals(handler.getOperationResult())
                    ? 1040 : 1035;
            BaseUIDrawer uiDrawer = new GenericUIDrawer(this, operationCode, 199);
            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().queueDrawer(this.taskID, uiDrawer);
        } catch (Exception ignore) {
        } finally {
            this.application.getDataWorkersManager().unregisterWorker(this);
        }
    }
}
