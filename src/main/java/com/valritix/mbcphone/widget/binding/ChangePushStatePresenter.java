/*
 * Sends the push-state change request for the first push step and reports its errors.
 * getWorkerParameters adds ActionID CHANGE_AUTH_CODE_PUSH_STATE and a CODE of 1 for action type 5,
 * or 0 for type 6; other types send only BindActionType. Any failure shows a warning, and
 * dismissing it calls the controller's onOperationFailed.
 */
package com.valritix.mbcphone.widget.binding;

import app.resources.StringIds;
import app.callbacks.BindOperationProvider;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * Реализация логики отображения формы передачи и отображения ответа от сервера
 */
public class ChangePushStatePresenter extends BindUnbindFirstStepPresenter {

    public ChangePushStatePresenter(DefaultFragment context, BankDataIndex bankData, int bindActionType) {
        super(context, bankData, bindActionType);
    }

    @Override
    public void onStepFailed(Bundle param) {
        String msg;
        // The no-bind-methods flag replaces the server error text with a localized message.
        if (param.getBoolean("IsNoBindMethods", false)) {
            msg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.pushSettingsChangeErrorNoBindMethods);
        } else {
            msg = param.getString("Errors");
        }
        DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), msg, p ->
                ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationFailed());
    }

    @Override
    public Bundle getWorkerParameters() {
        Bundle params = super.getWorkerParameters();
        switch (bindActionType) {
            case 6:
            case 5:
                params.putString("ActionID", "CHANGE_AUTH_CODE_PUSH_STATE");
                // Example: bindActionType 6 gives CODE 0, and 5 gives CODE 1.
                int pushValue = bindActionType == 6 ? 0 : 1;
                params.putInt("CODE", pushValue);
                break;
        }
        return params;
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    /**
     * initStep and setParams are empty, so the step uses only its constructor values.
     */
    @Override
    public void initStep(Bundle param) {
    }

    @Override
    public void setParams(Bundle param) {
    }
}
