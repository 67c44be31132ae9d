/*
 * Receives either the failure error or the next verification step with its accompanying message.
 */
package com.valritix.mbcphone.screen.interractors.changepassword;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.StepVerification;

public interface ChangePasswordListener {
    void onChangePasswordFailed(DocumentError documentError);

    void onChangePasswordSuccess(StepVerification nextStep, String message);
}
