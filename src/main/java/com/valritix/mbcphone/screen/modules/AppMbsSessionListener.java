/*
 * Passes the outcome of a session check to the shared error handler, which decides whether the
 * session has expired.
 */
package com.valritix.mbcphone.screen.modules;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.CheckSessionListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionResponse;
import com.valritix.mbcphone.toolset.SessionErrorChecker;

class AppMbsSessionListener implements CheckSessionListener {

    final AppMbsData appMbsData;

    public AppMbsSessionListener(AppMbsData appMbsData) {
        this.appMbsData = appMbsData;
    }

    @Override
    public void onError(DocumentError documentError) {
        SessionErrorChecker errorChecker = MBSClient.getAppContext().getErrorHandler();
        // A null error, or one without a message, is ignored.
        if (documentError != null) {
            DocumentError.Message message = documentError.message;
            if (message != null) {
                errorChecker.checkSessionExpired(message.code, message.text);
            }
        }
    }

    @Override
    public void onSuccess(CheckSessionResponse response) {
        // A result code of "0" goes to the handler under the S103 code with the server's result
        // message; any other code does nothing.
        if ("0".equals(response.result.code)) {
            MBSClient.getAppContext().getErrorHandler().checkSessionExpired("S103", response.result.message);
        }
    }
}
