/*
 * Maps clicks to seven static handlers on the restore access controller, chosen by the index given
 * at construction. Indexes 0 to 5 select clearAnswerField, onControlQuestionNext, clearLoginField,
 * clearInnField, onLoginInnNext and onRepeatSmsClick in that order, and any other index calls
 * submitSignIn.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

// CLASS PURPOSE:
//  This Class implements OnClickListener.
//
public final class RestoreAccessClickListener implements View.OnClickListener {
  /**
   * An index outside 0–5 does not fail; it submits sign-in.
   */
  public final int caseIndex;
  public final RestoreAccessFormController controller;

  public RestoreAccessClickListener(RestoreAccessFormController controller, int caseIndex) {
    this.caseIndex = caseIndex;
    this.controller = controller;
  }

  @Override
  public final void onClick(View view) {
    switch (caseIndex) {
      case 0:
        RestoreAccessFormController.clearAnswerField(controller, view);
        return;
      case 1:
        RestoreAccessFormController.onControlQuestionNext(controller, view);
        return;
      case 2:
        RestoreAccessFormController.clearLoginField(controller, view);
        return;
      case 3:
        RestoreAccessFormController.clearInnField(controller, view);
        return;
      case 4:
        RestoreAccessFormController.onLoginInnNext(controller, view);
        return;
      case 5:
        RestoreAccessFormController.onRepeatSmsClick(controller, view);
        return;
      default:
        RestoreAccessFormController.submitSignIn(controller, view);
    }
  }
}
