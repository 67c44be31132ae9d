/*
 * Dispatches an alert dialog result to one of four static forwarders on the QR payment view
 * controller, picked by the index fixed at construction. Indexes 0, 1 and 2 each have their own
 * forwarder, and every other value reaches forwardShowErrorAndScan.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class QrPaymentResultListener implements AlertDialogResultListener {
  public final int caseIndex;
  public final QrPaymentViewFormController controller;

  public QrPaymentResultListener(QrPaymentViewFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        QrPaymentViewFormController.forwardShowProgressWithExit(controller, result);
        return;
      case 1:
        QrPaymentViewFormController.forwardLoadDocumentDone(controller, result);
        return;
      case 2:
        QrPaymentViewFormController.forwardRequestFailed(controller, result);
        return;
      default:
        QrPaymentViewFormController.forwardShowErrorAndScan(controller, result);
    }
  }
}
