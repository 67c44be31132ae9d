package com.google.firebase.messaging;

import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;

import com.altatro.paycontrol.sdk.LabeledValue;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixResult;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixer;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixerCallback;

import errors.ResultCallback;

import java.nio.charset.StandardCharsets;

import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.AutoSignResponse;
import tech.brisavik.sdk.core.ErrorResponse;
import tech.brisavik.sdk.core.RequestCallback;
import tech.brisavik.sdk.core.ResultCode;
import tech.brisavik.sdk.core.ResultSink;
import tech.brisavik.sdk.core.ThreadWrapper;

/**
 * One class used by kind.
 * <ul>
 * <li>View bindings: target is the root view. Kind 6 wraps a gradient button, kind 7 a material
 * button, kind 0 any other view; the dictionary account row also keeps its views in label (the
 * account), balance, cardCount and alert.</li>
 * <li>No kind: the login step's encoder (encodeBase64).</li>
 * <li>Result sinks of the signing SDK's requests, by the callback in target: 22 the public key
 * registration of a RequestCallback, 25 the operation ids for a handlers.OperationCallback, 26
 * the activation of an ApiTask, 27 the credentials salt and 29 the credentials authorization for an
 * errors.ResultCallback, 28 the credentials of a CallbackRelay.</li>
 * <li>23 and 24: the outcome of confirming (23) or declining (24) one transaction for a
 * PCTransactionFixerCallback.</li>
 * </ul>
 */
public final class MultiRoleBinding implements ViewBinding, ResultSink {

    public final int kind;

    public final Object target;
    public final Object label;
    public final Object balance;
    public final Object cardCount;
    public final Object alert;

    /*
     * Other names of the same views.
     */
    public final Object root;
    public final Object button;

    /**
     * The encoder of the login step.
     */
    public MultiRoleBinding() {
        this(null, 0);
    }

    /**
     * Wraps target with the given kind; for the view kinds target is the root view.
     */
    public MultiRoleBinding(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.label = null;
        this.balance = null;
        this.cardCount = null;
        this.alert = null;
        this.root = this.target;
        this.button = this.target;
    }

    /**
     * A row that is only a label: root and label are the same view.
     */
    public MultiRoleBinding(View root, TextView label) {
        this.kind = 0;
        this.target = root;
        this.label = label;
        this.balance = null;
        this.cardCount = null;
        this.alert = null;
        this.root = this.target;
        this.button = this.target;
    }

    /**
     * The dictionary's account row: the account, its balance, the count of its cards and the alert
     * icon.
     */
    public MultiRoleBinding(ConstraintLayout root, TextView account, TextView balance, TextView cardCount, ImageView alert) {
        this.kind = 0;
        this.target = root;
        this.label = account;
        this.balance = balance;
        this.cardCount = cardCount;
        this.alert = alert;
        this.root = this.target;
        this.button = this.target;
    }

    /**
     * Binds a layout whose root is a gradient button.
     */
    public static MultiRoleBinding bindGradientButton(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new MultiRoleBinding(view, 6);
    }

    /**
     * Binds a layout by its root view.
     */
    public static MultiRoleBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new MultiRoleBinding(view, 0);
    }

    @Override
    public View getRoot() {
        return (View) target;
    }

    /**
     * The request has started; none of the callbacks waits for that.
     */
    @Override
    public void deliverResult(ThreadWrapper result) {
        target.getClass();
    }

    /**
     * A cancelled request reports nothing; a failure passes its error on, and success the value
     * or the plain success of the callback.
     */
    @Override
    public void deliverResponse(LabeledValue response) {
        if (response.label == ResultCode.TaskCancelled) {
            return;
        }
        boolean failed = response.label == ResultCode.RequestFail;
        Object value = response.getValue();
        switch (kind) {
            case 22: {
                RequestCallback callback = (RequestCallback) target;
                if (!failed) {
                    callback.onResult(null);
                } else if (value instanceof RenneTiaError) {
                    callback.onResult((RenneTiaError) value);
                } else {
                    callback.onError((BaseError) value);
                }
                return;
            }
            case 25: {
                handlers.OperationCallback callback = (handlers.OperationCallback) target;
                if (!failed) {
                    callback.onOperationIdsLoaded((String[]) value);
                } else if (value instanceof RenneTiaError) {
                    callback.onLoadError((RenneTiaError) value);
                }
                return;
            }
            case 26: {
                ApiTask task = (ApiTask) target;
                if (!failed) {
                    task.success();
                } else if (value instanceof RenneTiaError) {
                    task.onResult((RenneTiaError) value);
                } else {
                    task.onError((BaseError) value);
                }
                return;
            }
            case 27:
            case 29: {
                ResultCallback callback = (ResultCallback) target;
                if (!failed) {
                    callback.onResult(null);
                } else if (value instanceof RenneTiaError) {
                    callback.onResult((RenneTiaError) value);
                } else {
                    callback.onAbort((BaseError) value);
                }
                return;
            }
            default: {
                CallbackRelay relay = (CallbackRelay) target;
                if (!failed) {
                    relay.success();
                } else {
                    relay.onError((BaseError) value);
                }
            }
        }
    }

    /**
     * Kind 23: the confirmation of the transaction came back; with no error the fix succeeded.
     */
    public void onConfirmResponse(AutoSignResponse response) {
        PCTransactionFixerCallback callback = (PCTransactionFixerCallback) target;
        if (response.result == null) {
            finishFixed(callback);
        } else {
            callback.onTransactionFixFailed(cryptoError(response.result), networkError(response.result), response.credentials);
        }
    }

    /**
     * Kind 24: the decline of the transaction came back; with no error the fix succeeded.
     */
    public void onDeclineResponse(ErrorResponse response) {
        PCTransactionFixerCallback callback = (PCTransactionFixerCallback) target;
        if (response.result == null) {
            finishFixed(callback);
        } else {
            callback.onTransactionFixRejected(cryptoError(response.result), networkError(response.result), response.error);
        }
    }

    /**
     * Kinds 23 and 24: the whole request failed before any transaction was answered.
     */
    public void onFixAborted(BaseError error) {
        PCTransactionFixerCallback callback = (PCTransactionFixerCallback) target;
        if (kind == 23) {
            callback.onTransactionFixFailed(cryptoError(error), networkError(error), null);
        } else {
            callback.onTransactionFixRejected(cryptoError(error), networkError(error), null);
        }
    }

    private static void finishFixed(PCTransactionFixerCallback callback) {
        PCTransactionFixer.setResult(callback.fixer, PCTransactionFixResult.SUCCESS);
        PCTransactionFixer.finish(callback.fixer);
    }

    private static CryptoError cryptoError(BaseError error) {
        return error instanceof CryptoError ? (CryptoError) error : null;
    }

    private static RenneTiaError networkError(BaseError error) {
        return error instanceof RenneTiaError ? (RenneTiaError) error : null;
    }

    /**
     * The hex text re-encoded as base64 of its characters.
     */
    public String encodeBase64(String hex) {
        return Base64.encodeToString(hex.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
