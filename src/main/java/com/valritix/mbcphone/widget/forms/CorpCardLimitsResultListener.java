/*
 * Sends an alert dialog result, together with the controller given at construction, to one of two
 * static relay methods of the corporate card limits controller: index 0 calls relayAlertResult and
 * any other index calls relayLambdaShowProgress.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class CorpCardLimitsResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final CorpCardLimitsFormController controller;

  public CorpCardLimitsResultListener(CorpCardLimitsFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        CorpCardLimitsFormController.relayAlertResult(controller, result);
        return;
      default:
        CorpCardLimitsFormController.relayLambdaShowProgress(controller, result);
    }
  }
}
