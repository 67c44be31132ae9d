/*
 * Routes a view click by kind: 0 opens the key form's actions dialog, 1 handles its warning click,
 * and any other value goes to the migration form controller.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.view.View;

/**
 * Слушатель нажатий
 */
public final class PCKeyClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public PCKeyClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0: PCKeyFormController.showActionsDialog((PCKeyFormController) target, view); break;
      case 1: PCKeyFormController.onWarningClick((PCKeyFormController) target, view); break;
      default: PCKeyMigrationFormController.runDrawClick((PCKeyMigrationFormController) target, view); break;
    }
  }
}
