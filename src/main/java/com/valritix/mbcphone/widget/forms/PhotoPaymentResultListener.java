package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class PhotoPaymentResultListener implements AlertDialogResultListener {
  /**
   * Selects which controller callback runs: 0 polls the service status, 1 handles the create
   * status, and any other value handles the file sizes.
   */
  public final int caseIndex;
  public final PhotoPaymentViewFormController controller;

  public PhotoPaymentResultListener(PhotoPaymentViewFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    // Any index other than 0 or 1 goes to the file-size handler.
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
