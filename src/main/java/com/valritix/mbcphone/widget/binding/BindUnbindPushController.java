/*
 * Runs switching push notifications on or off as a bind operation. Step 1 uses
 * ChangePushStatePresenter, which is drawn and sent as soon as the form is drawn, with no
 * confirmation. The step container is hidden while the current step is 1 or 2 and shown after
 * that. On success the push settings flag is set from the action type, where 5 means enabled, and
 * a localized message appears; its result returns the action type to the caller and closes the
 * activity.
 */
package com.valritix.mbcphone.widget.binding;

import app.resources.StringIds;
import app.callbacks.AlertDialogResultListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * Реализация контроллера подключения и отключения push-уведомлений
 */
public class BindUnbindPushController extends BindOperationController implements AlertDialogResultListener {

    public BindUnbindPushController(DefaultFragment context, Bundle param) {
        super(context, param);
    }

    @Override
    public BindStepPresenter createBindStepPresenter(Bundle param, String bankId) {

        if (bindStep == 1) {
            return new ChangePushStatePresenter(context, bankData, bindActionType);
        }

        return super.createBindStepPresenter(param, bankId);
    }

    @Override
    public void drawForm() {
        super.drawForm();
        if (bindStep == 1) {
            // Unlike the device controller, the step is drawn into the container before the
            // request is sent.
            bindStepPresenter.drawStep(container);
            bindStepPresenter.doStep();
        }
    }

    @Override
    public void nextStep(Bundle param) {
        super.nextStep(param);

        //на первых двух шагах контейнер скрыт
        int visibility = ((bindStep == 1) ||
                (bindStep == 2)) ? View.GONE : View.VISIBLE;
        container.setVisibility(visibility);
    }

    @Override
    public void onAlertDialogResult(Bundle param) {
        Intent res = new Intent();
        res.putExtra("BindActionType", bindActionType);

        context.getActivity().setResult(Activity.RESULT_OK, res);
        context.getActivity().finish();
    }

    @Override
    public void onOperationComplete(Bundle param) {
        // Any action type other than 5, such as 6, records the user as disabled.
        MBSClient.getAppContext().getPushManager().getPushSettingsHolder().userEnabled = bindActionType == 5;
        String msg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.pushSettingsSuccessfullyChanged);

        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), msg, param, this, false);
    }

    @Override
    public void onOperationFailed() {
        // Steps 3 and 4 return to authorization; any other step just closes the activity.
        if (bindStep == 3
                || bindStep == 4) {
            goToAuthActivity();
        } else {
            context.getActivity().finish();
        }
    }
}
