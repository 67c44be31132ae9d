/*
 * Callback contract for LoginInterractorImpl, with one success and one failure method for each
 * server operation: password or demo sign-in, loading signature methods, requesting and checking a
 * confirmation code, and sending device details. Success methods receive parts already taken from
 * the parsed reply, such as the verification block or the chosen method list, rather than whole
 * responses. Every failure method receives a DocumentError.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SignInResponse;

import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;

import java.util.List;

public interface LoginListener {
    void onLoginSuccess(SignInResponse.Verification response);
    void onLoginFail(DocumentError error);
    void onLoadSignatureMethodsSuccess(List<GetSignatireMethodsResponse.SignatureConfirmation> authMethods);
    void onLoadSignatureMethodsFailed(DocumentError error);
    void onConfirmationCodeBySmsSuccess(String profileName, ConfirmationCodeResponse.ConfiramationInfoDbo signInfo);
    void onConfirmationCodeBySmsFailed(DocumentError error);
    void onCheckCodeSuccess(CheckConfirmationCodeResponse.ConfirmationInfo response);
    void onCheckCodeFailed(DocumentError error);
    void onSendMacSuccess(SendDeviceMacResponse.Verification verification);
    void onSendMacFailed(DocumentError error);
}
