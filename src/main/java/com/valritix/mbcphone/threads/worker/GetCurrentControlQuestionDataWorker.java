/*
 * Fetches the current control question and its stored answer from the server. run sends a request
 * whose header is built from "current", "forgotpassword" and "question". On success, the handler's
 * question and answer are written into the worker's Bundle under Question and Answer, and then a
 * GenericUIDrawer with event 1040 is queued. A failed request queues event 1035 instead.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.GetCurrentControlQuestionHandler;

import org.w3c.dom.Document;

/*
    Выполняет загрузку текущей контрольных вопросов и отданного ответа.
 */
public class GetCurrentControlQuestionDataWorker extends BaseDataWorker {

    public GetCurrentControlQuestionDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle bundle) {
        super(app, taskID, bankDataIndex, bundle);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;

        try {
            // The header document alone is the whole request; no parameter node is appended to it.
            Document xmlDataDocument = getHeaderDocument("current", "forgotpassword", "question");
            GetCurrentControlQuestionHandler handler = new GetCurrentControlQuestionHandler();

            result = requestDataFromServer(xmlDataDocument, handler);
            if(result){
                // Both values are written into the Bundle before the drawer is created and queued.
                // The drawer itself is given no data object.
                this.workerParameters.putString("Question",handler.getQuestion());
                this.workerParameters.putString("Answer",handler.getAnswer());
                uiDrawer = new GenericUIDrawer(this, 1040, 199);
            }else{
                uiDrawer = new GenericUIDrawer(this, 1035, 199);
            }

            uiDrawer.setSingleRun(true);
            this.application.getPendingUITaskManager().addTask(this.taskID, uiDrawer);
        } catch (Exception e) {
        }finally {
            //Завершение работы потока
            this.application.getDataWorkersManager().removeWorker(this);
        }
    }
}
