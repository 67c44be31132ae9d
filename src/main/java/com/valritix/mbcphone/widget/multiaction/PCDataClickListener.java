/*
 * Routes a view click to a PCDataSelectionController handler by the action code fixed at
 * construction: 0 goes back, 1 selects all, 2 clears the selection, and any other value opens the
 * actions dialog.
 */
package com.valritix.mbcphone.widget.multiaction;

import android.view.View;

public final class PCDataClickListener implements View.OnClickListener {
   public final int action;
   public final PCDataSelectionController target;

   public PCDataClickListener(PCDataSelectionController controller, int action) {
      this.action = action;
      this.target = controller;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
            case 0:
               this.target.onBackClick();
               break;

            case 1:
               this.target.onSelectAllClick();
               break;

            case 2:
               this.target.onClearSelectionClick();
               break;

            default:
               this.target.onActionsClick();
            }
   }
}
