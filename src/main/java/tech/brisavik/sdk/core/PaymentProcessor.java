/*
 * Picks a protocol-specific ApiTask client from the user's attempts number, filling an unset
 * number from cached per-user overrides and falling back to a health check through a V3 client
 * when no client matches. verifyRequest and ensureSupported screen the user before calling
 * createOperation and post rejections through PCSDK.runCallback. processPayment decides whether an
 * error result needs a transaction recheck first.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;

import app.rennetia.error.ErrorCode;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import com.valritix.mbcphone.widget.multiaction.CallbackDispatcher;

import java.util.HashMap;

public final class PaymentProcessor {
    /**
     * Maps keys built from sessionToken, an underscore and userId, for example "s1_u7", to the
     * protocol numbers that createOperation uses when a user's attempts is 0.
     */
    public final HashMap typeOverrides = new HashMap();

    /**
     * Below API version 6, or for any server code other than TRANSACTION_STATUS_INVALID,
     * localResult goes straight to operateCallback. Otherwise checkTransaction runs with a mode-1
     * LicenseSync, which ignores the recheck's own error and hands the original localResult to
     * operateCallback.
     */
    public static void processPayment(PaymentProcessor paymentProcessor, ApiTask callback, PcUser response, String networkResult, RenneTiaError localResult, CallbackDispatcher operateCallback) {
        paymentProcessor.getClass();
        if (callback.getApiVersion() < 6) {
            operateCallback.handleResult(localResult);
        } else if (localResult.serverCode != ErrorCode.TRANSACTION_STATUS_INVALID.getValue()) {
            operateCallback.handleResult(localResult);
        } else {
            callback.checkTransaction(response, networkResult, new LicenseSync(1, operateCallback, localResult));
        }
    }

    public static void runAsync(PaymentProcessor paymentProcessor, ApiTask criteria, PcUser onFinish, ApiTask callback) {
        paymentProcessor.getClass();
        // Starts a new Thread on each call, running AuthTask with selector 1, and returns without
        // waiting for it.
        new Thread(new AuthTask(paymentProcessor, criteria, onFinish, callback, 1)).start();
    }

    /**
     * Rejections are checked in order and posted through runCallback: a null user gives
     * CallbackRunner selector 3, a null or empty login gives 2, and a login failing isValidUrl
     * gives 1. Only a user that passes all three reaches createOperation, wrapped in a
     * RequestCallback with selector 2.
     */
    public final void verifyRequest(PcUser response, ApiTask apiTask, OperationCallback operationCallback) {
        if (response != null) {
            String userLogin = response.login;
            if (userLogin != null && !userLogin.isEmpty()) {
                if (!PaymentCryptoCore.isValidUrl(response.login)) {
                    PCSDK.runCallback(new CallbackRunner(operationCallback, 1));
                    return;
                }
                this.createOperation(response, new RequestCallback(response, apiTask, operationCallback, 2));
                return;
            }
            PCSDK.runCallback(new CallbackRunner(operationCallback, 2));
            return;
        }
        PCSDK.runCallback(new CallbackRunner(operationCallback, 3));
    }

    public final void createOperation(PcUser response, ResultListener loginCallback) {
        // An uninitialized SDK reports error 19 directly on the calling thread, while the
        // null-user case below is posted through runCallback as a runnable built with 16.
        if (!PCSDK.isInitialized()) {
            RenneTiaError err = new RenneTiaError(19);
            loginCallback.onResult(err);
        } else {
            if (response == null) {
                PCSDK.runCallback(new com.google.android.datatransport.runtime.scheduling.jobscheduling.SdkCompletionCallbackRunnable(loginCallback, 16));
                return;
            }
            Context appContext = PCSDK.getContext();
            String userLogin = response.login;
            int attemptCount = response.attempts;
            // An unset protocol version is taken from the per-user overrides when one is cached
            if (attemptCount == 0) {
                String overrideKey = response.sessionToken + "_" + response.userId;
                Integer override = (Integer)this.typeOverrides.get(overrideKey);
                if (override == null) {
                    attemptCount = 0;
                } else {
                    attemptCount = override;
                }
                // A found override is written back to response.attempts, so later calls skip the
                // lookup. For example, attempts 0 with a cached 5 becomes 5 and selects
                // OperationApiV5, while no override leaves 0.
                if (attemptCount != 0) {
                    response.attempts = attemptCount;
                }
            }
            ApiTask apiWorker;
            // Only numbers 1 to 7 pick a client, each built with 0, the login and the app context;
            // 0, 8 or a negative value leaves apiWorker null.
            switch (attemptCount) {
                case 1: {
                    apiWorker = new ApiTask(0, userLogin, appContext);
                    break;
                }
                case 2: {
                    apiWorker = new LegacyOperation(0, userLogin, appContext);
                    break;
                }
                case 3: {
                    apiWorker = new TransactionApiV3(0, userLogin, appContext);
                    break;
                }
                case 4: {
                    apiWorker = new OperationApiV4(0, userLogin, appContext);
                    break;
                }
                case 5: {
                    apiWorker = new OperationApiV5(0, userLogin, appContext);
                    break;
                }
                case 6: {
                    apiWorker = new ProtocolV6(0, userLogin, appContext);
                    break;
                }
                case 7: {
                    apiWorker = new ProtocolV7(0, userLogin, appContext);
                    break;
                }
                default: {
                    apiWorker = null;
                }
            }
            if (apiWorker == null) {
                // When no client matches, the health check runs with a fresh TransactionApiV3 for
                // the same login.
                this.checkHealth(response, loginCallback, new TransactionApiV3(0, response.login, appContext));
            } else {
                // The chosen client itself is handed to the listener through onFailure; no request
                // is made here.
                loginCallback.onFailure(apiWorker);
            }
        }
    }

    /**
     * Sends a GET health check through the given V3 client; the result goes to loginCallback
     * through a PendingUserRequest wrapper.
     */
    public final void checkHealth(PcUser response, ResultListener loginCallback, ApiTask txApiV3) {
        if (!PCSDK.isInitialized()) {
            RenneTiaError err = new RenneTiaError(19);
            loginCallback.onResult(err);
        } else {
            Context appContext = PCSDK.getContext();
            androidx.camera.core.impl.PendingUserRequest loginCallback2 = new androidx.camera.core.impl.PendingUserRequest(this, response, loginCallback, txApiV3, appContext, 10);
            // The request is an ApiTask naming METHOD_HEALTH_CHECK with 9, sent as GET with an
            // empty Bundle, the SDK's deviceInfo and a null fifth argument. Its outcome goes
            // through an ApiTask built with the client, 22 and the PendingUserRequest.
            txApiV3.executeRequest(new ApiTask(RequestMethod.METHOD_HEALTH_CHECK, 9), HttpMethod.GET, new Bundle(), PCSDK.getInstance().deviceInfo, null, new ApiTask(txApiV3, 22, loginCallback2, false));
        }
    }

    /**
     * Checks run in order: a null user gives ReportTask selector 1, attempts below 7 gives 2, and
     * a null or empty login gives 3; otherwise createOperation runs with an ApiTask built with 14
     * around the callback. attempts is tested before any override lookup, so a user with 0 always
     * gets 2.
     */
    public final void ensureSupported(PcUser response, LicenseSync callback) {
        if (response == null) {
            PCSDK.runCallback((Runnable)new ReportTask(callback, 1));
        } else if (response.attempts < 7) {
            PCSDK.runCallback((Runnable)new ReportTask(callback, 2));
        } else {
            if (response.login == null || response.login.isEmpty()) {
                PCSDK.runCallback((Runnable)new ReportTask(callback, 3));
            } else {
                ResultListener loginCallback = new ApiTask(14, response, callback);
                this.createOperation(response, loginCallback);
            }
        }
    }

    /**
     * See {@link #createOperation(PcUser, ResultListener)}.
     */
    public final void proceed(PcUser response, ResultListener loginCallback) {
        createOperation(response, loginCallback);
    }

    /**
     * See {@link #createOperation(PcUser, ResultListener)}.
     */
    public final void enqueueUserTask(PcUser response, ResultListener loginCallback) {
        createOperation(response, loginCallback);
    }

    /**
     * See {@link #createOperation(PcUser, ResultListener)}.
     */
    public final void requestConfirmation(PcUser response, ResultListener loginCallback) {
        createOperation(response, loginCallback);
    }
}
