/*
 * Passes two kinds of callback to the payment view form controller. An action click goes to its
 * request-done handler along with the chosen action, and an alert dialog result goes to its
 * progress-dismiss handler, both through static methods taking the controller first.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class PaymentViewResultListener implements ActionClickListener, AlertDialogResultListener {

	/**
	 * Контроллер обработки формы
	 */
	public final PaymentViewFormController controller;

	public PaymentViewResultListener(PaymentViewFormController ctrl) {
		controller = ctrl;
	}

	@Override
	public void onActionClick(DocumentAction action) {
		PaymentViewFormController.handleRequestDone(controller, action);
	}

	@Override
	public void onAlertDialogResult(Bundle args) {
		PaymentViewFormController.handleProgressDismiss(controller, args);
	}
}
