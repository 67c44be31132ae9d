/*
 * Builds and runs the action list for an SBP payment document. It adds payee-name (PAM) actions
 * depending on three things: whether the form is an edit form, whether the customer's sign case
 * type is `OTHER_CASES`, and whether the receiver PAM is filled. Two PAM actions are checked
 * against the form controls before their scenario starts; every other action goes to the base
 * handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CaseType;

public class SbpPaymentActionsHandler extends DocumentActionsHandler {

    public SbpPaymentActionsHandler(ReceiverRegistry context, BankDataIndex bankData) {
        super(context, bankData);
    }

    /**
     * Looks up the sign case type for the document's customer. A customer with no entry yields
     * null, which counts as single-sign mode.
     */
    private boolean isMultiSignMode() {
        String customerBankRecordID = document.getStringValueByName("CustomerBankRecordID");
        CaseType caseType = ((CaseType) MBSClient.getAppContext().getMainDataManager().signSettings.caseTypes.get(customerBankRecordID));
        return CaseType.OTHER_CASES == caseType;
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        boolean multiSignMode = isMultiSignMode();

        // On the edit form the order is: SIGN, two mode-dependent actions, SAVE, REFUSE.
        if (isEditForm()) {
            actions.add("SIGN");
            if (!multiSignMode) {
                Activity activity = ((Fragment) context).getActivity();
                // Chooses SAVE_GET_PAM only when the host activity's form controller is an
                // `SbpPaymentEditFormController`; otherwise it chooses SIGN_AND_SEND.
                boolean inputPam = activity instanceof IDocumentForm
                        && ((IDocumentForm) activity).getFormController() instanceof SbpPaymentEditFormController;

                actions.add(inputPam ? "SAVE_GET_PAM" : "SIGN_AND_SEND");
                actions.add("SIGN_GET_PAM_SEND");
            } else {
                actions.add("SAVE_GET_PAM");
                actions.add("SIGN_AND_SEND");
            }
            actions.add("SAVE");
            actions.add("REFUSE");
        } else {
            actions.add("SIGN");

            if (!multiSignMode) {
                actions.add("SIGN_GET_PAM_SEND");

                // In the preview, single-sign mode offers SIGN_AND_SEND and SEND only while
                // ReceiverPAM is empty. A filled PAM leaves only SIGN and SIGN_GET_PAM_SEND.
                if (TextUtils.isEmpty(document.getStringValueByName("ReceiverPAM"))) {
                    actions.add("SIGN_AND_SEND");
                    actions.add("SEND");
                }
            } else {
                actions.add("SIGN_AND_SEND");
            }
        }
    }

    @Override
    public void doAction(String action) {

        // The two PAM actions run their scenario only after `checkControls` passes. Every other
        // action is handled by the base handler.
        switch (action) {
            case "SIGN_GET_PAM_SEND":
            case "SAVE_GET_PAM":
                if (checkControls()) {
                    launchActionScenario(action);
                }
                break;
            default:
                super.doAction(action);
        }
    }
}
