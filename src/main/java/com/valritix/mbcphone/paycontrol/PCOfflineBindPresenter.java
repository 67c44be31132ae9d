/*
 * Runs the offline pay-control confirmation as one step of a device binding wizard. drawStep
 * starts or resumes the inherited confirmation flow and turns off the wizard's next button.
 * setParams and initStep fill the profile UID and device name, and setupWorkerParameters adds them
 * to every worker run. The inherited confirm callbacks are passed on to the binding controller:
 * success completes the operation, while failure and cancel both fail it.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;
import android.view.ViewGroup;

import app.callbacks.BindOperationProvider;

import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.widget.binding.BindStepPresenter;

import java.util.ArrayList;

public class PCOfflineBindPresenter extends PCOfflineConfirmPresenter implements BindStepPresenter {

	private String profileUID;
	private int bindActionType;
	private String deviceName;

	public PCOfflineBindPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex,	Bundle savedState, int bindActionType) {
		super(fragment, bankDataIndex, savedState);
		this.bindActionType = bindActionType;
	}

	/**
	 * Bind action types 0, 1 and 2 give "managedevice"; any other value, for example 3, gives
	 * "managepush".
	 */
	private String getPCTransactionName() {
		return (bindActionType == 0
				|| bindActionType == 1
		        || bindActionType == 2)
				? "managedevice" : "managepush";
	}

	@Override
	public void setupWorkerParameters(String workAction) {
		workerParameters.putString("AuthProfileUID", profileUID);
		workerParameters.putString("PC_TRANSACTION_NAME", getPCTransactionName());
		workerParameters.putString("BindName", deviceName);
	}

	@Override
	public void onPCConfirmCancel() {
		// The base call sets the state to CANCEL and stops the polling timer, so later worker
		// results are ignored before the step is reported failed.
		super.onPCConfirmCancel();
		hideProgress();
		onStepFailed(null);
	}

	@Override
	public void onPCConfirmFailed() {
		super.onPCConfirmFailed();
		onStepFailed(null);
	}

	@Override
	public void onPCConfirmSuccess(Bundle resultData) {
		super.onPCConfirmSuccess(resultData);
		onStepDone(resultData);
	}

	public void stop() {
	}

	public void pause() {
	}

	@Override
	public void saveState(Bundle state) {
		super.saveState(state);
		state.putString("AuthProfileUID", profileUID);
	}

	@Override
	public void setParams(Bundle args) {
		// Starts from "AuthProfileUID" (or "" when absent) and is replaced only when "Profiles"
		// holds exactly one entry; with two or more profiles the argument value stays.
		profileUID = args.getString("AuthProfileUID", "");

		ArrayList<CryptoKeyInfo> list = args.getParcelableArrayList("Profiles");

		if(list != null) {
			ArrayList<CryptoKeyInfo> profiles = args.getParcelableArrayList("Profiles");
			if ((profiles != null) && (profiles.size() == 1))
				profileUID = profiles.get(0).getUID();
		}

		// deviceName is not saved by saveState, so after a restore it comes only from setParams.
		deviceName = args.getString("BindName", null);
	}

	@Override
	public void drawStep(ViewGroup panel) {
		panel.removeAllViews();
		// draw starts the confirmation on the first call and only shows the waiting dialog again
		// on later calls while polling.
		draw();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().setCanGoNextStep(false);
	}

	@Override
	public void doStep() {
	}

	@Override
	public void initStep(Bundle state) {
		// Only the profile UID is restored here; a missing key leaves the value set by setParams.
		if (state != null) {
			if (state.containsKey("AuthProfileUID")) {
				profileUID = state.getString("AuthProfileUID");
			}
		}
	}

	@Override
	public void onStepDone(Bundle resultData) {
		hideProgress();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().onOperationComplete(resultData);
	}

	@Override
	public void onStepFailed(Bundle resultData) {
		hideProgress();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().onOperationFailed();
	}
}
