package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class PhotoPaymentResultListener implements AlertDialogResultListener {
  /**
   * Selects which controller callback runs: 0 opens the payment form after the "check the
   * recognized data" notice, 1 exits after an error notice, and any other value exits after the
   * progress dialog is cancelled.
   */
  public final int caseIndex;
  public final PhotoPaymentViewFormController controller;

  public PhotoPaymentResultListener(PhotoPaymentViewFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    // Any index other than 0 or 1 is the progress cancel.
    switch (caseIndex) {
      case 0:
        PhotoPaymentViewFormController.forwardPollServiceStatusResult(controller, result);
        break;
      case 1:
        PhotoPaymentViewFormController.forwardCreateStatusResult(controller, result);
        break;
      default:
        PhotoPaymentViewFormController.forwardFileSizesResult(controller, result);
    }
  }
}
