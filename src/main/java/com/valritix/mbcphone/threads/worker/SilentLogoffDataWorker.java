/*
 * Clears the cached accounts, customers, relation links and summaries in the shared bank data,
 * then sends an auth closesession request. No UI task is queued, and any exception ends run
 * silently.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;

/**
 * Служебный класс, предназначенный разлогинивать (выходить из сессии) без
 * изменения UI. Перед закрытием сессии очищает загруженные данные банка.
 */
public class SilentLogoffDataWorker extends BaseDataWorker {

    public SilentLogoffDataWorker(MBSClient app, String taskID, BankDataIndex bankData,
                                  Bundle params) {
        super(app, taskID, bankData, params);
    }

    @Override
    public void run() {
        try {
            bankData.accounts.clear();
            bankData.customers.clear();
            bankData.relations.linksById.clear();
            bankData.summaries.clear();

            // The data is cleared before this call, so it stays cleared even if closing the
            // session fails.
            super.requestDataFromServer("auth", "closesession", "", new ErrorResponseHandler());
        } catch (Exception e) {
        }
    }

}
