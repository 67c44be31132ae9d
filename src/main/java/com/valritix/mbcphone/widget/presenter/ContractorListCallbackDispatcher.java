package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valritix.mbcphone.toolset.OnItemClickListener;

import app.callbacks.AlertDialogResultListener;

/**
 * Routes contractor-list callbacks to ContractorListPresenter's static handlers.
 */
public final class ContractorListCallbackDispatcher implements AlertDialogResultListener, OnItemClickListener, ActivityResultCallback {
    public final int callbackType;
    public final ContractorListPresenter presenter;

    public ContractorListCallbackDispatcher(ContractorListPresenter target, int callbackType) {
        this.callbackType = callbackType;
        this.presenter = target;
    }

    @Override
    public void onAlertDialogResult(Bundle callerData) {
        // Type 0 refreshes after a delete; any other value is treated as a cancelled progress
        // dialog.
        switch (this.callbackType) {
            case 0:
                ContractorListPresenter.refreshAfterDelete(this.presenter, callerData);
                break;
            default:
                ContractorListPresenter.onProgressCancelled(this.presenter, callerData);
                break;
        }
    }

    @Override
    public void onActivityResult(Object output) {
        ContractorListPresenter.onAddDataResult(this.presenter, (ActivityResult) output);
    }

    @Override
    public void onItemClick(int clickedIndex, View clickedView) {
        ContractorListPresenter.onGroupItemClick(this.presenter, clickedView, clickedIndex);
    }
}
