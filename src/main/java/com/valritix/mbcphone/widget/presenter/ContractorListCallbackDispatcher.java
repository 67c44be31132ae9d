/*
 * Forwards dialog results, list clicks and activity results to one ContractorListPresenter, with
 * callbackType choosing which presenter method an alert-dialog result reaches.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valritix.mbcphone.toolset.OnItemClickListener;

import app.callbacks.AlertDialogResultListener;

public final class ContractorListCallbackDispatcher implements AlertDialogResultListener, OnItemClickListener, ActivityResultCallback {
    public final int callbackType;
    public final ContractorListPresenter presenter;

    public ContractorListCallbackDispatcher(ContractorListPresenter target, int callbackType) {
        this.callbackType = callbackType;
        this.presenter = target;
    }

    @Override
    public void onAlertDialogResult(Bundle callerData) {
        // Only 0 is routed to the post-delete refresh; every other value, not just 1, is treated
        // as a cancelled progress dialog.
        switch (this.callbackType) {
            case 0:
                this.presenter.refreshAfterDelete(callerData);
                break;
            default:
                this.presenter.onProgressCancelled(callerData);
                break;
        }
    }

    @Override
    public void onActivityResult(Object output) {
        // Ignores callbackType, and the output must be an ActivityResult or the cast throws
        // ClassCastException.
        this.presenter.onAddDataResult((ActivityResult) output);
    }

    @Override
    public void onItemClick(int clickedIndex, View clickedView) {
        // The argument order flips here: the presenter takes the view first and the index second.
        this.presenter.onGroupItemClick(clickedView, clickedIndex);
    }
}
