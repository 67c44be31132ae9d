/*
 * Forwards dialog results and document action clicks to an
 * EnableServicePetitionViewFormController: an alert result goes to its invokeProgressCancel, and a
 * click goes to its invokeRequestDone.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;

import com.valritix.mbcphone.structures.DocumentAction;

public final class EnableServicePetitionListener implements AlertDialogResultListener, ActionClickListener {
	/**
	 * Fixed at construction; both callbacks pass it to the controller's static entry points.
	 */
	public final EnableServicePetitionViewFormController controller;

	public EnableServicePetitionListener(EnableServicePetitionViewFormController controller) {
		this.controller = controller;
	}

	@Override
	public void onAlertDialogResult(Bundle result) {
		EnableServicePetitionViewFormController.invokeProgressCancel(controller, result);
	}

	@Override
	public void onActionClick(DocumentAction action) {
		EnableServicePetitionViewFormController.invokeRequestDone(controller, action);
	}
}
