/*
 * Fetches a URL with a plain GET and hands the reply to the listener, with the same failure
 * mapping as the other task runnables. Unlike the document POST, it sends no body and no session
 * header, and it does no session-expiry check.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import okhttp3.Request;
import okhttp3.Response;

public class GetTaskRunnable extends BaseTaskRunnable {
    private final String url;

    public GetTaskRunnable(String url, DocumentListener listener) {
        super(listener);
        // Injection must happen here so the HTTP client is set before runTask.
        MBSClient.getAppComponent().inject(this);
        this.url = url;
    }

    @Override
    public void runTask() throws Exception {
        Request request = new Request.Builder()
          .addHeader("AppLanguage", LocalizationUtils.getSystemName(MBSClient.getAppContext()))
          .addHeader("AppVersionName", "4.8.5.03")
          .addHeader("DeviceOSType", "Android")
          .addHeader("AppMSType", Integer.toString(0))
          .url(url)
          .get()
          .build();

        Response result = okHttpClient.newCall(request).execute();
        String body = new String(result.body().bytes());
        if (listener != null) {
            BaseDocument document = listener.parse(body);
            if (document != null) {
                listener.onSuccess(document);
            } else {
                // A body that parse rejects becomes an error, possibly null, and goes straight to
                // onFailed.
                DocumentError error = DocumentUtils.handleError(body);
                listener.onFailed(error);
            }
        }
    }
}
