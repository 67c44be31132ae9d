/*
 * Submits a password change by filling a ChangePasswordRequest with the current password, the new
 * password and the session id, executing it and reporting the outcome to a ChangePasswordListener.
 * On success the listener receives the next verification step and its message from the parsed
 * ChangePasswordResponse. On failure it receives the DocumentError, and no callback is delivered
 * while mChangePasswordListener is null.
 */
package com.valritix.mbcphone.screen.interractors.changepassword;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.ChangePasswordRequest;
import com.valritix.mbcphone.screen.model.docs.settings.ChangePasswordResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public class ChangePasswordInterractorImpl {

    DocumentTaskExecutor service;

    public ChangePasswordListener mChangePasswordListener;

    public ChangePasswordInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void changePassword(String oldPassword, String newPassword, String userSessionId) {
        // The constructor must leave passwordInfo non-null, because its fields are assigned
        // directly below.
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.passwordInfo.currentPassword = oldPassword;
        request.passwordInfo.newPassword = newPassword;
        // All three arguments are stored as given, with no null or emptiness check.
        request.userSessionId = userSessionId;

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String stringValueDoc) {
                try {
                    return DocumentUtils.stringToXml(stringValueDoc, ChangePasswordResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError documentError) {
                if (mChangePasswordListener != null) {
                    mChangePasswordListener.onChangePasswordFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument baseDocument) {
                if (mChangePasswordListener != null) {
                    ChangePasswordResponse response = (ChangePasswordResponse) baseDocument;
                    // getNextStep() supplies the step, while the message is read directly from the
                    // nextStep field, which must be non-null here.
                    mChangePasswordListener.onChangePasswordSuccess(response.getNextStep(), response.nextStep.message);
                }
            }
        });
    }
}
