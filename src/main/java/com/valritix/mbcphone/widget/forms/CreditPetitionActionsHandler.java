/*
 * Handles form actions for a credit petition and intercepts two of them before the base handler.
 * "CHANGE_CONDITIONS" sends a credit petition form activity to its calculation step. It passes a
 * new IssueCreditPetition built from the document and, when the activity's form controller is the
 * issue-petition editor, that controller's offer. "EDIT" on a document with status 59 first asks
 * for confirmation, and a confirmation runs the base "REMOVE_ALL_SIGNS" action. Every other action
 * goes to DocumentActionsHandler.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ReceiverRegistry;

import app.resources.StringIds;

import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CreditPetitionActionsHandler extends DocumentActionsHandler {

	public CreditPetitionActionsHandler(ReceiverRegistry context, BankDataIndex bankDataIndex) {
		super(context, bankDataIndex);
	}

	// Entry point used by GenericFormResultDispatcher callbacks
	public static void dispatchRemoveSignsConfirmed(CreditPetitionActionsHandler handler, Bundle args,
			boolean confirmed) {
		handler.handleRemoveSignsConfirmed(args, confirmed);
	}

	@Override
	public void doAction(String action) {
		if ("CHANGE_CONDITIONS".equals(action)) {
			FragmentActivity activity = ((Fragment) context).getActivity();
			// When the activity is not a CreditPetitionFormActivity nothing happens, and the
			// action still returns without reaching the base handler.
			if (activity instanceof CreditPetitionFormActivity) {
				CreditPetitionFormActivity activity1 = (CreditPetitionFormActivity) activity;
				Bundle bundle = new Bundle();
				bundle.putParcelable(
						"Document", new IssueCreditPetition(document));
				IDocumentFormController formController =
						((IDocumentForm) ((Fragment) context).getActivity())
								.getFormController();
				if (formController instanceof IssueCreditPetitionEditFormController) {
					CreditOffer offer =
							((IssueCreditPetitionEditFormController) formController).getOffer();
					bundle.putParcelable("CreditOffer", offer);
				}
				activity1.showStep("STEP_CALCULATION", bundle);
			}
			return;
		}
		// Only status 59 is intercepted here; EDIT with any other status falls through to the base
		// handler.
		if ("EDIT".equals(action) && document.getStatus() == 59) {
			AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
			DialogHelper
					.showConfirmDialog(
							activity,
							LocalizationUtils
									.getLocalizedString(
											activity,
											StringIds.forEditNeedRemoveSignatureMessage),
							null,
							new GenericFormResultDispatcher(this, 6));
			return;
		}
		super.doAction(action);
	}

	public void openEditForm() {
		// Goes through doAction, so the status check and the confirmation apply.
		doAction("EDIT");
	}

	private void handleRemoveSignsConfirmed(Bundle args, boolean confirmed) {
		if (confirmed) {
			// Calls the base doAction directly and skips this class's override.
			super.doAction("REMOVE_ALL_SIGNS");
		}
	}

	/**
	 * See {@link #dispatchRemoveSignsConfirmed(CreditPetitionActionsHandler, Bundle, boolean)}.
	 */
	public static void onRemoveSignsConfirmed(CreditPetitionActionsHandler handler, Bundle args, boolean confirmed) {
		dispatchRemoveSignsConfirmed(handler, args, confirmed);
	}
}
