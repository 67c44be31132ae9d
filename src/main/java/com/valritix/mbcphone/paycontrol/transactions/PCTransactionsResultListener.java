/*
 * Sends activity results to one of two presenter handlers, chosen by mode. Mode 0 treats the
 * result as a Boolean permission grant. Any other mode treats it as an ActivityResult from the
 * confirm form.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Activity result callback for the presenter; {@code mode} selects the handler.
 */
public final class PCTransactionsResultListener implements ActivityResultCallback {
   public final int mode;
   public final PCTransactionsPresenter presenter;

   public PCTransactionsResultListener(PCTransactionsPresenter presenter, int mode) {
      this.mode = mode;
      this.presenter = presenter;
   }

   @Override
   public final void onActivityResult(Object result) {
      switch (mode) {
         case 0:
            // A result whose type does not fit the mode throws ClassCastException; a null result
            // casts fine and reaches the handler as null.
            PCTransactionsPresenter.onPermissionResult(presenter, (Boolean) result);
            break;
         default:
            PCTransactionsPresenter.onConfirmFormResult(presenter, (ActivityResult) result);
            break;
      }
   }
}
