/*
 * Extends the generic document action handler with the action list and dispatch for SBP B2B
 * payments. buildActionsList adds SAVE to the parent's actions. On edit forms it also adds REFUSE
 * and, for status 39, either SAVE_REQUEST_DATA on the step-two form or SIGN_AND_SEND otherwise.
 * doAction opens the payment form for EDIT, runs the request-data scenarios, and passes every
 * other action to the parent.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BankDataIndex;

public class SbpB2BPaymentActionsHandler extends DocumentActionsHandler {

    public SbpB2BPaymentActionsHandler(ReceiverRegistry context,
                                       BankDataIndex bankDataIndex) {
        super(context, bankDataIndex);
    }

    /**
     * True only when the host activity is a document form whose controller is the step-two edit
     * controller. context must be a Fragment for these casts.
     */
    private boolean isStepTwoForm() {
        return ((Fragment) context).getActivity() instanceof IDocumentForm && (((IDocumentForm)((Fragment) context).getActivity()).getFormController() instanceof SbpB2BPaymentEditStepTwoFormController);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();
        actions.add("SAVE");
        if (isEditForm()) {
            actions.add("REFUSE");
            if (document.getStatus() == 39) {
                actions.add(isStepTwoForm() ? "SAVE_REQUEST_DATA" : "SIGN_AND_SEND");
            }
        } 
    }

    @Override
    public void doAction(String actionParam) {
        switch (actionParam) {
            case "EDIT": {
                Intent intent = new Intent();
                intent.setClass(((Fragment) context).getActivity(), SbpB2BPaymentFormActivity.class);
                intent.putExtra("ActionID", actionParam);
                intent.putExtra("BankRecordID", document.getBankRecordID());

                int docStatus = document.getIntValueByName("Status");
                String responseCode = document.getStringValueByName("ResponseCode");
                // The form opens at step two for status 75, or for status 39 once a ResponseCode
                // is present.
                if (75 == docStatus
                        || 39 == docStatus && !TextUtils.isEmpty(responseCode)) {
                    intent.putExtra("STEP", "STEP_TWO");
                }

                documentFormLauncher.launch(intent);
                break;
            }
            case "REQUEST_DATA":
                launchActionScenario(actionParam);
                break;
            case "SAVE_REQUEST_DATA":
                // Controls are validated first, and a failed check stops the scenario from
                // starting.
                if (!checkControls()) return;
                launchActionScenario(actionParam);
                break;
            default:
                super.doAction(actionParam);
                break;
        }
    }


}
