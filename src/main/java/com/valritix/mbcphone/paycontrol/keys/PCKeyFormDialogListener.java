/*
 * Connects one PCKeyFormController to two dialog interfaces: a dialog result goes to
 * onProgressDismiss, and an action click goes to requestRecognitionAct.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import com.valritix.mbcphone.dialogs.DialogActionListener;

public final class PCKeyFormDialogListener implements AlertDialogResultListener, DialogActionListener {
  public final PCKeyFormController controller;

  public PCKeyFormDialogListener(PCKeyFormController controller) {
    this.controller = controller;
  }

  @Override
  public void onAlertDialogResult(Bundle v) {
    PCKeyFormController.onProgressDismiss(controller, v);
  }

  @Override
  public void onActionClick(Object v) {
    // The action value must be a String; any other value throws ClassCastException.
    PCKeyFormController.requestRecognitionAct(controller, (String) v);
  }
}
