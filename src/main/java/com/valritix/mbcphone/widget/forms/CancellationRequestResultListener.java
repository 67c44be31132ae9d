/*
 * Routes an alert dialog result to one of two methods of the cancellation request edit controller,
 * picked by the index fixed at construction: 0 calls finishAfterRequestDone, any other value calls
 * finishAfterProgressCancel.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class CancellationRequestResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final CancellationRequestEditFormController controller;

  public CancellationRequestResultListener(CancellationRequestEditFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    // Only 0 has its own case, so negative or larger indexes all take the progress-cancel path.
    switch (caseIndex) {
      case 0:
        controller.finishAfterRequestDone(result);
        return;
      default:
        controller.finishAfterProgressCancel(result);
    }
  }
}
