/*
 * Adapts the shared offline PayControl confirmation presenter to the login screen. The fragment
 * arguments supply the profile id and the login stage. The stage picks the worker data type, the
 * worker class prefix, and whether confirm-step parameters are added. Each outcome runs the base
 * handling first and then notifies the hosting activity, which must implement AuthView.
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

public class PCOfflineAuthPresenter extends PCOfflineConfirmPresenter
{
	private final LoginStage loginStage;
	private final String profileUID;

	public PCOfflineAuthPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex, Bundle savedInstanceState)
	{
		super(fragment, bankDataIndex, savedInstanceState);

		// The fragment must have been created with arguments, because both values are read from
		// them.
		profileUID = fragment.getArguments().getString("AuthProfileUID");
		loginStage = (LoginStage) fragment.getArguments().getSerializable("LOGIN_STAGE");

		// The same stage test picks the worker class prefix in assignWorkerId, so the data type
		// and the worker class always change together.
		workerDataType = loginStage == LoginStage.CONFIRM_AUTH ? 157 : 124;
	}

	@Override
	public void assignWorkerId(String workerId)
	{
		// The given id is appended to the stage's worker class prefix, and the whole string then
		// goes to ActionFlow.appendUuid.
		this.workerId = ActionFlow.appendUuid((loginStage == LoginStage.CONFIRM_AUTH
														? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
														: "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.")
													 + workerId);
	}

	@Override
	public void hideProgress()
	{
		((AuthView) fragment.getActivity()).hideProgress();
	}

	@Override
	public void onPCConfirmCancel()
	{
		super.onPCConfirmCancel();

		((AuthView) fragment.getActivity()).cancelPayControlAuth();
	}

	@Override
	public void onPCConfirmFailed()
	{
		super.onPCConfirmFailed();

		((AuthView) fragment.getActivity()).onPayControlAuthFailed();
	}

	@Override
	public void onPCConfirmSuccess(Bundle actionParams)
	{
		super.onPCConfirmSuccess(actionParams);

		((AuthView) fragment.getActivity()).continuePayControlAuth();
	}

	@Override
	public void setupWorkerParameters(String PC_ACTION)
	{
		// Both values are always sent. The profile id is null if the fragment arguments lacked it.
		workerParameters.putString("AuthProfileUID", profileUID);
		workerParameters.putString("PC_TRANSACTION_NAME", "auth");

		if (loginStage == LoginStage.CONFIRM_AUTH)
		{
			// Only "start_offline" maps to START; every other action, including null, maps to
			// CHECK.
			ProfileStage profileStage = "start_offline".equals(PC_ACTION) ? ProfileStage.START : ProfileStage.CHECK;
			workerParameters.putSerializable("CONFIRM_STEP", profileStage);
			workerParameters.putSerializable("OperationType", SigningPhase.AUTH);
			workerParameters.putSerializable("AuthType", ConfirmationType.PAY_CONTROL);
		}
	}

	@Override
	public void showProgress()
	{
		((AuthView) fragment.getActivity()).showProgress();
	}
}
