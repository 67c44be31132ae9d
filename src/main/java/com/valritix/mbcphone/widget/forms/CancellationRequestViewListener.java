/*
 * Passes action clicks and alert dialog results to one view form controller by calling static
 * forwarding methods on the controller class with the stored controller and the unchanged
 * argument.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;

import com.valritix.mbcphone.structures.DocumentAction;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class CancellationRequestViewListener implements AlertDialogResultListener, ActionClickListener {
  /**
   * Passed as the first argument to both static forwarders. It is set once and never reassigned,
   * so one listener always serves the same controller.
   */
  public final CancellationRequestViewFormController controller;

  public CancellationRequestViewListener(CancellationRequestViewFormController controller) {
    this.controller = controller;
  }

  @Override
  public void onActionClick(DocumentAction documentAction) {
    CancellationRequestViewFormController.forwardActionClick(controller, documentAction);
  }

  @Override
  public void onAlertDialogResult(Bundle result) {
    CancellationRequestViewFormController.forwardAlertDialogResult(controller, result);
  }
}
