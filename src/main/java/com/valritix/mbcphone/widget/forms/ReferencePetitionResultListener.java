/*
 * Passes an alert dialog result directly to an instance method of the reference petition edit
 * controller. It calls finishAfterRequestDone when the construction index is 0 and
 * finishOnProgressCancel for every other index.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class ReferencePetitionResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final ReferencePetitionEditFormController controller;

  public ReferencePetitionResultListener(ReferencePetitionEditFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        controller.finishAfterRequestDone(result);
        return;
      default:
        controller.finishOnProgressCancel(result);
    }
  }
}
