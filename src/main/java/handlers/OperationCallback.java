package handlers;

import com.altatro.paycontrol.sdk.LabeledValue;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;

import app.rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.TransactionsLoadTask;

/**
 * Receives the list of operation ids of one PayControl key, requested by PCTransactionsPresenter.
 * The answer comes on a worker thread and is handed on to the main thread through
 * TransactionsLoadTask: ids go on to the operations request, an error marks the key's operations
 * as loaded with the error text, so the screen does not wait for them.
 */
public final class OperationCallback {

    public final Object presenter;
    public final int kind;
    public final Object keyData;
    public final boolean flag;

    public OperationCallback(Object presenter, int kind, Object keyData, boolean flag) {
        this.presenter = presenter;
        this.kind = kind;
        this.keyData = keyData;
        this.flag = flag;
    }

    /**
     * The ids of the key's operations came back.
     */
    public void onOperationIdsLoaded(String[] operationIds) {
        LabeledValue result = new LabeledValue();
        result.value = operationIds;
        PCSDK.runCallback(new TransactionsLoadTask(this, result, 1));
    }

    /**
     * The request for the ids failed.
     */
    public void onLoadError(RenneTiaError error) {
        LabeledValue result = new LabeledValue();
        result.value = error;
        PCSDK.runCallback(new TransactionsLoadTask(this, result, 0));
    }

    /**
     * Runs on the main thread with the error of the request (null when none was given).
     */
    public void onResult(RenneTiaError error) {
        PCTransactionsPresenter owner = (PCTransactionsPresenter) presenter;
        PCKeyData data = (PCKeyData) keyData;
        PCTransactionsPresenter.addEmptyInfoFor(owner, data, PCTransactionsLoadingState.OPERATIONS_LOADING_DONE,
                error != null ? error.getMessage() : null);
        PCTransactionsPresenter.onDataLoadingDone(owner, data);
    }
}
