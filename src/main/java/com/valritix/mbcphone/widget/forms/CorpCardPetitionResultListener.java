/*
 * Forwards an alert dialog result to the corporate card petition edit controller. It calls
 * onRequestDoneDismissed when built with index 0 and onProgressCancelled for every other index,
 * and both the index and the controller are fixed at construction.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class CorpCardPetitionResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final CorpCardPetitionEditFormController controller;

  public CorpCardPetitionResultListener(CorpCardPetitionEditFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        CorpCardPetitionEditFormController.onRequestDoneDismissed(controller, result);
        return;
      default:
        CorpCardPetitionEditFormController.onProgressCancelled(controller, result);
    }
  }
}
