/*
 * Drives binding and unbinding of the current device on top of BindOperationController, supplying
 * its own presenter for step 1 and deciding where the user goes when the operation ends. On step 1
 * with bindActionType 0 the request is sent as soon as the form is drawn. On success a localized
 * message is shown, and the controller registers itself as that dialog's listener so that
 * onAlertDialogResult returns the action type and device state to the calling activity. Failures
 * on steps 3 or 4, or on step 1 when device state and action type are both 0, go back to
 * authorization; other failures only close the activity.
 */
package com.valritix.mbcphone.widget.binding;

import app.resources.StringIds;
import app.callbacks.AlertDialogResultListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * Реализация контроллера привязки и отвязки текущего устройства
 */
public class BindUnbindDeviceController extends BindOperationController implements AlertDialogResultListener {

    public BindUnbindDeviceController(DefaultFragment context, Bundle param) {
        super(context, param);
    }

    @Override
    public BindStepPresenter createBindStepPresenter(Bundle param, String bankId) {
        // Only step 1 gets the device presenter; every other step falls back to whatever the base
        // controller creates.
        if (bindStep == 1) {
            return new BindUnbindDevicePresenter(context, bankData, bindActionType);
        }

        return super.createBindStepPresenter(param, bankId);
    }

    @Override
    public void drawForm() {
        super.drawForm();

        //при привязке устройства шаг выполняется сразу, без подтверждения
        if (bindStep == 1 && bindActionType == 0) {
            bindStepPresenter.doStep();
        }
    }

    /**
     * True only when both values are 0, e.g. deviceState 0 with bindActionType 1 gives false.
     */
    private boolean isNecessaryBinding() {
        //проверка обязательной привязки при выполнении привязки устройства
        return (MBSClient.getAppContext().getMainDataManager().sessionState.deviceState == 0) && (bindActionType == 0);
    }

    @Override
    public void onAlertDialogResult(Bundle param) {
        // The fragment may already be detached, and then there is no activity to hand a result to,
        // so nothing happens.
        Activity activity = context.getActivity();
        if (activity == null)
            return;

        Intent res = new Intent();
        res.putExtra("BindActionType", bindActionType);
        // DeviceState comes from the bundle handed back through the dialog; if the key is absent,
        // Bundle.getInt yields 0.
        res.putExtra("DeviceState", param.getInt("DeviceState"));

        activity.setResult(Activity.RESULT_OK, res);
        activity.finish();
    }

    @Override
    public void onOperationComplete(Bundle param) {
        String msg;
        if (bindActionType == 0) {
            msg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogBindDeviceSuccessMessage);
        } else {
            msg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dialogUnbindDeviceSuccessMessage);
        }

        // The controller passes itself as the AlertDialogResultListener along with param, which is
        // how onAlertDialogResult receives the bundle.
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), msg, param, this, false);
    }

    @Override
    public void onOperationFailed() {
        //при обязательной привязке устройства возвращаемся на авторизацию
        if (isNecessaryBinding() && (bindStep == 1)) {
            goToAuthActivity();
            return;
        }
        // Steps 3 and 4 always return to authorization; any other step, e.g. step 2, only finishes
        // the activity, and only if it is still attached.
        if ((bindStep == 3)
                || (bindStep == 4)) {
            goToAuthActivity();
        } else {
            if (context.getActivity() != null)
                context.getActivity().finish();
        }
    }
}
