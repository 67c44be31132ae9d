/*
 * Forwards action clicks and alert-dialog results to a single
 * IssueCreditPetitionViewFormController by passing that controller to its static invokeRequestDone
 * and invokeProgressCancel methods.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.AlertDialogResultListener;
import app.listeners.ActionClickListener;
import com.valritix.mbcphone.structures.DocumentAction;

public final class CreditPetitionListenerAdapter implements ActionClickListener, AlertDialogResultListener {
   public final IssueCreditPetitionViewFormController controller;

   public CreditPetitionListenerAdapter(final IssueCreditPetitionViewFormController argController) {
      controller = argController;
   }

   @Override
   public void onActionClick(DocumentAction argAction) {
      // The action is passed on unchanged together with the stored controller, because the target
      // is a static method.
      IssueCreditPetitionViewFormController.invokeRequestDone(controller, argAction);
   }

   @Override
   public void onAlertDialogResult(final Bundle argRequestIdentifier) {
      IssueCreditPetitionViewFormController.invokeProgressCancel(controller, argRequestIdentifier);
   }

}
