/*
 * Routes a view click to one of three handlers on a BaseSelectionController, chosen by the action
 * code fixed at construction.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;

public final class BaseSelectionClickListener implements View.OnClickListener {
   public final int action;
   public final BaseSelectionController target;

   public BaseSelectionClickListener(BaseSelectionController controller, int action) {
      this.action = action;
      this.target = controller;
   }

   @Override
   public final void onClick(View view) {
      // Code 0 cancels and 1 selects all; every other value, not only 2, clears the selection.
      switch(this.action) {
            case 0:
               this.target.onCancelClick(view);
               break;

            case 1:
               this.target.onSelectAllClick(view);
               break;

            default:
               this.target.onClearSelectionClick(view);
            }
   }
}
