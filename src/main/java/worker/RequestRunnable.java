package worker;

import android.os.Bundle;

import com.altatro.paycontrol.sdk.LabeledValue;

import java.util.ArrayList;

import tech.brisavik.sdk.core.AnswerTask;
import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.DeviceInfoCollector;
import tech.brisavik.sdk.core.HttpMethod;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PendingRequests;
import tech.brisavik.sdk.core.ResultCode;
import tech.brisavik.sdk.core.ResultSink;
import tech.brisavik.sdk.core.ThreadWrapper;

/**
 * Body of the thread that executeRequest starts: sends the request through the protocol worker to
 * the server URL held in the worker's data, follows a redirect once, and hands the result to the
 * sink on the callback thread.
 */
public final class RequestRunnable implements Runnable {
    public final ApiTask worker;
    public final ApiTask request;
    public final HttpMethod httpMethod;
    public final Bundle headers;
    public final DeviceInfoCollector deviceInfo;
    public final PcUser user;
    public final ResultSink sink;

    public RequestRunnable(ApiTask worker, ApiTask request, HttpMethod httpMethod, Bundle headers,
                           DeviceInfoCollector deviceInfo, PcUser user, ResultSink sink) {
        this.worker = worker;
        this.request = request;
        this.httpMethod = httpMethod;
        this.headers = headers;
        this.deviceInfo = deviceInfo;
        this.user = user;
        this.sink = sink;
    }

    @Override
    public void run() {
        LabeledValue result;
        try {
            result = worker.performRequest((String) worker.data, request, httpMethod, headers, deviceInfo, user, false);
            // A redirect is followed once, with the location used as the whole path.
            if (result.label == ResultCode.Redirect) {
                result = worker.performRequest((String) result.value, request, httpMethod, headers, deviceInfo, user, true);
            }
        } finally {
            unregister();
        }
        // An interrupted thread was cancelled through its session, so the result is reported as a
        // cancellation whatever the request returned.
        if (Thread.currentThread().isInterrupted()) {
            result = new LabeledValue();
            result.label = ResultCode.TaskCancelled;
        }
        PCSDK.runCallback(new AnswerTask(sink, result, 0));
    }

    /**
     * Removes the session of this thread from the registry that executeRequest added it to.
     */
    private void unregister() {
        synchronized (PendingRequests.class) {
            ArrayList registered = PendingRequests.pending;
            for (int i = registered.size() - 1; i >= 0; i--) {
                if (((ThreadWrapper) registered.get(i)).thread == Thread.currentThread()) {
                    registered.remove(i);
                }
            }
        }
    }
}
