/*
 * Queues document requests on a thread pool, skipping authenticated documents while no session
 * token is held.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import java.util.concurrent.ExecutorService;

public final class DocumentTaskExecutor {

    public ExecutorService executor;

    public void execute(BaseDocument document, DocumentListener listener) {
        // An auth document with a null token gets no task, so its listener receives no callback at
        // all.
        if (!(document instanceof BaseAuthDocument)
          || MBSClient.getAppContext().getErrorHandler().screenModule.token != null) {
            DocumentTaskRunnable runnable = new DocumentTaskRunnable(document, listener);
            executor.submit(runnable);
        }
    }
}
