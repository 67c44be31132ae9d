/*
 * Sends a temporary ID and the user's answer to the check step of password recovery, with
 * forceNoSID set. After a completed exchange, it stores the returned counters, the next question,
 * the new temporary ID, the error text and the allow flag in the worker parameters and queues a
 * single-run drawer with code 1040. Any failure or exception queues 1035.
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

public class ForgotPasswordCheckDataWorker extends BaseDataWorker {
    public ForgotPasswordCheckDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
        // Set before run() so that the header and request are built with it in effect.
        this.forceNoSID = true;
    }

    @Override
    public void run() {
        try {
            Document forgotPasswordCheckRequest = getHeaderDocument("check", "forgotpassword", "");
            // A missing TempID or Answer is sent as an empty attribute, not rejected locally.
            String tempId = workerParameters.getString("TempID", "");
            String answer = workerParameters.getString("Answer", "");
            Element forgotCheckDataElement = forgotPasswordCheckRequest.createElement("p");
            forgotCheckDataElement.setAttribute("ti", tempId);
            forgotCheckDataElement.setAttribute("a", answer);
            forgotPasswordCheckRequest.getDocumentElement().appendChild(forgotCheckDataElement);
            ForgotPasswordCheckHandler fp = new ForgotPasswordCheckHandler();
            // Посылаем запрос и обрабатываем результат
            BaseUIDrawer uiDrawer;
            // The drawer code reflects only the exchange; the server's verdict is carried by
            // Errors and IsAllowOperation. Overwriting TempID means that a later check using the
            // same parameters sends the newest ID.
            if (requestDataFromServer(forgotPasswordCheckRequest, fp)) {
                workerParameters.putString("AnswerAttemptsNumber", fp.getAnswerAtemptsNumber());
                workerParameters.putString("PasswordAttemptsNumber", fp.getPasswordAttemptsNumber());
                workerParameters.putString("Question", fp.getQuestion());
                workerParameters.putString("TempID", fp.getTempId());
                workerParameters.putString("Errors", fp.getError());
                workerParameters.putBoolean("IsAllowOperation", fp.isAllowOperation());
                uiDrawer = new GenericUIDrawer(this, 1040, 199);
            } else {
                uiDrawer = new GenericUIDrawer(this, 1035, 199);
            }
            uiDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, uiDrawer);
        } catch (Exception e) {
            addServerConnectionError();
            BaseUIDrawer failDrawer = new GenericUIDrawer(this, 1035, 199);
            failDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, failDrawer);
        }
        finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
