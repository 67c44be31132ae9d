/*
 * Bundles a target, a payload, a flag and a kind number so one object can serve as an Action, an
 * alert-dialog result listener or a Task continuation. The typed constructors fix kind 1 for the
 * push-warning path and kind 2 for contractor group dialogs, while the general constructor takes
 * any kind. Each callback casts target and payload to the types its own path expects, so the
 * object must be built for the callback that will receive it.
 */
package com.valritix.mbcphone.screen.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.push.PushSettingsHolder;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.utils.ConfirmResultHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.presenter.ContractorRequisitesActionsHandler;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final /* synthetic */ class AuthCallbackAdapter implements Action, app.callbacks.AlertDialogResultListener, Continuation {
    /**
     * Chooses the branch in onAlertDialogResult: 1 takes the push-warning path, and every other
     * value goes to the contractor group handler.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object payload;

    public /* synthetic */ AuthCallbackAdapter(ContractorRequisitesActionsHandler contractorRequisitesActionsHandler, boolean flag, ContractorsGroup contractorsGroup) {
        this.kind = 2;
        this.target = contractorRequisitesActionsHandler;
        this.flag = flag;
        this.payload = contractorsGroup;
    }

    /**
     * Treats target as PinLoginActions and payload as the PIN string, with flag as the setup-PIN
     * argument; kind is not consulted here.
     */
    @Override // com.valritix.mbcphone.screen.auth.activity.Action
    public final void execute() {
        ((PinLoginActions) this.target).signInByPin((String) this.payload, this.flag);
    }

    @Override // app.callbacks.AlertDialogResultListener
    public final void onAlertDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 1:
                // With flag false the dialog result is dropped; with flag true a confirm dialog
                // shows the holder's auth-code push warning text, and its result goes to a
                // ConfirmResultHandler on the same activity.
                if (this.flag) {
                    String str = ((PushSettingsHolder) this.payload).authCodePushDisabledWarningText;
                    AppCompatActivity appCompatActivity = (AppCompatActivity) this.target;
                    DialogHelper.showConfirmDialog(appCompatActivity, str, null, new ConfirmResultHandler(appCompatActivity, 1));
                    return;
                }
                return;
            default:
                ContractorRequisitesActionsHandler contractorRequisitesActionsHandler = (ContractorRequisitesActionsHandler) this.target;
                boolean z = this.flag;
                ContractorsGroup contractorsGroup = (ContractorsGroup) this.payload;
                ContractorRequisitesActionsHandler.handleGroupDialogResult(contractorRequisitesActionsHandler, z, contractorsGroup, bundle);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // On Android O or later, when the task's integer result is 402, target and payload are
        // used as Context and Intent to bind to the messaging service with flag, and that chained
        // task is returned; otherwise the original task passes through unchanged.
        return PlatformVersion.isAtLeastO() && ((Integer) task.getResult()).intValue() == 402
                ? com.google.firebase.messaging.MessagingServiceBinding.bindToMessagingService((Context) this.target, (Intent) this.payload, this.flag)
                .continueWith(new R.TaskExecutor(0), new com.google.firebase.concurrent.FallbackToBindResult(2)) : task;
    }

    public /* synthetic */ AuthCallbackAdapter(Object target, Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public /* synthetic */ AuthCallbackAdapter(boolean flag, AppCompatActivity appCompatActivity, PushSettingsHolder pushSettingsHolder) {
        this.kind = 1;
        this.flag = flag;
        this.target = appCompatActivity;
        this.payload = pushSettingsHolder;
    }
}
