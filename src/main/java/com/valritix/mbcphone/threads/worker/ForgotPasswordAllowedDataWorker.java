/*
 * Asks the server whether password recovery is allowed for a login and INN, with forceNoSID set.
 * After a completed exchange, it copies the attempt counters, the security question and the
 * temporary ID into the worker parameters and queues a single-run drawer with code 1040.
 * Otherwise, it queues 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.ForgotPasswordCheckHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ForgotPasswordAllowedDataWorker extends BaseDataWorker {
    public ForgotPasswordAllowedDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
        // Set in the constructor so that it is already in effect when run() builds the header and
        // sends the request.
        this.forceNoSID = true;
    }

    @Override
    public void run() {
        try {
            Document forgotPasswordAllowedRequest = getHeaderDocument("allowed", "forgotpassword", "");
            // A missing login or INN is sent as an empty attribute, not rejected locally.
            String login = workerParameters.getString("Login", "");
            String inn = workerParameters.getString("INN", "");
            Element forgotPasswordParametersElement = forgotPasswordAllowedRequest.createElement("p");
            forgotPasswordParametersElement.setAttribute("l", login);
            forgotPasswordParametersElement.setAttribute("i", inn);
            forgotPasswordAllowedRequest.getDocumentElement().appendChild(forgotPasswordParametersElement);
            ForgotPasswordCheckHandler fp = new ForgotPasswordCheckHandler();
            // Посылаем запрос и обрабатываем результат
            BaseUIDrawer uiDrawer;
            // Only the exchange result decides the drawer code, and the answer fields are copied
            // as they come. TempID uses the key that ForgotPasswordCheckDataWorker reads for its
            // "ti" attribute.
            if (requestDataFromServer(forgotPasswordAllowedRequest, fp)) {
                workerParameters.putString("AnswerAttemptsNumber", fp.getAnswerAtemptsNumber());
                workerParameters.putString("PasswordAttemptsNumber", fp.getPasswordAttemptsNumber());
                workerParameters.putString("Question", fp.getQuestion());
                workerParameters.putString("TempID", fp.getTempId());
                uiDrawer = new GenericUIDrawer(this, 1040, 199);
            } else {
                uiDrawer = new GenericUIDrawer(this, 1035, 199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            // An exception adds the connection error and queues the same failure code as a failed
            // exchange.
            addServerConnectionError();
            BaseUIDrawer failureDrawer = new GenericUIDrawer(this, 1035, 199);
            failureDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, failureDrawer);
        }
        finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
