/*
 * Drives an online pay-control confirmation as a state machine: load the key, run a start_online
 * worker, load the transaction it names, have it fixed as CONFIRM, then run a check_online worker.
 * processState leaves EMPTY for LOAD_KEY. The key provider then calls onPCKeyAccessed, and
 * onPCActionDone loads the transaction. Its callback passes the transaction to the fixer, and
 * onPCTransactionFixed starts the check. State, error text and transaction id survive recreation
 * through saveState and the constructor. Subclasses add worker parameters and decide the success
 * and failure outcomes.
 */
package com.valritix.mbcphone.paycontrol;

import app.format.ActionFlow;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.keys.PCKeyAccessListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixListener;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixer;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.AlertDialogResultListener;
import app.resources.AppResources;

import tech.brisavik.sdk.core.PaymentCryptoCore;

public abstract class PCOnlineConfirmPresenter implements PCActionListener, StatefulView, PCConfirmCancelListener, PCKeyAccessListener, PCTransactionFixListener {
	/**
	 * Written here and by the transaction load callback; each callback sets or checks it to decide
	 * whether its result still applies.
	 */
	protected volatile PCOnlineConfirmState state;
	/**
	 * Text shown by showError; an empty string, not null, when nothing was saved.
	 */
	protected String errors;
	protected DefaultFragment fragment;
	protected int workerDataType;
	/**
	 * Regenerated by assignWorkerId before each start or check worker run.
	 */
	protected String workerId;
	protected BankDataIndex bankData;
	protected Bundle workerParameters;
	protected String pcKeyId;
	/**
	 * Taken from the start_online result and used for loading and in error text; saved only when
	 * not null.
	 */
	private String pcTransactionId;
	private final PCKeyProvider keyProvider;
	private final PCTransactionFixer transactionFixer;

	public PCOnlineConfirmPresenter(DefaultFragment fragment, BankDataIndex bankData, Bundle savedInstanceState) {
		this.fragment = fragment;
		this.bankData = bankData;

		// Assumes the fragment was created with arguments; a null bundle would throw here.
		Bundle arguments = this.fragment.getArguments();
		this.pcKeyId = arguments.getString("PC_KEY_ID");

		workerDataType = 124;

		keyProvider = new PCKeyProvider((AppCompatActivity) this.fragment.getActivity(), savedInstanceState);
		// The fixer shares this key provider, so it works with the key loaded here.
		transactionFixer = new PCTransactionFixer(fragment, keyProvider, savedInstanceState);

		keyProvider.setListener(this);
		transactionFixer.setListener(this);

		initState(savedInstanceState);
	}

	public static String getPcTransactionId(PCOnlineConfirmPresenter presenter) {
		return presenter.pcTransactionId;
	}

	public static PCTransactionFixer getTransactionFixer(PCOnlineConfirmPresenter presenter) {
		return presenter.transactionFixer;
	}

	private void initState(Bundle savedInstanceState) {
		// With no saved bundle the flow begins at EMPTY; otherwise the serialized STATE resumes
		// it.
		state = savedInstanceState != null ? (PCOnlineConfirmState) savedInstanceState.getSerializable("STATE") : PCOnlineConfirmState.EMPTY;
		errors = (savedInstanceState != null && savedInstanceState.containsKey("Errors")) ? savedInstanceState.getString("Errors") : "";
		pcTransactionId = (savedInstanceState != null && savedInstanceState.containsKey("PC_TRANSACTION_ID")) ? savedInstanceState.getString("PC_TRANSACTION_ID") : null;
	}

	/**
	 * The provider answers through onPCKeyAccessed or onPCKeyAccessError.
	 */
	private void loadKey() {
		showProgress();
		keyProvider.loadKey(pcKeyId);
	}

	private void loadTransaction() {
		PaymentCryptoCore.dispatchSignRequest(keyProvider.provideKey(), pcTransactionId, new PCOnlineTransactionLoadCallback(this));
	}

	/**
	 * For example, action check_online yields ...PayControlConfirmDataWorker.check_online, then
	 * passed through ActionFlow.appendUuid.
	 */
	public void assignWorkerId(String action) {
		workerId = ActionFlow.appendUuid("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.".concat(action));
	}

	public void checkPC() {
		assignWorkerId("check_online");
		fragment.getView().setTag(workerId);
		fragment.getView().setTag(AppResources.ResourceIds.PresenterObjectTag, this);
		workerParameters = new Bundle();
		workerParameters.putString("PC_ACTION", "check_online");
		// Runs after PC_ACTION is set, so the subclass sees which action is being prepared.
		setupWorkerParameters("check_online");
		MBSClient.getAppContext().getMainDataManager().startWorker(fragment, workerId, bankData, workerDataType, workerParameters);
	}

	@Override
	public void draw() {
		// LOAD_KEY draws nothing since loadKey already showed progress. FAILED swaps progress for
		// the error dialog, and every other state shows progress.
		switch (state) {
			case LOAD_KEY:
				break;
			case FAILED:
				hideProgress();
				showError();
				break;
			default:
				showProgress();
				break;
		}
	}

	public void hideProgress() {
		DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
	}

	@Override
	public void onPCActionDone(Bundle results) {
		// Results count only while a start or check is in flight, so a late worker result after
		// success or failure changes nothing.
		if ((state != PCOnlineConfirmState.START) && (state != PCOnlineConfirmState.CHECK)) {
			return;
		}

		String action = results.getString("PC_ACTION");

		switch (action) {
			case "start_online":
				// State changes first, so recreation during loading lets processState call
				// loadTransaction again.
				state = PCOnlineConfirmState.LOAD_TRANSACTION;
				pcTransactionId = results.getString("PC_TRANSACTION_ID");
				loadTransaction();
				break;
			case "check_online": {
				boolean confirmed = results.getBoolean("PayControlConfirmed");
				// A missing PayControlConfirmed reads as false and counts as a failed check.
				state = confirmed ? PCOnlineConfirmState.SUCCESS : PCOnlineConfirmState.FAILED;

				if (confirmed) {
					onPCConfirmSuccess(results);
				} else {
					errors = LocalizationUtils.getLocalizedString(fragment.getContext(), AppResources.StringIds.pctransactionConfirmFailed);

					showError();
				}
				break;
			}
		}
	}

	@Override
	public void onPCActionFailed(Bundle results) {
		// Any worker failure ends the flow regardless of state, using the worker's Errors text.
		state = PCOnlineConfirmState.FAILED;
		errors = results.getString("Errors");
		showError();
	}

	public abstract void onPCConfirmFailed();

	@Override
	public void onPCConfirmCancel() {
	}

	public abstract void onPCConfirmSuccess(Bundle paramBundle);

	@Override
	public void onPCKeyAccessError(String localizedMessage) {
		// An empty message skips the dialog and calls onPCConfirmFailed directly.
		this.errors = localizedMessage;
		state = PCOnlineConfirmState.FAILED;
		hideProgress();
		if (!TextUtils.isEmpty(this.errors))
			showError();
		else {
			onPCConfirmFailed();
		}
	}

	@Override
	public void onPCKeyAccessed() {
		state = PCOnlineConfirmState.START;
		startPC();
	}

	@Override
	public void onPCTransactionFixError(String paramString1, long paramLong, String paramString2) {
		// Only the third argument, the error text, is used.
		this.errors = paramString2;
		state = PCOnlineConfirmState.FAILED;

		hideProgress();
		showError();
	}

	@Override
	public void onPCTransactionFixed()
	{
		// Moving to CHECK lets onPCActionDone accept the check_online result.
		state = PCOnlineConfirmState.CHECK;
		checkPC();
	}

	public void processState() {
		// Only EMPTY and LOAD_TRANSACTION start work; other states wait for a pending callback or
		// are final.
		switch (state) {
			case EMPTY:
				state = PCOnlineConfirmState.LOAD_KEY;
				loadKey();
				break;
			case LOAD_TRANSACTION:
				showProgress();
				loadTransaction();
				break;
		}
	}

	@Override
	public void saveState(Bundle outState)
	{
		// Errors is always written, possibly empty; a restore without PC_TRANSACTION_ID reads
		// null.
		outState.putSerializable("STATE", state);
		outState.putString("Errors", errors);
		if (pcTransactionId != null) {
			outState.putString("PC_TRANSACTION_ID", pcTransactionId);
		}

		// The helpers write into the same bundle, so their keys must not collide with STATE,
		// Errors or PC_TRANSACTION_ID.
		keyProvider.saveState(outState);
		transactionFixer.saveState(outState);
	}

	public abstract void setupWorkerParameters(String paramString);

	public void showError() {
		DialogHelper.showWarningWithListener((AppCompatActivity) fragment.getActivity(), errors, new AlertDialogResultListener() {
			public void onAlertDialogResult(Bundle result) {
				// State is read when the dialog closes, so onPCConfirmFailed runs only if the flow
				// is still FAILED.
				if (state == PCOnlineConfirmState.FAILED) {
					onPCConfirmFailed();
				}
			}
		});
	}

	public void showProgress() {
		DialogHelper.showProgressImmediately((AppCompatActivity) fragment.getActivity());
	}

	public void startPC() {
		assignWorkerId("start_online");
		fragment.getView().setTag(workerId);
		fragment.getView().setTag(AppResources.ResourceIds.PresenterObjectTag, this);
		workerParameters = new Bundle();
		workerParameters.putString("PC_ACTION", "start_online");
		setupWorkerParameters("start_online");
		MBSClient.getAppContext().getMainDataManager().startWorker(fragment, workerId, bankData, workerDataType, workerParameters);
	}
}
