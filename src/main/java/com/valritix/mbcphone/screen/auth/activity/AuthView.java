/*
 * Contract the auth screen implements so presenter logic can drive it: progress, moving between
 * login form, PIN form and main screen, error and message dialogs, and push and PayControl
 * results. AuthActivity fulfils it, since the controller's activity field is read as an AuthView.
 */
package com.valritix.mbcphone.screen.auth.activity;

import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;

import java.util.List;

public interface AuthView {
    void cancelPayControlAuth();

    void continuePayControlAuth();

    void hideProgress();

    void hideTouchInFragment();

    boolean isStateMatchPush();

    void onPayControlAuthFailed();

    void onPushRegistrationComplete();

    void onPushRegistrationFailed(String str);

    void onStylesLoaded();

    void openMainScreen();

    void openScreenToSetupLoginPin();

    void openSignInByLoginForm();

    void openSignInByPinForm();

    void showAppTermsAgreementDialog();

    void showDialogChangePassword();

    void showError(String str);

    void showErrorAndCloseApp(String str);

    /**
     * Two overloads: one takes a DocumentError, the other a plain message string.
     */
    void showErrorAndMakeAuth(DocumentError documentError);

    void showErrorAndMakeAuth(String str);

    void showErrorAndOpenSigninScreen(String str);

    void showMessageAndContinueSignIn(String title, String message);

    void showMessageCompleteSetPinCode(String str, boolean z);

    void showMessageRestoreTouch(String str);

    void showMessageWrongCodeInput(String str);

    void showProgress();

    void showScreenInputSmsCodeOrEtokenCode(String codeType, String message, String login);

    /**
     * Carries the signature and key identifiers plus the LoginStage for the PayControl screen.
     */
    void showScreenPayControlAuth(String signatureId, String pcKeyId, LoginStage loginStage);

    void showSignatureMethods(List<GetSignatireMethodsResponse.SignatureConfirmation> list, String str);
}
