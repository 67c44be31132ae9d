/*
 * Confirms a pending pay-control transaction or operation online and reports the outcome to an
 * ActionFixCallback. startWork chooses the path by checking actionData for a non-empty
 * "PC_TRANSACTION_ID". On the transaction path, a sign request goes through PaymentCryptoCore; on
 * the operation path, PCOperationFixer confirms the operation. When a fixer listener reports
 * success, the state moves to CHECK and a "check_online" action worker runs. catchWorkResult then
 * ends in SUCCESS with onActionFixDone, or in FAILED with an error dialog whose dismissal calls
 * onActionFixFailed(true). setActionData and setCallback must be called before startWork. State
 * and error text are saved for restore.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.format.ActionFlow;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixer;
import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixListener;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionAction;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixListener;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionFixer;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.action.ActionFixCallback;
import com.valritix.mbcphone.widget.action.ActionFixPresenter;
import com.valritix.mbcphone.widget.action.model.ActionResult;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PaymentCryptoCore;

public class PCOnlineActionFixPresenter implements ActionFixPresenter,
												  PCTransactionFixListener,
												  PCOperationFixListener {
	private final AppCompatActivity activity;
	private final PCKeyProvider keyProvider;
	private final PCTransactionFixer transactionFixer;
	private final PCOperationFixer operationFixer;
	/**
	 * Written by the fixer listener methods, catchWorkResult and the static setState; draw reads
	 * it to choose between the error dialog and progress.
	 */
	private volatile PCDataLoadState state;
	/**
	 * Text shown by the error dialog, saved under "Errors" so a restored FAILED state can show it
	 * again.
	 */
	private String errors;
	private Bundle actionData;
	private ActionFixCallback callback;

	public PCOnlineActionFixPresenter(AppCompatActivity activity,
									  PCKeyProvider keyProvider,
									  Bundle savedState) {
		this.activity = activity;
		this.keyProvider = keyProvider;
		this.transactionFixer = new PCTransactionFixer(this.activity, this.keyProvider, savedState);
		this.operationFixer = new PCOperationFixer(this.activity, this.keyProvider, this, savedState);
		// The transaction fixer gets its listener after construction, while the operation fixer
		// takes this presenter in its constructor.
		this.transactionFixer.setListener(this);
		initState(savedState);
	}

	// Accessors used by the transaction loading callback.
	public static AppCompatActivity getActivity(PCOnlineActionFixPresenter presenter) {
		return presenter.activity;
	}

	public static PCTransactionFixer getTransactionFixer(PCOnlineActionFixPresenter presenter) {
		return presenter.transactionFixer;
	}

	public static void setErrors(PCOnlineActionFixPresenter presenter, String errors) {
		presenter.errors = errors;
	}

	public static void setState(PCOnlineActionFixPresenter presenter, PCDataLoadState state) {
		presenter.state = state;
	}

	public static void callHideProgress(PCOnlineActionFixPresenter presenter) {
		presenter.hideProgress();
	}

	public static void callShowError(PCOnlineActionFixPresenter presenter) {
		presenter.showError();
	}

	private void initState(Bundle savedState) {
		state = savedState != null
				? (PCDataLoadState) savedState.getSerializable("STATE") : PCDataLoadState.EMPTY;
		// Without saved state, the flow starts at EMPTY with no error text.
		errors = savedState != null ? savedState.getString("Errors") : null;
	}

	private boolean isTransactionFix() {
		String transactionId = actionData.getString("PC_TRANSACTION_ID");
		// TextUtils.isEmpty is true for null or "", so a missing or empty id takes the operation
		// path.
		return !TextUtils.isEmpty(transactionId);
	} 

	private void loadTransactionAndFix() {
		PcUser user = keyProvider.provideKey();
		String transactionId = actionData.getString("PC_TRANSACTION_ID");
		// The presenter itself is passed to paycallbacks.OperationCallback with the transaction
		// id; the public static accessors give such outside callbacks access to its private state.
		PaymentCryptoCore.dispatchSignRequest(user, transactionId, new paycallbacks.OperationCallback(this, 16, transactionId, false));
	}

	private void loadOperationAndFix() {
		String operationId = actionData.getString("PC_OPERATION_ID");
		operationFixer.fixPCOperation(operationId, PCTransactionAction.CONFIRM);
	}

	@Override
	public void draw() {
		// Any state other than FAILED, for example CHECK after a restore, shows the progress
		// dialog again.
		if (state == PCDataLoadState.FAILED) {
			showError();
		} else {
			showProgress();
		}
	}

	private void checkPC() {
		int actionId;
		String workerId;
		// Without "CONFIRM_STEP" the check uses action 129 and a SignPayControlDataWorker id; with
		// it, it uses action 157 and a ConfirmActionsDataWorker id.
		if (!actionData.containsKey("CONFIRM_STEP")) {
			actionId = 129;
			workerId = ActionFlow.appendUuid("com.valritix.mbcphone.threads.worker.SignPayControlDataWorker.");
		} else {
			actionId = 157;
			workerId = ActionFlow.appendUuid("com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.");
		}
		Bundle params = new Bundle();
		// All action data is copied, so the worker receives the transaction or operation ids as
		// well as the check action and auth type added here.
		params.putAll(actionData);
		params.putString("PC_ACTION", "check_online");
		params.putSerializable("AuthType", ConfirmationType.PAY_CONTROL);

		MBSClient.getAppContext().getActionManager().runActionWorker(actionId, workerId, params);
	}

	private void showError() {
		// runOnUiThread lets fixer and worker callbacks show dialogs from any thread.
		activity.runOnUiThread(this::showErrorDialog);
	}

	private void hideProgress() {
		activity.runOnUiThread(this::dismissProgressDialog);
	}

	private void showErrorDialog() {
		// Dismissing the dialog reports failure with true; callback must already be set.
		DialogHelper.showWarningWithListener(this.activity, errors, args -> callback.onActionFixFailed(true));
	}

	private void dismissProgressDialog() {
		DialogHelper.hideProgress(activity);
	}

	private void showProgressDialog() {
		DialogHelper.showProgressImmediately(activity);
	}

	@Override
	public void catchWorkResult(ActionResult result) {
		// Progress is hidden first, whatever the outcome.
		hideProgress();

		if (result.success) {
			Bundle resultData = (Bundle) result.payload;
			boolean isPcConfirmed = resultData.getBoolean("PayControlConfirmed");

			// A successful run with "PayControlConfirmed" false still ends FAILED; the message is
			// the transaction one when actionData has "Document", otherwise the operation one.
			state = isPcConfirmed ? PCDataLoadState.SUCCESS : PCDataLoadState.FAILED;
			if (isPcConfirmed) {
				callback.onActionFixDone((Bundle) result.payload);
			} else {
				errors = actionData.containsKey("Document")
						? LocalizationUtils.getLocalizedString(activity, StringIds.pctransactionConfirmFailed)
						: LocalizationUtils.getLocalizedString(activity, StringIds.pcoperationConfirmFailed);
				showError();
			}
		} else {
			state = PCDataLoadState.FAILED;
			errors = result.extras.getString("Errors");
			showError();
		}
	}

	@Override
	public void onPCTransactionGroupFixed(int total, int good) {
		// The total and good counts are not used; any group result moves on to the check.
		state = PCDataLoadState.CHECK;
		checkPC();
	}

	@Override
	public void onPCTransactionFixed() {
		state = PCDataLoadState.CHECK;
		checkPC();
	}

	@Override
	public void onPCTransactionFixError(String transactionID, long fuid, String errorMessage) {
		errors = errorMessage;
		state = PCDataLoadState.FAILED;

		hideProgress();
		showError();
	}

	@Override
	public void onPCOperationFixError(String errorMessage) {
		state = PCDataLoadState.FAILED;
		errors = errorMessage;

		hideProgress();
		showError();
	}

	@Override
	public void saveState(Bundle state) {
		state.putSerializable("STATE", this.state);
		// A null error is not written, so a restore reads it back as null.
		if (errors != null) {
			state.putString("Errors", errors);
		}

		// The transaction fixer's state goes into the same bundle it was constructed from on
		// restore.
		transactionFixer.saveState(state);
	}

	@Override
	public void setActionData(Bundle actionData) {
		this.actionData = actionData;
	}

	@Override
	public void setCallback(ActionFixCallback callback) {
		this.callback = callback;
	}

	@Override
	public void startWork() {
		// actionData must be set before this, or isTransactionFix fails on null.
		state = PCDataLoadState.LOAD_PC_DATA;

		if (isTransactionFix()) {
			loadTransactionAndFix();
		} else {
			loadOperationAndFix();
		}
	}

	private void showProgress() {
		activity.runOnUiThread(this::showProgressDialog);
	}

    // Доступ к состоянию для классов обратных вызовов

    public static void runStartAction(PCOnlineActionFixPresenter owner) {
        // Unlike showProgress, hideProgress and showError, these helpers call the dialog methods
        // directly, so they run on the caller's thread.
        owner.showProgressDialog();
    }

    public static void runCheckAction(PCOnlineActionFixPresenter owner) {
        owner.showErrorDialog();
    }

    public static void runFinishAction(PCOnlineActionFixPresenter owner) {
        owner.dismissProgressDialog();
    }
}
