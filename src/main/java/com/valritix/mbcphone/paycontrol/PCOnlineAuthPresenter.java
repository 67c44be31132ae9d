/*
 * Adapts the inherited online pay-control confirmation to login. It reads the profile UID and
 * login stage from the fragment arguments. Whether the stage is CONFIRM_AUTH decides the worker
 * class, the data type and the extra confirm parameters. Success, failure and progress go to the
 * hosting AuthView activity, and cancel has no effect.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

import app.format.ActionFlow;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.screen.auth.activity.AuthView;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.widget.action.model.ProfileStage;
import com.valritix.mbcphone.widget.action.model.SigningPhase;

public class PCOnlineAuthPresenter extends PCOnlineConfirmPresenter {

	private final String profileUID;
	private final LoginStage loginStage;

	public PCOnlineAuthPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex, Bundle savedState) {
		super(fragment, bankDataIndex, savedState);
		// Fragment arguments must be present when the presenter is constructed; both values are
		// final for the presenter's life.
		this.profileUID = fragment.getArguments().getString("AuthProfileUID");
		this.loginStage = (LoginStage) fragment.getArguments().getSerializable("LOGIN_STAGE");
		// CONFIRM_AUTH gives data type 157 with a ConfirmActionsDataWorker id; any other stage
		// gives 124 with a PayControlConfirmDataWorker id.
		this.workerDataType = loginStage == LoginStage.CONFIRM_AUTH ? 157 : 124;
	}

	@Override
	public void assignWorkerId(String workAction) {
		workerId = ActionFlow.appendUuid((loginStage == LoginStage.CONFIRM_AUTH)
				? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker." + workAction
                : "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker." + workAction);
	}


	@Override
	public void setupWorkerParameters(String workAction) {
		workerParameters.putString("AuthProfileUID", profileUID);
		workerParameters.putString("PC_TRANSACTION_NAME", "auth");

		if (loginStage == LoginStage.CONFIRM_AUTH) {
			// "start_online" maps to START; any other action, for example "check_online", maps to
			// CHECK.
			ProfileStage profileStage = "start_online".equals(workAction) ? ProfileStage.START : ProfileStage.CHECK;
			workerParameters.putSerializable("CONFIRM_STEP", profileStage);
			workerParameters.putSerializable("OperationType", SigningPhase.AUTH);
			workerParameters.putSerializable("AuthType", ConfirmationType.PAY_CONTROL);
		}
	}

	/**
	 * Success hands control back to the activity to continue login; the result bundle is not used.
	 */
	@Override
	public void onPCConfirmSuccess(Bundle resultData) {
		((AuthView) fragment.getActivity()).continuePayControlAuth();
	}

	@Override
	public void onPCConfirmCancel() {
	}

	@Override
	public void onPCConfirmFailed() {
		((AuthView) fragment.getActivity()).onPayControlAuthFailed();
	}

	@Override
	public void draw() {
		// processState runs after the inherited draw on every redraw.
		super.draw();
		processState();
	}

	@Override
	public void showProgress() {
		((AuthView) fragment.getActivity()).showProgress();
	}

	@Override
	public void hideProgress() {
		((AuthView) fragment.getActivity()).hideProgress();
	}
}
