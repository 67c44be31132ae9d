/*
 * Drives client sign-in through a document executor. Each public method builds a request, passes
 * it to service.execute with an anonymous DocumentListener that parses the XML reply into a typed
 * response, and forwards the outcome to onLoginInterractorListener. Password login takes two round
 * trips: login sends a pre-login request, and its reply supplies the salts and server value that
 * signIn turns into SRP proofs before sendLoginRequest posts them. The confirmation methods take a
 * LoginStage, which the private builders use to pick the action, module and operation strings and
 * where profile data sits. Results are dropped while the listener field is null.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsRequest;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.model.docs.auth.PreLoginRequest;
import com.valritix.mbcphone.screen.model.docs.auth.PreLoginResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SignInAsDemoRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SignInRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SignInResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.google.android.gms.internal.mlkit_vision_barcode.PasswordHash;
import com.google.firebase.messaging.MultiRoleBinding;

import java.math.BigInteger;

import javax.inject.Inject;

import srp.SrpClient;
import srp.SrpProof;

/**
 * Методы для взаимодействия с сервером
 */
public class LoginInterractorImpl {
    /**
     * The constructor's inject call fills these fields, and they are package-private so
     * ComponentInjector can replace them; app is read only for the localized error text in signIn.
     */
    @Inject
    AppMbsData app;
    @Inject
    DocumentTaskExecutor service;

    /**
     * Each callback reads this field when its response arrives, not when the request is sent, so a
     * listener swapped in between receives the earlier request's result.
     */
    public LoginListener onLoginInterractorListener;

    public LoginInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * Builds the code-check request. AUTH yields code/auth/send and puts profileUID on the request
     * itself; CONFIRM_AUTH yields check/confirm/user and puts it inside info. Any other stage
     * leaves all three strings empty and takes the top-level profileUID branch.
     */
    private CheckConfirmationCodeRequest buildCheckConfirmationCodeRequest(String profileUID, LoginStage loginStage) {
        String action = "";
        String module = "";
        String operation = "";

        switch (loginStage) {
            case AUTH:
                action = "code";
                module = "auth";
                operation = "send";
                break;
            case CONFIRM_AUTH:
                action = "check";
                module = "confirm";
                operation = "user";
        }

        CheckConfirmationCodeRequest request = new CheckConfirmationCodeRequest(action, module, operation);
        if (loginStage == LoginStage.CONFIRM_AUTH) {
            request.info.profileUID = profileUID;
        } else {
            request.profileUID = profileUID;
        }

        return request;
    }

    /**
     * Builds the request that asks the server to issue a confirmation code. CONFIRM_AUTH creates a
     * fresh ConfirmInfo to carry profileUID; every other stage writes profileUID on the request
     * itself.
     */
    private ConfirmationCodeRequest buildConfirmationCodeRequest(GetSignatireMethodsResponse.SignatureType signatureType, String profileUID, LoginStage loginStage) {
        String action = "";
        String module = "";
        String operation = "";

        switch (loginStage) {
            case AUTH:
                action = "code";
                module = "auth";
                // signatureType matters only in AUTH: SMS maps to sms, and any other value, null
                // included, maps to etokenpass.
                operation = signatureType == GetSignatireMethodsResponse.SignatureType.SMS ? "sms" : "etokenpass";
                break;
            case CONFIRM_AUTH:
                action = "start";
                module = "confirm";
                operation = "user";
        }

        ConfirmationCodeRequest request = new ConfirmationCodeRequest(action, module, operation);
        if (loginStage == LoginStage.CONFIRM_AUTH) {
            request.confirmInfo = new ConfirmationCodeRequest.ConfirmInfo();
            request.confirmInfo.profileUID = profileUID;
        } else {
            request.profileUID = profileUID;
        }

        return request;
    }

    /**
     * Builds the request for available signature methods; unlike the other two builders, it
     * carries no profile identifier.
     */
    private GetSignatireMethodsRequest buildSignatureMethodsRequest(LoginStage loginStage) {
        String action = "";
        String module = "";
        String operation = "";

        switch (loginStage) {
            case AUTH:
                action = "code";
                module = "auth";
                operation = "cryptoprofiles";
                break;
            case CONFIRM_AUTH:
                action = "confirmcryptoprofile";
                module = "dictionary";
                operation = "getdict";
        }

        GetSignatireMethodsRequest request = new GetSignatireMethodsRequest(action, module, operation);
        // Only CONFIRM_AUTH gets an empty ConfirmInfo; AUTH leaves confirmInfo untouched.
        if (loginStage == LoginStage.CONFIRM_AUTH) {
            request.confirmInfo = new GetSignatireMethodsRequest.ConfirmInfo();
        }

        return request;
    }

    /**
     * Password login and demo login share this method, and both end with a reply parsed as
     * SignInResponse whose verification block goes to onLoginSuccess.
     */
    private void sendLoginRequest(BaseDocument request) {
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    // A parse exception is swallowed, and null is returned instead of propagating
                    // out of the listener.
                    return DocumentUtils.stringToXml(response, SignInResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (onLoginInterractorListener != null) {
                    // The cast assumes the executor passes back the object that parse produced.
                    onLoginInterractorListener.onLoginSuccess(((SignInResponse) response).verification);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onLoginFail(error);
                }
            }
        });
    }

    /**
     * Turns the pre-login reply and the password into six SRP values, then posts a SignInRequest.
     * The proofs are computed with the server-supplied login, while the request carries the
     * userLogin the caller passed.
     */
    private void signIn(PreLoginResponse preLoginResponse, String userLogin, String password, String deviceId) {
        MultiRoleBinding encoder = new MultiRoleBinding();
        String bBytes = preLoginResponse.bBytes;
        String clientSalt = preLoginResponse.clientSalt;
        String login = preLoginResponse.login;
        String salt = preLoginResponse.salt;
        SrpProof srpProof = null;
        try {
            // The hex hash is computed once and reused below, both directly as a secret and as the
            // input to the salted variant.
            String passwordHash = PasswordHash.sha256Hex(password);
            // Both clients are built from the same salt and server value and differ only in the
            // boolean flag, so each gives its own public value and proof for the same password.
            SrpClient client = new SrpClient(salt, bBytes, false);
            SrpClient altClient = new SrpClient(salt, bBytes, true);
            String clientProof = client.computeProof(login, password);
            BigInteger publicValue = client.publicValue;
            String encodedPublicValue = SrpClient.encode(client, publicValue);
            String altClientProof = altClient.computeProof(login, password);
            BigInteger altPublicValue = altClient.publicValue;
            String encodedAltPublicValue = SrpClient.encode(altClient, altPublicValue);
            // Besides the plain password, client computes proofs for two derived secrets: the hex
            // hash itself, and the hash of encoder.encodeBase64 of that hex with clientSalt
            // appended.
            String hashedPasswordProof = client.computeProof(login, passwordHash);
            String saltedPasswordProof = client.computeProof(login, PasswordHash.sha256Hex(encoder.encodeBase64(passwordHash).concat(clientSalt)));
            srpProof = new SrpProof(encodedPublicValue, encodedAltPublicValue, clientProof, altClientProof,
                    hashedPasswordProof, saltedPasswordProof);
        } catch (Exception e) {
        }
        // Any exception in the block above leaves srpProof null. The listener then gets the
        // authError string wrapped in a DocumentError, and no sign-in request is sent.
        if (srpProof == null) {
            if (onLoginInterractorListener != null) {
                DocumentError error = new DocumentError(app.context.getString(StringIds.authError));
                onLoginInterractorListener.onLoginFail(error);
            }
            return;
        }

        // preLoginId comes from the first round trip's reply; the request carries the clientProof
        // and serverProof fields of srpProof.
        SignInRequest request = new SignInRequest(userLogin, preLoginResponse.preLoginId, deviceId, srpProof.clientProof, srpProof.serverProof);
        sendLoginRequest(request);
    }

    /**
     * First step of password login: only login and deviceId are sent, and the password waits in
     * the closure until the pre-login reply arrives. A failed pre-login goes straight to
     * onLoginFail, so either step fails through the same callback.
     */
    public void login(final String login, final String password, final String deviceId) {
        PreLoginRequest preLoginRequest = new PreLoginRequest(login, deviceId);

        service.execute(preLoginRequest, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, PreLoginResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument preLoginResponse) {
                // Because signIn runs in the success callback, the second request starts only
                // after the first reply has been parsed.
                signIn((PreLoginResponse) preLoginResponse, login, password, deviceId);
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onLoginFail(error);
                }
            }
        });
    }

    /**
     * Skips pre-login and the SRP step; the demo reply is handled exactly like a password sign-in.
     */
    public void demoLogin(String deviceId, String appVersion, String osVendor) {
        sendLoginRequest(new SignInAsDemoRequest(deviceId, appVersion, osVendor));
    }

    /**
     * userSessionId is set after the builder returns, through the BaseAuthDocument type.
     */
    public void loadSignatureMethods(final String userSessionId, final LoginStage loginStage) {
        BaseAuthDocument request = buildSignatureMethodsRequest(loginStage);
        request.userSessionId = userSessionId;

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, GetSignatireMethodsResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (onLoginInterractorListener != null) {
                    // One response type holds both lists, and the stage decides which reaches the
                    // listener: CONFIRM_AUTH delivers confirmAuthMethods, while AUTH or any other
                    // stage delivers authMethods.
                    if (loginStage == LoginStage.CONFIRM_AUTH) {
                        onLoginInterractorListener.onLoadSignatureMethodsSuccess(((GetSignatireMethodsResponse) response).confirmAuthMethods);
                    } else {
                        onLoginInterractorListener.onLoadSignatureMethodsSuccess(((GetSignatireMethodsResponse) response).authMethods);
                    }
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onLoadSignatureMethodsFailed(error);
                }
            }
        });
    }

    /**
     * Requests a confirmation code for the chosen method, then reports a display name for where it
     * went, together with the confiramationInfoDbo block if present.
     */
    public void requestConfirmationCodeBySms(String userSessionId, GetSignatireMethodsResponse.SignatureType signatureType, String profileUID, final LoginStage loginStage) {
        BaseAuthDocument request = buildConfirmationCodeRequest(signatureType, profileUID, loginStage);
        request.userSessionId = userSessionId;

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    ConfirmationCodeResponse confirmationCodeResponse = DocumentUtils.stringToXml(response, ConfirmationCodeResponse.class);
                    // A reply that has neither info nor confiramationInfoDbo is treated like
                    // unreadable XML: the exception thrown here is caught below, and parse returns
                    // null.
                    if (confirmationCodeResponse.info == null && confirmationCodeResponse.confiramationInfoDbo == null) {
                        throw new IllegalStateException("Invalid ConfirmationCodeResponse: both confirmation codes is null.");
                    }

                    return confirmationCodeResponse;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (onLoginInterractorListener != null) {
                    ConfirmationCodeResponse confirmationCodeResponse = (ConfirmationCodeResponse) response;
                    // profileName falls back in steps: info.name, else info.token, else null when
                    // info is absent. A present confiramationInfoDbo then overrides it with
                    // phoneNumber, or with deviceId when phoneNumber is null; for example,
                    // info.name set plus a dbo whose phoneNumber is null gives the dbo's deviceId.
                    String profileName = confirmationCodeResponse.info != null ? (confirmationCodeResponse.info.name != null ? confirmationCodeResponse.info.name : confirmationCodeResponse.info.token) : null;

                    ConfirmationCodeResponse.ConfiramationInfoDbo confiramationInfoDbo = null;
                    if ((confiramationInfoDbo = confirmationCodeResponse.confiramationInfoDbo) != null) {
                        profileName = confiramationInfoDbo.phoneNumber == null ? confiramationInfoDbo.deviceId : confiramationInfoDbo.phoneNumber;
                    }

                    // The second argument is null whenever the reply had no confiramationInfoDbo.
                    onLoginInterractorListener.onConfirmationCodeBySmsSuccess(profileName, confiramationInfoDbo);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onConfirmationCodeBySmsFailed(error);
                }
            }
        });
    }

    public void checkCode(String userSessionId, String code, String profileUID, final LoginStage loginStage) {
        CheckConfirmationCodeRequest request = buildCheckConfirmationCodeRequest(profileUID, loginStage);
        request.userSessionId = userSessionId;
        // The code is written after the builder runs. In CONFIRM_AUTH, info therefore carries both
        // profileUID and code; in AUTH, info carries only the code.
        request.info.code = code;

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, CheckConfirmationCodeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onCheckCodeSuccess(((CheckConfirmationCodeResponse) response).info);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onCheckCodeFailed(error);
                }
            }
        });
    }

    /**
     * Sends device details under the given session. The parameters land in short-named fields, for
     * example appChannel in apv, appVersion in apc, osVersion in osv and osVersionNumber in osvk.
     */
    public void sendDeviceMacAddress(String ip, String deviceId, String userSessionId, String appChannel, String osVersion, String osVersionNumber, String packageName, String appVersion, String model, Long termsDateUnixTime) {
        SendDeviceMacRequest request = new SendDeviceMacRequest();
        request.userSessionId = userSessionId;
        request.deviceInfo.id = deviceId;
        request.deviceInfo.ip = ip;
        request.deviceInfo.mac = "";
        request.deviceInfo.apv = appChannel;
        request.deviceInfo.osv = osVersion;
        request.deviceInfo.osvk = osVersionNumber;
        request.deviceInfo.pn = packageName;
        request.deviceInfo.apc = appVersion;
        request.deviceInfo.model = model;
        // A null termsDateUnixTime becomes an empty string; otherwise the Long is written in
        // decimal, so 42 becomes "42".
        request.deviceInfo.termsDate = termsDateUnixTime != null
                ? termsDateUnixTime.toString()
                : "";

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, SendDeviceMacResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onSendMacSuccess(((SendDeviceMacResponse) response).verification);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (onLoginInterractorListener != null) {
                    onLoginInterractorListener.onSendMacFailed(error);
                }
            }
        });
    }
}
