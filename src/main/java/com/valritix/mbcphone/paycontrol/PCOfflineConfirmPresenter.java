/*
 * Drives an offline pay-control confirmation as a small state machine. draw runs a "start_offline"
 * data worker; its result starts a timer that repeatedly triggers "check_offline" runs; each check
 * result either keeps waiting or ends in success, cancel or failure. The state is saved under
 * "STATE" and read back in the constructor, so a redraw after restore resumes the waiting dialog
 * instead of starting over. As a lifecycle observer, the presenter stops polling on pause and
 * restarts it on resume only from CHECK_DONE. Subclasses add worker parameters and react to the
 * confirm callbacks.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PCWaitingFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.Timer;

abstract public class PCOfflineConfirmPresenter implements PCActionListener, StatefulView, PCConfirmCancelListener, LifecycleEventObserver {
	/**
	 * EMPTY before the first draw, START while the start worker runs, CHECKING during a check run,
	 * CHECK_DONE between checks, then SUCCESS, CANCEL or FAILED.
	 */
	protected volatile PCOfflineConfirmState state;
	protected DefaultFragment fragment;
	protected BankDataIndex bankData;
	/**
	 * Rebuilt in startPC and checkPC before setupWorkerParameters runs, so subclasses add to a
	 * bundle that already holds "PC_ACTION".
	 */
	protected Bundle workerParameters;
	protected String workerId;
	protected int workerDataType;
	private Timer timer;


	public PCOfflineConfirmPresenter(DefaultFragment fragment, BankDataIndex bankData, Bundle savedState) {
		this.fragment = fragment;
		this.bankData = bankData;
		this.state = (savedState != null) ? (PCOfflineConfirmState)savedState.getSerializable("STATE") : PCOfflineConfirmState.EMPTY;
		this.workerDataType = 124;
		// Registering here is what lets onStateChanged stop and restart polling with the
		// fragment's pause and resume.
		fragment.getLifecycle().addObserver(this);
	}

	public void assignWorkerId(String workAction) {
		workerId = ActionFlow.appendUuid("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker." + workAction);
	}

	public abstract void setupWorkerParameters(String workAction);

	@Override
	public void onPCActionDone(Bundle resultData) {

		// Results are handled only while START or CHECKING, so a result arriving after cancel,
		// failure or success does nothing.
		if (!((state == PCOfflineConfirmState.START) || (state == PCOfflineConfirmState.CHECKING)))
			return;

		String pcAction = resultData.getString("PC_ACTION");

		switch (pcAction) {
			case "start_offline": {
				// After the start run: progress is hidden, polling begins after 500 ms and repeats
				// every 3000 ms, and the waiting dialog is shown.
				hideProgress();
				runCheckPC();
				showPCWaitingDialog();
			}break;

			case "check_offline": {
				// If the result is neither confirmed nor canceled, the state stays CHECK_DONE and
				// the repeating timer from runCheckPC stays scheduled.
				state = PCOfflineConfirmState.CHECK_DONE;
				boolean confirmed = resultData.getBoolean("PayControlConfirmed");
				boolean canceled = resultData.getBoolean("PayControlCanceled");

				if (confirmed || canceled) {
					state = (confirmed ? PCOfflineConfirmState.SUCCESS : PCOfflineConfirmState.CANCEL);
					DialogHelper.dismissFragmentByTag((AppCompatActivity) fragment.getActivity(), "PCWaitingDialog");

					if (confirmed) {
						onPCConfirmSuccess(resultData);
					} else {
						showPCCanceledDialog();
					}
				}
			}break;
		}
	}

	@Override
	public void onPCActionFailed(Bundle resultData) {

		if (!((state == PCOfflineConfirmState.START) || (state == PCOfflineConfirmState.CHECKING)))
			return;

		// FAILED is set first so that further results are ignored; dismissing the warning calls
		// onPCConfirmFailed, which stops the timer.
		state = PCOfflineConfirmState.FAILED;
		DialogHelper.dismissFragmentByTag((AppCompatActivity) fragment.getActivity(), "PCWaitingDialog");
		hideProgress();
		String errorMessage = resultData.getString("Errors");
		Bundle params = new Bundle();
		params.putAll(resultData);
		params.putString("Title", LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.cancel));
		DialogHelper.showWarningFragment((AppCompatActivity) fragment.getActivity(), errorMessage, params, args -> onPCConfirmFailed(), false);
	}

	/**
	 * The base success and failure handlers only stop polling; the state is already set by the
	 * caller.
	 */
	public void onPCConfirmSuccess(Bundle resultData) {
		cancelPCCheck();
	}

	public void onPCConfirmFailed() {
		cancelPCCheck();
	}

	@Override
	public void onPCConfirmCancel() {
		// Setting CANCEL makes onPCActionDone and onPCActionFailed ignore any result still in
		// flight.
		state = PCOfflineConfirmState.CANCEL;
		cancelPCCheck();
	}



	@Override
	public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		switch (event) {
			case ON_RESUME: {
				if (state == PCOfflineConfirmState.CHECK_DONE) {
					runCheckPC();
				}
			}break;
			case ON_PAUSE: {
				// A cancelled java.util.Timer cannot be scheduled again, which is why runCheckPC
				// makes a new one.
				cancelPCCheck();
			}
		}
	}

	@Override
	public void saveState(Bundle state) {
		state.putSerializable("STATE", this.state);
	}

	@Override
	public void draw() {
		// The first draw starts the flow; later draws, such as after a restore in CHECKING or
		// CHECK_DONE, only show the waiting dialog again.
		if(state == PCOfflineConfirmState.EMPTY) {
			state = PCOfflineConfirmState.START;
			showProgress();
			startPC();
		} else {
			if (state == PCOfflineConfirmState.CHECKING || state == PCOfflineConfirmState.CHECK_DONE) {
				showPCWaitingDialog();
			}
		}
	}

	public void showProgress() {
		DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
	}

	public void hideProgress() {
		DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
	}

	private void showPCWaitingDialog() {
		Bundle args = new Bundle(1);
		args.putString("Text", LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.payControlMessageAuth));
		// Posted to the fragment view's queue so the dialog is shown on the UI thread; the
		// fragment must have a view at this point.
		fragment.getView().post(() -> showWaitingFragment(args));
	}

	// Replaces any shown waiting dialog; cancelling it cancels the confirmation.
	private void showWaitingFragment(Bundle args) {
		AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
		DialogHelper.dismissFragmentByTag(activity, "PCWaitingDialog");
		PCWaitingFragment dialog = new PCWaitingFragment();
		dialog.setArguments(args);
		dialog.setListener(result -> onPCConfirmCancel());
		dialog.show(activity.getSupportFragmentManager(), "PCWaitingDialog");
	}

	private void showPCCanceledDialog() {
		String message = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.payControlCancelOperation);
		Bundle params = new Bundle();
		params.putString("Title", LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.cancel));
		DialogHelper.showWarningFragment((AppCompatActivity) fragment.getActivity(), message, params, args -> onPCConfirmFailed(), false);
	}

	public void checkPC() {
		// Follows the same sequence as startPC, except that the state becomes CHECKING so the
		// check result passes the guard in onPCActionDone.
		state = PCOfflineConfirmState.CHECKING;
		assignWorkerId("check_offline");
		fragment.getView().setTag(workerId);
		fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
		workerParameters = new Bundle();
		workerParameters.putString("PC_ACTION", "check_offline");
		setupWorkerParameters("check_offline");
		MBSClient.getAppContext().getMainDataManager().runDataWorker(fragment, workerId, bankData, workerDataType, workerParameters);
	}

	private void runCheckPC() {
		// A new Timer is made for each polling run; the first task runs after 500 ms and then
		// every delay (3000 ms).
		timer = new Timer();
		timer.schedule(new PCCheckTimerTask(this, 0), 500, delay);
	}

	private final long delay = 3000;

	public void cancelPCCheck() {
		// timer is null until the first polling run; cancelling an already cancelled Timer has no
		// effect.
		if (timer != null)
			timer.cancel();
	}

	public void startPC() {
		assignWorkerId("start_offline");
		fragment.getView().setTag(workerId);
		fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
		workerParameters = new Bundle();
		workerParameters.putString("PC_ACTION", "start_offline");
		setupWorkerParameters("start_offline");
		MBSClient.getAppContext().getMainDataManager().runDataWorker(fragment, workerId, bankData, workerDataType, workerParameters);
	}

    // Доступ к состоянию для классов обратных вызовов

    public static void onConfirmDialogResult(PCOfflineConfirmPresenter owner, Bundle args) {
        // Confirm and retry dialog results both go to onPCConfirmFailed; only the cancel result
        // goes to onPCConfirmCancel.
        owner.onPCConfirmFailed();
    }

    public static void onCancelDialogResult(PCOfflineConfirmPresenter owner, Bundle args) {
        owner.onPCConfirmCancel();
    }

    public static void onRetryDialogResult(PCOfflineConfirmPresenter owner, Bundle args) {
        owner.onPCConfirmFailed();
    }
}
