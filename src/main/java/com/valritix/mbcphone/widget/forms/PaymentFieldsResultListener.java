/*
 * Turns dialog callbacks into calls on the payment fields listener. A confirm result and its
 * confirmed flag go to contractor-data handling, and an alert result goes to too-big NDS alert
 * handling, both through static forwarders that take the listener explicitly.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;

public final class PaymentFieldsResultListener implements ConfirmDialogListener, AlertDialogResultListener {

	/**
	 * Ссылка на обработчик полей
	 */
	public final PaymentFieldsListener listener;

	public PaymentFieldsResultListener(PaymentFieldsListener l) {
		listener = l;
	}

	@Override
	public void onConfirmDialogResult(Bundle args, boolean s) {
		PaymentFieldsListener.forwardContractorDataReceived(listener, args, s);
	}

	@Override
	public void onAlertDialogResult(Bundle args) {
		PaymentFieldsListener.forwardTooBigNDSAlert(listener, args);
	}
}
