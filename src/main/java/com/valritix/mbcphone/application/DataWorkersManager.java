package com.valritix.mbcphone.application;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.HttpRequester;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Holds the running workers by task id and can abort a worker's HTTP request.
 */
public final class DataWorkersManager {
    public ConcurrentHashMap workers;
    public ExecutorService executor;
    public MBSClient client;

    public final void removeWorker(BaseDataWorker task) {
        workers.remove(task.getTaskID());
    }

    /**
     * See {@link #removeWorker(BaseDataWorker)}.
     */
    public final void finishWorker(BaseDataWorker task) {
        removeWorker(task);
    }

    /**
     * See {@link #removeWorker(BaseDataWorker)}.
     */
    public final void onWorkerFinished(BaseDataWorker task) {
        removeWorker(task);
    }

    /**
     * See {@link #removeWorker(BaseDataWorker)}.
     */
    public final void unregisterWorker(BaseDataWorker task) {
        removeWorker(task);
    }

    /**
     * Прерывает запрос внутри очереди.
     * @param oTask Задание, которое необходимо прервать.
     */
    public static void abortRequest(BaseDataWorker oTask)
    {
        HttpRequester request = oTask.getWorkerRequest();

        if (request != null)
        {
            HttpUriRequest httpRequest = request.getRequest();
            if (httpRequest != null)
                httpRequest.abort();
        }
    }
}
