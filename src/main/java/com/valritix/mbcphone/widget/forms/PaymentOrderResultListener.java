package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;

/**
 * Binds a handler to an action id so that later dialog results reach that action. Both fields are
 * final, so each action needs its own instance.
 */
public final class PaymentOrderResultListener implements ConfirmDialogListener, AlertDialogResultListener {
		
	/**
	 * Идентификатор действия
	 */
	public final PaymentOrderActionsHandler handler;

	/**
	 * Обработчик действий платежного поручения
	 */
	public final String action;

	/**
	 * Передаёт результаты диалогов обработчику действий
	 * 
	 * @param h обработчик действий
	 * @param action идентификатор действия
	 */
	public PaymentOrderResultListener(PaymentOrderActionsHandler h, String action) {
		handler = h;
		this.action = action;		
	}
	
	@Override
	public void onConfirmDialogResult(Bundle args, boolean confirmed) {
		// A confirm dialog here is the urgent-message prompt; the confirmed flag is forwarded
		// unchanged.
		PaymentOrderActionsHandler.runUrgentMessageAction(handler, action, args, confirmed);
	}

	@Override
	public void onAlertDialogResult(Bundle args) {
		// The alert result means the request for this action is done.
		PaymentOrderActionsHandler.runRequestDoneAction(handler, action, args);
	}	
}
