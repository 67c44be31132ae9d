/*
 * Extends the document actions handler for corporate card petitions with one extra step: "SAVE"
 * and "SIGN_AND_SEND" on a "CorpCardNew" document marked urgent, outside "VIEW" mode and with the
 * urgent-message setting enabled, first show a confirmation dialog and run the base action only if
 * the user confirms. All other actions, and these two when the message is not due, go straight to
 * the base handler. It also counts "CorpCardLimitChange" documents as edit forms.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.resources.StringIds;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CorpCardPetitionActionsHandler extends DocumentActionsHandler {

    public CorpCardPetitionActionsHandler(ReceiverRegistry registry, BankDataIndex bankData) {
        super(registry, bankData);
    }

    /**
     * The flag carries the dialog's confirmed result; when it is false the action is dropped and
     * nothing is sent.
     */
    private void onDoActionCallback(String resultId, Bundle resultBundle, boolean isLimitsChanged) {
        if (isLimitsChanged)
            super.doAction(resultId);
    }

    private boolean needShowUrgentlyMessage() {
        boolean show = false;
        // Uses the inherited formActionId and document; document must already be set before
        // doAction is called.
        if((!"VIEW".equals(formActionId)) && "CorpCardNew".equals(document.getDocumentType())){
            final FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            // The urgent message is on only when the "CorpCard" setting for this key equals "1".
            final boolean urgentlyEnabled = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.CORP_CARD_SHOW_URGENTLY_MESSAGE, functionalitySettings, "CorpCard", "1");
            if("1".equals(document.getStringValueByName("IsUrgently")) && urgentlyEnabled){
                show = true;
            }
        }
        return show;
    }

    @Override
    public boolean isEditForm() {
        return (document != null && "CorpCardLimitChange".equals(document.getDocumentType())) || super.isEditForm();
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "SAVE":
            case "SIGN_AND_SEND":
                if(needShowUrgentlyMessage()){
                    // Relies on the registry given to the constructor being a Fragment attached to
                    // an AppCompatActivity.
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
                    String message = LocalizationUtils.getLocalizedString(activity, StringIds.corpCardUrgentlyMessage);
                    DialogHelper.showConfirmDialog(activity, message, null,
                            (bundle, confirmed) -> onDoActionCallback(action, bundle, confirmed));
                }else{
                    super.doAction(action);
                }
                break;
            default:
                super.doAction(action);
        }
    }

    /**
     * Static entry that forwards a dialog result to the given handler's private callback.
     */
    public static void relayDoActionCallback(CorpCardPetitionActionsHandler handler, String actionId, Bundle bundle, boolean confirmed) {
        handler.onDoActionCallback(actionId, bundle, confirmed);
    }
}
