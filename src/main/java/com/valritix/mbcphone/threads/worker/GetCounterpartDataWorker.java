/*
 * Looks up a counterparty on the server by the INN held in the worker's Bundle and returns the
 * answer through that same Bundle. run sends a request built from "dictionary", "remotecorresp"
 * and "req", with the INN as attribute i. On success, CounterpartDataHandler's name, KPP and legal
 * address are packed into a nested Bundle stored under DATA, and a GetCounterpartDataUIDrawer with
 * event 1040 is queued. Otherwise the drawer gets event 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GetCounterpartDataUIDrawer;
import com.valritix.mbcphone.xml.parser.CounterpartDataHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
    Выполняет загрузку  справочных данных(наименование, КПП, адрес) контрагента по его ИНН.
 */
public class GetCounterpartDataWorker extends BaseDataWorker {

    public GetCounterpartDataWorker(MBSClient app, String taskID, BankDataIndex bankDataIndex, Bundle workerParameters) {
        super(app, taskID, bankDataIndex, workerParameters);
    }

    @Override
    public void run() {
        BaseUIDrawer uiDrawer;
        boolean result = false;
        CounterpartDataHandler handler;

        try {
            handler = new CounterpartDataHandler();
            Document xmlDataDocument = getHeaderDocument("dictionary", "remotecorresp", "req");

            Element parameters = xmlDataDocument.createElement("p");
            // INN is read without a default, so a missing key yields null.
            String clientINN = workerParameters.getString("INN");
            parameters.setAttribute("i",clientINN);
            xmlDataDocument.getDocumentElement().appendChild(parameters);

            result = requestDataFromServer(xmlDataDocument, handler);
            if(result){
                // The results travel through workerParameters, not setData: the drawer is given no
                // data object. Readers must look under DATA for the Name, KPP and ADDRESS keys.
                Bundle bundleData = new Bundle();
                bundleData.putString("Name",handler.getName());
                bundleData.putString("KPP",handler.getKpp());
                bundleData.putString("ADDRESS",handler.getLegalAddress());
                workerParameters.putBundle("DATA",bundleData);
                uiDrawer = new GetCounterpartDataUIDrawer(this, 1040, 199);
            }else{
                uiDrawer = new GetCounterpartDataUIDrawer(this, 1035, 199);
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
