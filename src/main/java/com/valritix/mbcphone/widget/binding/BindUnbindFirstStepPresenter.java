/*
 * Holds the shared logic of a first bind or unbind step. doStep shows progress and runs the bind
 * worker with the bundle from getWorkerParameters, which subclasses extend. When the result
 * arrives in onStepDone, a bundle carrying AuthType triggers a follow-up worker request for the
 * matching confirmation method. A bundle without it hides progress and asks the activity's
 * controller for the next step. Subclasses supply failure handling, initStep and setParams.
 */
package com.valritix.mbcphone.widget.binding;

import app.callbacks.BindOperationProvider;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * Реализация базовой логики отображения и отсылки набора параметров распознанных бизнес операцией, связанной с привязкой и отвязкой
 */
public abstract class BindUnbindFirstStepPresenter implements BindStepPresenter {
    /**
     * Set once in the constructor and shared with subclasses; bindActionType selects the operation
     * and is sent with every worker request.
     */
    protected BankDataIndex bankData;
    protected DefaultFragment context;
    protected int bindActionType;

    public BindUnbindFirstStepPresenter(DefaultFragment context, BankDataIndex bankData, int bindActionType) {
        this.context = context;
        this.bankData = bankData;
        this.bindActionType = bindActionType;
    }

    @Override
    public abstract void setParams(Bundle param);

    @Override
    public abstract void initStep(Bundle param);

    public void pause() {
    }

    public void stop() {
    }

    /**
     * Writes nothing into the bundle, so this step carries no saved state beyond its constructor
     * arguments.
     */
    @Override
    public void saveState(Bundle internalId) {

    }

    @Override
    public void doStep() {
        // Progress is hidden only by the branch of onStepDone that has no AuthType, or by a
        // subclass's onStepFailed; results carrying AuthType leave it showing.
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());

        // The fragment, the worker name, bankData, the code 92 and the parameters are passed as
        // they are; the three request helpers below use the same code with suffixed worker names.
        MBSClient.getAppContext().getMainDataManager().executeWorker(context
                , "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1"
                , bankData
                , 92
                , getWorkerParameters());
    }

    @Override
    public void drawStep(ViewGroup container) {
        // Only clears the container; subclasses call this before adding their own behaviour.
        container.removeAllViews();
    }

    @Override
    public abstract void onStepFailed(Bundle param);


    @Override
    public void onStepDone(Bundle param) {
        if (param.containsKey("AuthType")) {
            ConfirmationType authType = (ConfirmationType) param.getSerializable("AuthType");

            // A present but null AuthType becomes NONE, which reaches default and does nothing, so
            // the progress dialog stays up.
            if (authType == null)
                authType = ConfirmationType.NONE;

            String operationName;
            switch (authType) {
                case SMS:
                    requestSmsCode();
                    break;
                case CHOOSE_PROFILE:
                    operationName = "GET_CRYPTO_PROFILES";
                    requestCryptoProfilesList(operationName);
                    break;
                case E_TOKEN:
                    requestETokenCode();
                    break;
                // PAY_CONTROL reuses the profile-list request with GET_PAYCONTROL_PROFILE, so it
                // still goes to the worker name suffixed with CHOOSE_PROFILE.
                case PAY_CONTROL:
                    operationName = "GET_PAYCONTROL_PROFILE";
                    requestCryptoProfilesList(operationName);
                default:
                    break;
            }
        } else {
            if (context.getActivity() != null) {
                DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
                // The activity must implement BindOperationProvider; the controller receives the
                // worker's bundle unchanged.
                BindOperationHost controller = ((BindOperationProvider) context.getActivity()).getBindOperationController();

                controller.nextStep(param);
            }
        }
    }

    /**
     * The base bundle holds only BindActionType; subclasses add ActionID and operation-specific
     * fields.
     */
    public Bundle getWorkerParameters() {
        Bundle internalParams = new Bundle();
        internalParams.putInt("BindActionType", bindActionType);
        return internalParams;
    }

    private void requestCryptoProfilesList(String searchOperation) {
        // The worker name is the base name followed by the enum constant as a string, the same for
        // both profile searches.
        String workerName = "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationType.CHOOSE_PROFILE;
        Bundle param = new Bundle();
        param.putInt("BindActionType", bindActionType);
        param.putString("ActionID", searchOperation);
        MBSClient.getAppContext().getMainDataManager().executeWorker(context
                , workerName
                , bankData
                , 92
                , param);
    }

    private void requestSmsCode() {
        String workerName = "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationType.SMS;
        Bundle param = new Bundle();
        param.putInt("BindActionType", bindActionType);
        param.putString("ActionID", "REQUEST_SMS_CODE");
        MBSClient.getAppContext().getMainDataManager().executeWorker(context
                , workerName
                , bankData
                , 92
                , param);
    }

    private void requestETokenCode() {
        String workerName = "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.1." + ConfirmationType.E_TOKEN;
        Bundle param = new Bundle();
        param.putInt("BindActionType", bindActionType);
        param.putString("ActionID", "REQUEST_ETOKEN_CODE");
        MBSClient.getAppContext().getMainDataManager().executeWorker(context
                , workerName
                , bankData
                , 92
                , param);
    }
}
