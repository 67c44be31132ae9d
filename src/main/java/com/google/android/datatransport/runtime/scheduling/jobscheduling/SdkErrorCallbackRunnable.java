package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import api.KeyCallback;
import api.PasswordCallback;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.ErrorCallback;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.ResponseHandler;

import com.google.firebase.messaging.MultiRoleBinding;

import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.LicenseSync;

/**
 * Hands an error of the signing SDK to its callback on the callback thread, by kind: 18 a key pair
 * request (KeyCallback), 19 the crypto error of a signing task (ResponseHandler), 20 and 21 a
 * transaction fix (MultiRoleBinding), 22 an ErrorCallback, 24 a password check, 27 an OperationCallback,
 * 28 a licence sync, 29 an ApiTask.
 */
public final class SdkErrorCallbackRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object value;

    public SdkErrorCallbackRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((KeyCallback) target).onError((BaseError) value);
                return;
            case 19:
                ((ResponseHandler) target).onError((CryptoError) ((ApiTask) value).data);
                return;
            case 20:
            case 21:
                ((MultiRoleBinding) target).onFixAborted((BaseError) value);
                return;
            case 22:
                ((ErrorCallback) target).onError((BaseError) value);
                return;
            case 24:
                ((PasswordCallback) target).onError((BaseError) value);
                return;
            case 27:
                ((OperationCallback) target).onResult(null, (RenneTiaError) value);
                return;
            case 28:
                ((LicenseSync) target).onResult((RenneTiaError) value);
                return;
            default:
                ((ApiTask) target).onResult((RenneTiaError) value);
        }
    }
}
