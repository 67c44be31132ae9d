/*
 * Holds the selection state that a controller fills in just before showActions, shows the given
 * actions in a dialog, and launches the scenario built from the chosen action through a launcher
 * registered at construction.
 */
package com.valritix.mbcphone.widget.multiaction;

import androidx.activity.result.ActivityResultLauncher;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.widget.action.ActionManager;

import java.util.List;
import java.util.Set;

public final class SelectionActionHandler {
   public Set selectedIds;
   public String documentType;
   public List actions;
   public final DefaultFragment fragment;
   public final ActivityResultLauncher actionLauncher;

   public SelectionActionHandler(DefaultFragment fragment) {
      this.fragment = fragment;
      ActionManager actionManager = MBSClient.getAppContext().getActionManager();
      // The ActionManager serves as both the contract and the result callback, so scenario results
      // go back to it.
      this.actionLauncher = this.fragment.registerForActivityResult(actionManager.getActionScenarioContract(), actionManager);
   }

   public final void showActions() {
      ActionsDialog dialog = new ActionsDialog(this.fragment.getActivity(), this.actions);
      dialog.setListener(new CallbackDispatcher(this, 0));
      dialog.show();
   }
}
