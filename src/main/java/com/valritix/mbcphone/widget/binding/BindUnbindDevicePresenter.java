/*
 * Presents the first step of binding or unbinding the current device and builds the request that
 * the inherited doStep sends. For action types 1 and 2 the user must first confirm; only then is
 * the request sent, and declining closes the activity. The parameters carry either the record id
 * from the fragment arguments with ActionID UNBIND_REQUEST, or the local device id with
 * BIND_REQUEST. Errors appear in dialogs, and their dismissal reports failure to the activity's
 * bind controller.
 */
package com.valritix.mbcphone.widget.binding;

import app.resources.StringIds;
import app.callbacks.AlertDialogResultListener;
import app.callbacks.BindOperationProvider;
import storage.CookieStorage;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * Реализация логики отправки фомы привязки и отвязки текущего устройства
 */
public class BindUnbindDevicePresenter extends BindUnbindFirstStepPresenter implements AlertDialogResultListener {


    public BindUnbindDevicePresenter(DefaultFragment context, BankDataIndex bankData, int bindActionType) {
        super(context, bankData, bindActionType);
    }

    @Override
    public void drawStep(ViewGroup container) {
        super.drawStep(container);

        // Type 0 draws no dialog here; for binding, the device controller calls doStep directly
        // from drawForm.
        if ((bindActionType == 1)
                || (bindActionType == 2)) {
            String text;
            // Type 1 and type 2 differ only in the confirmation text shown.
            if (bindActionType == 1) {
                text = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogUnbindDeviceConfirmMessage);
            } else {
                text = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogUnbindDeviceCurrentMessage);
            }

            // Confirming runs doStep and sends the request; cancelling finishes the activity
            // without sending anything.
            DialogHelper.showConfirmDialog((AppCompatActivity) context.getActivity(), text, null, (param, res) -> {
                if (res) {
                    doStep();
                } else {
                    if (context.getActivity() != null) {
                        context.getActivity().finish();
                    }
                }
            });
        }
    }

    public Bundle getWorkerParameters() {
        // Returns null when detached, so doStep would then hand null parameters to the worker.
        if (context.getActivity() == null)
            return null;

        // Starts from the base bundle, which already holds BindActionType.
        Bundle param = super.getWorkerParameters();

        //Тип операции, хранимый в шаге  (привязка, отвязка и т. д.)
        if ((bindActionType == 1)
                || (bindActionType == 2)) {
            Bundle args = context.getArguments();
            // Missing fragment arguments leave DeviceBankRecordId null rather than failing.
            param.putString("DeviceBankRecordId", args != null ? args.getString("DeviceBankRecordId") : null);

            param.putString("ActionID", "UNBIND_REQUEST");
        } else {
            param.putString("DeviceId", CookieStorage.getDeviceId(context.getActivity()));

            param.putString("ActionID", "BIND_REQUEST");
        }

        return param;
    }

    @Override
    public void onStepFailed(Bundle param) {
        // Progress shown by doStep is hidden first, so the error dialog is not covered.
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());

        // A true IsNoBindMethods flag turns the error into a question offering to show the device
        // id; the combined text travels in param under Text.
        if (param.getBoolean("IsNoBindMethods", false)) {
            String errorText = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorNoDeviceBindMethods)
                    + "\n\n"
                    + LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogShowDeviceId);
            param.putString("Text", errorText);

            DialogHelper.showConfirmDialog((AppCompatActivity) context.getActivity(), null, param, (resultArgs, res) -> {
                if (res) {
                    // Agreeing shows the device id with this presenter as listener, so dismissing
                    // that warning also ends in onOperationFailed.
                    String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogYourDeviceId) + "\n\n" + CookieStorage.getDeviceId(context.getContext());
                    DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message, this);
                } else {
                    // Declining goes straight to the failure path with the dialog's bundle.
                    onAlertDialogResult(resultArgs);
                }
            });
            return;
        }

        // Any other error shows the Errors text, again with this presenter as listener.
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), param.getString("Errors"), param, this, false);
    }

    @Override
    public void onAlertDialogResult(Bundle param) {
        // The activity must implement BindOperationProvider or the cast throws; failure handling
        // itself belongs to the controller.
        if (context.getActivity() != null)
            ((BindOperationProvider) context.getActivity()).getBindOperationController().onOperationFailed();
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    /**
     * initStep and setParams do nothing, so the step works only with its constructor values.
     */
    @Override
    public void initStep(Bundle param) {
    }

    @Override
    public void setParams(Bundle param) {
    }
}
