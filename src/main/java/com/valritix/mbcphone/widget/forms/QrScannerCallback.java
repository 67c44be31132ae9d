/*
 * Combines four callback roles for one QR scanner controller: an activity result, alert dialog
 * results, and the success and failure outcomes of a Play services Task, each forwarded to a
 * static method on the controller class. Only onAlertDialogResult reads the index, with 0 going to
 * forwardMalformedQrCodeResult and anything else to forwardErrorDialogResult. The other three
 * callbacks behave the same whatever index was given.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import app.callbacks.AlertDialogResultListener;

// CLASS PURPOSE:
//  This Class implements AlertDialogResultListener.
//
public final class QrScannerCallback implements AlertDialogResultListener, OnSuccessListener, OnFailureListener, ActivityResultCallback {
  public final int caseIndex;
  public final QrScannerController controller;

  public QrScannerCallback(QrScannerController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public void onActivityResult(Object activityResult) {
    // The raw callback delivers an Object, which is cast to ActivityResult, so the callback must
    // be registered with a contract that yields that type.
    QrScannerController.forwardGalleryResult(controller, (ActivityResult) activityResult);
  }

  @Override
  public void onAlertDialogResult(Bundle result) {
    switch (caseIndex) {
      case 0:
        QrScannerController.forwardMalformedQrCodeResult(controller, result);
        return;
      default:
        QrScannerController.forwardErrorDialogResult(controller, result);
    }
  }

  @Override
  public void onFailure(Exception exception) {
    QrScannerController.forwardDecodeFailure(controller, exception);
  }

  @Override
  public void onSuccess(Object barcodes) {
    // The task result is cast to a raw List, so the Task this listener is attached to must produce
    // a List.
    QrScannerController.forwardProcessBarcodes(controller, (List) barcodes);
  }
}
