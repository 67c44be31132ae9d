/*
 * The outcome of loading operation categories is delivered to an OperationCallback. An error goes
 * to its onResult. A category list drives the callback's PCTransactionsPresenter, which either
 * requests operations for those categories or records that loading finished with nothing to show.
 */
package tech.brisavik.sdk.core;


import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsLoadingState;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;

import java.util.ArrayList;
import java.util.Arrays;

import app.rennetia.error.RenneTiaError;

/**
 * Mode 0 passes a RenneTiaError to onResult. Any other mode expects a String[] of categories.
 */
public final class TransactionsLoadTask implements Runnable {
    public final handlers.OperationCallback data;

    public TransactionsLoadTask(handlers.OperationCallback data, com.altatro.paycontrol.sdk.LabeledValue result, int mode) {
        this.mode = mode;
        this.data = data;
        this.result = result;
    }

    public final int mode;
    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                RenneTiaError error = (RenneTiaError)this.result.getValue();
                this.data.onResult(error);
                break;
            }
            default: {
                // A null value throws at the length read. The callback's keyData and presenter
                // fields must hold a PCKeyData and a PCTransactionsPresenter, or the casts throw
                // ClassCastException.
                final String[] categories = (String[])this.result.getValue();
                final handlers.OperationCallback callback = this.data;
                final int length = categories.length;
                final PCKeyData keyData = (PCKeyData)callback.keyData;
                final PCTransactionsPresenter presenter = (PCTransactionsPresenter)callback.presenter;

                // For example, two category names are copied into a new ArrayList and passed to
                // requestOperationsFor, and the branch ends without marking loading done.
                if(length > 0) {
                    PCTransactionsPresenter.requestOperationsFor(presenter, keyData, new ArrayList(Arrays.asList(categories)));
                    break;
                }
                // An empty array means there is nothing to request. An empty entry with state
                // OPERATIONS_LOADING_DONE is added first, then loading is reported done.
                PCTransactionsPresenter.addEmptyInfoFor(presenter, keyData, PCTransactionsLoadingState.OPERATIONS_LOADING_DONE, null);
                PCTransactionsPresenter.onDataLoadingDone(presenter, keyData);
                break;
            }
        }
    }

    public final com.altatro.paycontrol.sdk.LabeledValue result;
}
