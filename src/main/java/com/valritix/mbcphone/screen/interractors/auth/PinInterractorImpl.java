/*
 * Sets, uses and resets a PIN through the document executor. The PIN and salt are passed through
 * CookieStorage.hash keyed by the device id before they go into a request. setPin reports to
 * mSetPinListener, while signinByPin and signinByHash share mSignInByPinListener and both hand
 * back the hash they sent. A caller can therefore sign in later with signinByHash without the PIN.
 * Both listener fields are read when a reply arrives, and a null listener drops the result.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CreatePinCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.CreatePinCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.ResetPinCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.ResetPinCodeResponse;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinRequest;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

import crypto.CookieStorage;

/**
 * Класс для установки/переустановки пин кода
 */

public class PinInterractorImpl implements PinInterractor {

    /**
     * The constructor's inject call fills this field; ComponentInjector.injectPinService can
     * replace it.
     */
    @Inject
    DocumentTaskExecutor service;

    public SetPinListener mSetPinListener;
    public SignInByPinListener mSignInByPinListener;

    public PinInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * Хэширование и установка пин кода
     * @param pin - пин введенный пользователем
     * @param userSessionId - id сессии
     * @param deviceId - id устройства
     * @param salt - соль
     * @return захэшированный пин
     */
    @Override
    public String setPin(final String pin, String userSessionId, String deviceId, String salt) {
        // The pinHash is computed here and returned at once, before the server answers, so it does
        // not show whether the PIN was stored; that outcome comes through mSetPinListener.
        CreatePinCodeRequest createPinCodeRequest = new CreatePinCodeRequest();
        createPinCodeRequest.userSessionId = userSessionId;
        createPinCodeRequest.pin.pinHash = CookieStorage.hash(pin, deviceId);
        // The salt is hashed with the same device id as the PIN. Unlike the sign-in methods, this
        // method hashes an empty or null salt too, instead of sending an empty string.
        createPinCodeRequest.pin.saltHash = CookieStorage.hash(salt, deviceId);

        service.execute(createPinCodeRequest, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, CreatePinCodeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (mSetPinListener != null) {
                    // The listener gets the raw pin captured by the closure, not its hash, along
                    // with the result flag from the reply.
                    mSetPinListener.onSetPinSuccess(pin, ((CreatePinCodeResponse) response).result.isResultSuccess());
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (mSetPinListener != null) {
                    mSetPinListener.onSetPinFailed(error);
                }
            }
        });

        return createPinCodeRequest.pin.pinHash;
    }

    /**
     * PIN sign-in: the PIN is hashed with the device id and sent with authType PIN. The same pin
     * and deviceId given to setPin produce the same hash.
     */
    public void signinByPin(String pin, String deviceId, String salt) {
        SigninByPinRequest request = new SigninByPinRequest();
        request.pin.deviceId = deviceId;
        final String hash = CookieStorage.hash(pin, deviceId);
        request.pin.hash = hash;
        request.pin.authType = "PIN";
        // TextUtils.isEmpty treats null and "" alike, so a missing salt yields an empty saltHash
        // instead of a hash.
        request.pin.saltHash = TextUtils.isEmpty(salt) ? "" : CookieStorage.hash(salt, deviceId);

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, SigninByPinResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (mSignInByPinListener != null) {
                    // The hash that was sent is passed back with the verification; signinByHash
                    // accepts such a hash as is.
                    mSignInByPinListener.onSignInSuccess(((SigninByPinResponse) response).verification, hash);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (mSignInByPinListener != null) {
                    mSignInByPinListener.onSignInFailed(error);
                }
            }
        });
    }

    /**
     * Signs in with a stored hash instead of a PIN. The hash is sent unchanged under authType
     * TouchID; the salt handling and callbacks match signinByPin.
     */
    public void signinByHash(String hash, String deviceId, String salt) {
        SigninByPinRequest request = new SigninByPinRequest();
        request.pin.deviceId = deviceId;
        request.pin.hash = hash;
        request.pin.authType = "TouchID";
        request.pin.saltHash = TextUtils.isEmpty(salt) ? "" : CookieStorage.hash(salt, deviceId);

        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, SigninByPinResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {
                if (mSignInByPinListener != null) {
                    mSignInByPinListener.onSignInSuccess(((SigninByPinResponse) response).verification, hash);
                }
            }

            @Override
            public void onFailed(DocumentError error) {
                if (mSignInByPinListener != null) {
                    mSignInByPinListener.onSignInFailed(error);
                }
            }
        });
    }

    /**
     * Asks the server to reset the PIN for a device; the device id is the only value set on the
     * request.
     */
    public void resetPin(String deviceId) {
        ResetPinCodeRequest request = new ResetPinCodeRequest();
        request.data.deviceId = deviceId;
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String response) {
                try {
                    return DocumentUtils.stringToXml(response, ResetPinCodeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseDocument response) {

            }

            @Override
            public void onFailed(DocumentError error) {

            }
        });


    }
}
