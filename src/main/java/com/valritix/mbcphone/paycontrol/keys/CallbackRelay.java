/*
 * Routes PayControl SDK callbacks to the object that must react to them, using a single class for
 * several callback interfaces. The type given at construction chooses a branch in each method, and
 * that branch casts target to the class it expects. Depending on the branch, the call becomes a
 * change to a registration or confirmation controller, an SDK task queued with PCSDK.runCallback,
 * or a PaymentProcessor.processPayment call. The default branch differs from method to method, so
 * a given type and target pairing only works for the callbacks that pair was built for. A mismatch
 * shows up as a ClassCastException when the callback arrives, not at construction.
 */
package com.valritix.mbcphone.paycontrol.keys;

import androidx.appcompat.app.AppCompatActivity;

import app.rennetia.error.BaseError;
import app.rennetia.error.CryptoError;
import app.rennetia.error.ErrorCallback;
import app.rennetia.error.OperationCallback;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import app.rennetia.error.SignCallback;
import app.rennetia.error.SimpleCallback;
import app.resources.StringIds;

import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.transactions.ConfirmPCOperationController;
import com.valritix.mbcphone.paycontrol.transactions.ConfirmPCTransactionController;
import com.valritix.mbcphone.paycontrol.transactions.TransactionState;
import com.valritix.mbcphone.paycontrol.transactions.TransactionStatus;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.multiaction.CallbackDispatcher;

import java.util.ArrayList;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyStatusTask;
import tech.brisavik.sdk.core.CallbackTask;
import tech.brisavik.sdk.core.ResponseHandler;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.ApiTask;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PaymentTaskHandler;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PaymentProcessor;

/**
 * Общий обработчик обратных вызовов PayControl; тип определяет, кому передаётся результат.
 */
public final class CallbackRelay implements ErrorCallback, PinCallback, SignCallback, SimpleCallback, OperationCallback {

    /**
     * Neither argument is checked here. The target must match what the chosen type expects in
     * every callback that will reach this object.
     */
    public CallbackRelay(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    private final void noOp() {}

    @Override
    public void onError(BaseError error) {
        // Type 0: the registration controller shows the error text and refreshes, with its state
        // left unchanged. Type 3: the error is queued to the callback held by the ResponseHandler.
        // Any other type: the target is a RegisterKeyCallbacks, and a task suited to the kind of
        // error is queued for it.
        switch (this.type) {
            case 0: {
                RegisterKeyRetryCallback callback = (RegisterKeyRetryCallback) this.target;
                RegisterPCKeyController.setMessage(callback.controller, error.getMessage());
                RegisterPCKeyController.refreshView(callback.controller);
                return;
            }
            case 3: {
                RegisterKeyRetryCallback callback = ((ResponseHandler) this.target).callback;
                PCSDK.runCallback(new CallbackTask(callback, error, 1));
                return;
            }
            default: {
                // A RenneTiaError goes through the SDK's CallbackDispatcher task. Any other
                // BaseError becomes a KeyStatusTask with 1, and its details are not passed on.
                boolean isNetError = error instanceof RenneTiaError;
                RegisterKeyCallbacks callbacks = (RegisterKeyCallbacks) this.target;
                if (isNetError) {
                    // This is the SDK's CallbackDispatcher, not the widget CallbackDispatcher used
                    // in the payment branches below.
                    PCSDK.runCallback(new tech.brisavik.sdk.core.CallbackDispatcher(1, callbacks, error));
                } else {
                    PCSDK.runCallback(new KeyStatusTask(callbacks, 1));
                }
                return;
            }
        }
    }

    @Override
    public void onLoadError(final RenneTiaError error) {
        // Types 1 and 2 mark the operation or transaction confirmation as failed, with a message
        // built from its id and describeError. Any other type passes the error back into payment
        // processing with dispatcher code 18.
        switch (this.type) {
            case 1: {
                ConfirmPCOperationController confirmPCOperationController = (ConfirmPCOperationController) this.target;
                AppCompatActivity activity = ConfirmPCOperationController.getActivity(confirmPCOperationController);
                final String formatLocalizedString = LocalizationUtils.formatLocalizedString(activity, StringIds.pcoperationDataLoadingErrorTmpl, ConfirmPCOperationController.getPcOperationId(confirmPCOperationController), PayControlManager.describeError(error));
                // The message is set before the state and the refresh, so the refreshed view shows
                // both.
                ConfirmPCOperationController.setErrorMessage(confirmPCOperationController, formatLocalizedString);
                ConfirmPCOperationController.setState(confirmPCOperationController, TransactionState.FAILED);
                ConfirmPCOperationController.refreshView(confirmPCOperationController);
                return;
            }
            case 2: {
                ConfirmPCTransactionController confirmPCTransactionController = (ConfirmPCTransactionController) this.target;
                AppCompatActivity activity = ConfirmPCTransactionController.getActivity(confirmPCTransactionController);
                final String formatLocalizedString2 = LocalizationUtils.formatLocalizedString(activity, StringIds.pctransactionDataLoadingErrorTmpl, ConfirmPCTransactionController.getPcTransactionId(confirmPCTransactionController), PayControlManager.describeError(error));
                ConfirmPCTransactionController.setErrorMessage(confirmPCTransactionController, formatLocalizedString2);
                ConfirmPCTransactionController.setState(confirmPCTransactionController, TransactionStatus.FAILED);
                ConfirmPCTransactionController.refreshView(confirmPCTransactionController);
                return;
            }
            default: {
                // The target is an ApiTask wrapping a PaymentTaskHandler, which supplies the
                // processor, the sign callback, the user and the session string for the retry
                // call.
                ApiTask apiTask = (ApiTask) this.target;
                PaymentTaskHandler paymentTaskHandler = (PaymentTaskHandler) apiTask.target;
                PaymentProcessor paymentProcessor = (PaymentProcessor) paymentTaskHandler.payload;
                SignCallback signCallback = (SignCallback) paymentTaskHandler.state;
                CallbackDispatcher dispatcher = new CallbackDispatcher(signCallback, 18);
                PaymentProcessor.processPayment(paymentProcessor, (ApiTask) apiTask.data, (PcUser) paymentTaskHandler.context, (String) paymentTaskHandler.session, error, dispatcher);
                return;
            }
        }
    }

    @Override
    public void onResult(CryptoError cryptoError, RenneTiaError renneTiaError) {
        // Type 4 and the default branch do the same thing except for the dispatcher code, 16
        // versus 17. With no RenneTiaError, the crypto result goes on to the inner ApiTask with a
        // null error. With an error, the request's fields cast to PaymentProcessor, PcUser and
        // String go to processPayment.
        switch (this.type) {
            case 4: {
                ApiTask apiTask = (ApiTask) this.target;
                if (renneTiaError == null) {
                    ((ApiTask) ((androidx.camera.core.impl.PendingUserRequest) apiTask.target).B).onResult(cryptoError, null);
                } else {
                    androidx.camera.core.impl.PendingUserRequest taskData = (androidx.camera.core.impl.PendingUserRequest) apiTask.target;
                    PaymentProcessor paymentProcessor = (PaymentProcessor) taskData.x;
                    CallbackDispatcher dispatcher = new CallbackDispatcher((ApiTask) taskData.B, 16);
                    PaymentProcessor.processPayment(paymentProcessor, (ApiTask) apiTask.data, (PcUser) taskData.y, (String) taskData.z, renneTiaError, dispatcher);
                }
                return;
            }
            default: {
                ApiTask apiTask2 = (ApiTask) this.target;
                if (renneTiaError == null) {
                    ((ApiTask) ((androidx.camera.core.impl.PendingUserRequest) apiTask2.target).B).onResult(cryptoError, null);
                } else {
                    androidx.camera.core.impl.PendingUserRequest taskData2 = (androidx.camera.core.impl.PendingUserRequest) apiTask2.target;
                    PaymentProcessor paymentProcessor2 = (PaymentProcessor) taskData2.x;
                    CallbackDispatcher dispatcher2 = new CallbackDispatcher((ApiTask) taskData2.B, 17);
                    PaymentProcessor.processPayment(paymentProcessor2, (ApiTask) apiTask2.data, (PcUser) taskData2.y, (String) taskData2.z, renneTiaError, dispatcher2);
                }
                return;
            }
        }
    }

    @Override
    public void onTransactionLoaded(Transaction transaction) {
        // Type 2 stores the transaction on the confirmation controller and moves it to its next
        // step. Any other type forwards the transaction to the SignCallback held in the
        // PaymentTaskHandler.
        switch (this.type) {
            case 2: {
                ConfirmPCTransactionController confirmPCTransactionController = (ConfirmPCTransactionController) this.target;
                ConfirmPCTransactionController.setPcTransaction(confirmPCTransactionController, transaction);
                ConfirmPCTransactionController.proceedToNextStep(confirmPCTransactionController);
                return;
            }
            default:
                ((SignCallback) ((PaymentTaskHandler) ((ApiTask) this.target).target).state).onTransactionLoaded(transaction);
                return;
        }
    }

    @Override
    public void onOperationLoaded(PCOperation pCOperation) {
        // There is no type check here, so the target is always cast to
        // ConfirmPCOperationController. The transactions are copied into a new list before being
        // handed to the controller.
        ArrayList arrayList = new ArrayList<>(pCOperation.transactions);
        ConfirmPCOperationController confirmPCOperationController = (ConfirmPCOperationController) this.target;
        ConfirmPCOperationController.setPcTransactionList(confirmPCOperationController, arrayList);
        ConfirmPCOperationController.proceedToNextStep(confirmPCOperationController);
    }

    @Override
    public void success() {
        // Type 0 ignores success, so a successful key activation is not reported to the
        // registration controller through this relay. Types 4 and 5 both pass success to the inner
        // ApiTask. Any other type queues a KeyStatusTask with 2 for a RegisterKeyCallbacks.
        switch (this.type) {
            case 0:
                break;
            case 4:
                ((ApiTask) ((androidx.camera.core.impl.PendingUserRequest) ((ApiTask) this.target).target).B).success();
                break;
            case 5:
                ((ApiTask) ((androidx.camera.core.impl.PendingUserRequest) ((ApiTask) this.target).target).B).success();
                return;
            default: {
                RegisterKeyCallbacks registerKeyCallbacks = (RegisterKeyCallbacks) this.target;
                PCSDK.runCallback(new KeyStatusTask(registerKeyCallbacks, 2));
                return;
            }
        }
    }

    /**
     * Chooses the branch in every callback and decides which class target must be.
     */
    public final int type;
    public final Object target;

    /**
     * See {@link #onError(BaseError)}.
     */
    public void handleError(BaseError error) {
        onError(error);
    }

    /**
     * See {@link #onResult(CryptoError, RenneTiaError)}.
     */
    public void complete(CryptoError cryptoError, RenneTiaError renneTiaError) {
        onResult(cryptoError, renneTiaError);
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public void handleResult(BaseError error) {
        onError(error);
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public void onFailure(BaseError error) {
        onError(error);
    }

    /**
     * See {@link #onError(BaseError)}.
     */
    public void onCryptoError(BaseError error) {
        onError(error);
    }

    /**
     * See {@link #onTransactionLoaded(Transaction)}.
     */
    public void handleTransaction(Transaction transaction) {
        onTransactionLoaded(transaction);
    }
}
