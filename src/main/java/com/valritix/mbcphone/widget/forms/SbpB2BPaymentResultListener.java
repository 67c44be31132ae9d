/*
 * Forwards an alert dialog result to the SbpB2BPaymentEditStepOneFormController. Index 0 calls
 * finishAfterRequestDone and any other index calls finishAfterProgressCancel, and both are static
 * methods that take the stored controller and the result bundle.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class SbpB2BPaymentResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final SbpB2BPaymentEditStepOneFormController controller;

  public SbpB2BPaymentResultListener(SbpB2BPaymentEditStepOneFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        SbpB2BPaymentEditStepOneFormController.finishAfterRequestDone(controller, result);
        return;
      default:
        SbpB2BPaymentEditStepOneFormController.finishAfterProgressCancel(controller, result);
    }
  }
}
