/*
 * Sends an alert dialog result to one of three static finish methods of the contractor edit
 * controller, chosen by the index given at construction: 0 calls finishOnRequestDone, 1 calls
 * finishAfterCancel, and anything else calls finishOnRequestFailed.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class ContractorEditResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final ContractorEditFormController controller;

  public ContractorEditResultListener(ContractorEditFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    // Any index other than 0 or 1, negatives included, ends in the request-failed path.
    switch (caseIndex) {
      case 0:
        ContractorEditFormController.finishOnRequestDone(controller, result);
        return;
      case 1:
        ContractorEditFormController.finishAfterCancel(controller, result);
        return;
      default:
        ContractorEditFormController.finishOnRequestFailed(controller, result);
    }
  }
}
