/*
 * Runs the online pay-control confirmation as one step of a device binding wizard. It also carries
 * a "PC_KEY_ID" value, which is read in setParams, saved in saveState and restored in initStep
 * into the inherited pcKeyId field. drawStep draws, runs processState and turns off the wizard's
 * next button. Success and failure go straight to the binding controller, and cancel reports
 * nothing.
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

public class PCOnlineBindPresenter extends PCOnlineConfirmPresenter implements BindStepPresenter {

	private String profileUID;
	private int bindActionType;
	private String deviceName;

	public PCOnlineBindPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex,
                                 Bundle savedState, int bindActionType) {
		super(fragment, bankDataIndex, savedState);
		this.bindActionType = bindActionType;
	}

	/**
	 * Types 0, 1 and 2 give "managedevice"; any other value gives "managepush".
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
	public void onPCConfirmCancel() {	}

	@Override
	public void onPCConfirmFailed() {
		onStepFailed(null);
	}

	@Override
	public void onPCConfirmSuccess(Bundle resultData) {
		onStepDone(resultData);
	}

	public void stop() {	}

	public void pause() {	}

	@Override
	public void saveState(Bundle state) {
		super.saveState(state);
		state.putString("AuthProfileUID", profileUID);
		// Saved together with the profile UID so initStep can restore both after recreation.
		state.putString("PC_KEY_ID", pcKeyId);
	}

	@Override
	public void setParams(Bundle args) {
		profileUID = args.getString("AuthProfileUID", "");
		ArrayList<CryptoKeyInfo> list = args.getParcelableArrayList("Profiles");
		if(list != null) {
			ArrayList<CryptoKeyInfo> profiles = args.getParcelableArrayList("Profiles");
			if ((profiles != null) && (profiles.size() == 1))
				profileUID = profiles.get(0).getUID();
		}

		// Null when the argument is missing.
		pcKeyId = args.getString("PC_KEY_ID");
		deviceName = args.getString("BindName", null);
	}

	@Override
	public void drawStep(ViewGroup panel) {
		panel.removeAllViews();
		draw();
		// processState runs after draw on every drawStep, including redraws after a restore.
		processState();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().setCanGoNextStep(false);
	}

	@Override
	public void doStep() {

	}

	@Override
	public void initStep(Bundle state) {
		// Each key overwrites its field only when present, so values from setParams stay
		// otherwise.
		if (state != null) {
			if (state.containsKey("AuthProfileUID")) {
				profileUID = state.getString("AuthProfileUID");
			}

			if (state.containsKey("PC_KEY_ID")) {
				pcKeyId = state.getString("PC_KEY_ID");
			}
		}
	}

	@Override
	public void onStepDone(Bundle resultData) {
		// Progress is hidden before the controller is told, and again in onStepFailed.
		hideProgress();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().onOperationComplete(resultData);
	}

	@Override
	public void onStepFailed(Bundle resultData) {
		hideProgress();
		((BindOperationProvider) fragment.getActivity()).getBindOperationController().onOperationFailed();
	}
}
