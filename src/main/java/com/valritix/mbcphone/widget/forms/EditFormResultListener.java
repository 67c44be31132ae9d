/*
 * Passes an alert dialog's result to the payment edit form controller, using the fixed mode to
 * pick which of the controller's two completion handlers receives the dialog arguments.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

public final class EditFormResultListener implements AlertDialogResultListener {
	
	/**
	 * Вариант обработки результата диалога
	 */
	public final int mode;

	/***
	 * Обработчик формы ввода платежки
	 */
	public final PaymentEditFormController controller;


	public EditFormResultListener(PaymentEditFormController ctrl, int m) {
		mode = m;
		controller = ctrl;
	}
	
	@Override
	public final void onAlertDialogResult(Bundle args) {
		// Mode 0 goes to request-done handling, and any other value, negative ones included, goes
		// to progress-cancel handling.
		switch (mode) {
			case 0: {
				controller.finishOnRequestDone(args);
				break;
			}
			default: {
				controller.finishOnProgressCancel(args);
			}
		}
	}
}
