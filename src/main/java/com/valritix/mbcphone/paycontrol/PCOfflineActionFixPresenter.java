/*
 * Drives offline PayControl confirmation of an action. startWork enters CHECK, shows a waiting
 * dialog and starts a timer that asks a confirm worker for the status until catchWorkResult sees
 * confirmation, cancellation or an error. The state field is saved and restored with the error
 * text, and it decides what draw shows again after recreation and whether polling restarts on
 * resume; stop always halts polling. The ActionFixCallback hears "done" on confirmation and
 * "failed" when the user leaves the waiting or error dialog. Dialog work is posted to the UI
 * thread because the timer runs on its own thread.
 */
package com.valritix.mbcphone.paycontrol;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.format.ActionFlow;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PCWaitingFragment;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.action.ActionFixCallback;
import com.valritix.mbcphone.widget.action.ActionFixPresenter;
import com.valritix.mbcphone.widget.action.model.ActionResult;

import java.util.Timer;
import java.util.TimerTask;

public class PCOfflineActionFixPresenter implements ActionFixPresenter, LifecycleEventObserver
{
	private final AppCompatActivity activity;
	private ActionFixCallback callback;
	/**
	 * Volatile because the timer thread reads it while other threads assign it.
	 */
	private volatile PCOfflineActionFixState state;
	private Timer timer;
	private Bundle actionData;
	private String errors;

	public PCOfflineActionFixPresenter(AppCompatActivity activity, Bundle savedInstanceState)
	{
		this.activity = activity;
		initState(savedInstanceState);
		activity.getLifecycle().addObserver(this);
	}

	private void cancelPCCheck()
	{
		// A cancelled Timer cannot be reused, and the field is not cleared, so runCheckPC always
		// creates a new one.
		if (timer != null)
			timer.cancel();
	}

	private void checkPC()
	{
		// Each poll starts a separate worker under a fresh unique id.
		String workerId = ActionFlow.appendUuid("com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.");
		Bundle params = new Bundle();
		// setActionData must have been called before polling starts, because its values are copied
		// into every request.
		params.putAll(actionData);
		params.putString("PC_ACTION", "check_offline");
		params.putSerializable("AuthType", ConfirmationType.PAY_CONTROL);
		MBSClient.getAppContext().getActionManager().runActionWorker(157, workerId, params);
	}

	private void hidePCWaitingDialog()
	{
		activity.runOnUiThread(this::onHidePcWaitingDialogDetails);
	}

	private void initState(Bundle savedInstanceState)
	{
		// Without a saved bundle the presenter starts EMPTY with no error text.
		state = savedInstanceState != null
				? (PCOfflineActionFixState) savedInstanceState.getSerializable("STATE")
				: PCOfflineActionFixState.EMPTY;
		errors = savedInstanceState != null ? savedInstanceState.getString("Errors") : null;
	}

	private void onErrorDetails(Bundle params)
	{
		// Any warning already shown is dismissed first, so redrawing after recreation does not
		// stack a second one.
		DialogHelper.dismissFragmentByTag(activity, WarningFragment.TAG);

		DialogHelper.showWarningFragment(
				activity,
				errors,
				params,
				this::onErrorFailure,
				false
		);
	}

	private void onErrorFailure(Bundle params)
	{
		if (callback != null)
			callback.onActionFixFailed(true);
	}

	private void onHidePcWaitingDialogDetails()
	{
		DialogHelper.dismissFragmentByTag(activity, "PCWaitingDialog");
	}

	private void onPcWaitingDialogDetails(Bundle params)
	{
		DialogHelper.dismissFragmentByTag(activity, "PCWaitingDialog");

		PCWaitingFragment pcWaitingFragment = new PCWaitingFragment();
		pcWaitingFragment.setArguments(params);
		pcWaitingFragment.setListener(this::onPcWaitingFailure);
		pcWaitingFragment.show(activity.getSupportFragmentManager(), "PCWaitingDialog");
	}

	private void onPcWaitingFailure(Bundle params)
	{
		// Resetting to EMPTY means neither draw nor a later resume brings the waiting dialog or
		// polling back.
		state = PCOfflineActionFixState.EMPTY;
		cancelPCCheck();

		if (callback != null)
			callback.onActionFixFailed(true);
	}

	private void runCheckPC()
	{
		// периодически запрашиваем статус подтверждения, пока ожидаем ответ
		cancelPCCheck();
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The state is checked on every tick, so a tick that fires after the state leaves
				// CHECK, but before cancel, sends nothing.
				if (state == PCOfflineActionFixState.CHECK)
					checkPC();
			}
		}, 500, 3 * 1000);
	}

	private void showError()
	{
		Bundle Params = new Bundle();
		Params.putString("Title", LocalizationUtils.getLocalizedString(activity, StringIds.cancel));
		activity.runOnUiThread(() -> onErrorDetails(Params));
	}

	private void showPCWaitingDialog()
	{
		Bundle params = new Bundle(1);

		params.putString("Text", LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.payControlMessageSign));

		activity.runOnUiThread(() -> onPcWaitingDialogDetails(params));
	}

	@Override
	public void catchWorkResult(ActionResult actionResult)
	{
		if (actionResult.success)
		{
			// A successful result with neither flag set changes nothing, so the dialog stays and
			// the next tick polls again.
			Bundle result = (Bundle) actionResult.payload;

			boolean confirmed = result.getBoolean("PayControlConfirmed");
			boolean canceled = result.getBoolean("PayControlCanceled");

			if (confirmed || canceled)
			{
				hidePCWaitingDialog();
				cancelPCCheck();

				// Only confirmation reaches the callback directly. A cancellation shows the error,
				// and the failure is reported when that warning is closed.
				state = confirmed ? PCOfflineActionFixState.SUCCESS : PCOfflineActionFixState.CANCEL;
				if (confirmed)
				{
					if (callback != null)
						callback.onActionFixDone((Bundle) actionResult.payload);
				}
				else
				{
					errors = LocalizationUtils.getLocalizedString(activity, StringIds.payControlCancelOperation);
					showError();
				}
			}
		}
		else
		{
			state = PCOfflineActionFixState.FAILED;
			hidePCWaitingDialog();
			cancelPCCheck();
			// The error text comes from the result's extras, and is kept so it can be saved and
			// shown again after recreation.
			errors = actionResult.extras.getString("Errors");
			showError();
		}
	}

	@Override
	public void draw()
	{
		// Replays the dialog for the restored state. EMPTY and SUCCESS need nothing on screen.
		switch (state)
		{
			case CANCEL:
			case FAILED:
				showError();
				break;

			case CHECK:
				showPCWaitingDialog();
				break;

			case EMPTY:
			case SUCCESS:
			default:
				break;
		}
	}

	@Override
	public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
	{
		switch (event)
		{
			case ON_RESUME:
				// Polling runs only while the screen is between resume and stop, and only while
				// the state is still CHECK.
				if (state == PCOfflineActionFixState.CHECK)
					runCheckPC();
				break;

			case ON_STOP:
				cancelPCCheck();
				break;

			case ON_CREATE:
			case ON_START:
			case ON_PAUSE:
				break;

			case ON_DESTROY:
				break;

			default:
				break;
		}
	}

	@Override
	public void saveState(Bundle outState)
	{
		outState.putSerializable("STATE", state);
		// Skipped when null, and initState then reads null back.
		if (errors != null)
			outState.putString("Errors", errors);
	}

	@Override
	public void setActionData(Bundle actionData)
	{
		this.actionData = actionData;
	}

	@Override
	public void setCallback(ActionFixCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void startWork()
	{
		// The state is set before the timer starts so that the first tick already sees CHECK.
		state = PCOfflineActionFixState.CHECK;
		runCheckPC();
		showPCWaitingDialog();
	}

    // Доступ к состоянию для классов обратных вызовов

    public static PCOfflineActionFixState getState(PCOfflineActionFixPresenter owner) {
        return owner.state;
    }

    public static void checkPcAction(PCOfflineActionFixPresenter owner) {
        owner.checkPC();
    }

    public static void showErrorDetails(PCOfflineActionFixPresenter owner, Bundle params) {
        owner.onErrorDetails(params);
    }

    public static void showPcWaitingDialogDetails(PCOfflineActionFixPresenter owner, Bundle params) {
        owner.onPcWaitingDialogDetails(params);
    }

    public static void showPcWaitingFailure(PCOfflineActionFixPresenter owner, Bundle params) {
        owner.onPcWaitingFailure(params);
    }

    public static void showErrorFailure(PCOfflineActionFixPresenter owner, Bundle params) {
        owner.onErrorFailure(params);
    }
}
