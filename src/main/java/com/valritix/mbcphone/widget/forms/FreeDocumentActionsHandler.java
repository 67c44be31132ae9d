/*
 * Adjusts the list of actions for a free document, which is a message to or from the bank, and
 * handles the actions specific to it, passing all other actions to DocumentActionsHandler.
 * buildActionsList lets the base class fill the actions first, then removes entries based on
 * document type, meta fields, bank card flags and the user's rights. doAction opens the reply or
 * conversation screens and refreshes the view form. For save, sign and send it asks for
 * confirmation when the title is empty, and runs the base action only after the user confirms.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * The context, document, actions and bankData used below come from the base handler.
 */
public class FreeDocumentActionsHandler extends DocumentActionsHandler {

    public FreeDocumentActionsHandler(ReceiverRegistry context, BankDataIndex bankData) {
        super(context, bankData);
    }

    /**
     * Выполнение действия после закрытия диалога подтверждения
     * @param actionId - идентификатор действия
     * @param params - параметры диалога
     * @param isDialogConfirmed - признак подтвержения действия
     */
    private void doActionConfirmed(String actionId, Bundle params, boolean isDialogConfirmed){
        // A declined dialog leaves the document unchanged and runs nothing.
        if (isDialogConfirmed) {
            // This calls the base action directly, not this class's doAction, so a confirmed
            // action does not open the empty-title confirmation again.
            super.doAction(actionId);
        }
    }

    @Override
    public void buildActionsList() {
        // The base class builds the full list, and everything below only removes entries from it.
        super.buildActionsList();

        // действия для свободного сообщения в банк
        if ("FreeDocToBank".equals(document.getDocumentType())) {
            // For a message to the bank, a SignForMessageType of "0" removes SIGN_AND_SEND. Any
            // other value, including the "" default, removes SEND_NO_SIGN, so at most one of the
            // two send variants stays.
            String signForMessage = document.getMetaFieldByName("SignForMessageType").getValueAsString("");
            if (TextUtils.equals(signForMessage, "0")) {
                actions.remove("SIGN_AND_SEND");
            } else {
                actions.remove("SEND_NO_SIGN");
            }
        }
        // This card flag removes COMPLETE for every document type, not only for free documents.
        if (MBSClient.getAppContext().getMainDataManager().bankData.card.isCorreqts()) {
            actions.remove("COMPLETE");
        }

        // For a message from the bank, REPLY stays only when CanReply is exactly "1" and the card
        // is not isDBOx64. A missing value is read as null, so it counts as not "1".
        if ("FreeDocFromBank".equals(document.getDocumentType()) &&
                (!"1".equals(document.getMetaFieldByName("CanReply").getValueAsString(null))
                        || bankData.card.isDBOx64())) {
            actions.remove("REPLY");
        }

        // Since && binds tighter than ||, CONVERSATION is removed when ConversationID is empty or
        // null, or when the document is from the bank and the card is isDBOx64.
        if (TextUtils.isEmpty(document.getMetaFieldByName("ConversationID").getValueAsString(null)) ||
                "FreeDocFromBank".equals(document.getDocumentType())
                        && bankData.card.isDBOx64()) {
            actions.remove("CONVERSATION");
        }

        // исключение действий, недоступных пользователю на форме просмотра
        if (!isEditForm() && !R.AccountAccessChecker.getInstance().isAdvancedAllowed(
                AccountUtils.getCustomerBankRecordId())) {
            // This runs only on the view form and only when the current customer lacks advanced
            // rights; it then removes signing and history actions for outgoing messages, or
            // completing and replying for incoming ones.
            if ("FreeDocToBank".equals(document.getDocumentType())) {
                actions.remove("DOCUMENT_HISTORY");
                actions.remove("REMOVE_SIGN");
                actions.remove("SEND_NO_SIGN");
                actions.remove("SIGN_AND_SEND");
            } else if ("FreeDocFromBank".equals(document.getDocumentType())) {
                actions.remove("COMPLETE");
                actions.remove("REPLY");
            }
        }
    }

    /**
     * Выполнение действия над документом.
     *
     * @param actionId идентификатор действия
     */
    @Override
    public void doAction(String actionId) {
        switch (actionId) {
            case "REPLY":
                // REPLY casts the document to FreeDocumentFromBank to build the Conversation, so
                // it requires an incoming document.
                Intent intent = new Intent(((Fragment) context).getActivity(),
                        FreeDocumentFormActivity.class);
                intent.putExtra("ActionID", "REPLY");
                intent.putExtra("BankRecordID", document.getBankRecordID());
                intent.putExtra("DocumentType", document.getDocumentType());
                intent.putExtra("Document", new Conversation((FreeDocumentFromBank) document));
                ((Fragment) context).getActivity().startActivity(intent);
                break;
            case "CONVERSATION":
                // CONVERSATION opens the container on the conversations screen and passes the
                // signing mode, with "" when it is absent.
                intent = new Intent(((Fragment) context).getActivity(), ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CONVERSATIONS);
                intent.putExtra("BankRecordID", document.getBankRecordID());
                intent.putExtra("DocumentType", document.getDocumentType());
                intent.putExtra("SIGN_PARAMS", document.getMetaFieldByName(
                        "SignForMessageType").getValueAsString(""));
                ((Fragment) context).getActivity().startActivity(intent);
                break;
            case "REFRESH":
                // REFRESH requires the host activity to implement IDocumentForm, with a
                // FreeDocumentViewFormController as its form controller.
                IDocumentForm docForm = (IDocumentForm) ((Fragment) context).getActivity();
                FreeDocumentViewFormController formController = (FreeDocumentViewFormController) docForm.getFormController();
                formController.refreshDocument();
                break;
            case "SIGN_AND_SEND":
            case "SAVE":
            case "SIGN":
            case "SEND_NO_SIGN":
                // When checkControls fails, nothing happens. When it passes and Title is empty or
                // missing, a confirmation dialog is shown, with its own text for SAVE and a shared
                // text for the three sign or send actions. The callback then runs the action only
                // if it is confirmed.
                if (checkControls()) {
                    // для отсутствующей темы делаем запрос подтверждения пользователю
                    if (TextUtils.isEmpty(document.getMetaFieldByName("Title").getValueAsString(""))) {
                        // определяем сообщение в зависимости от действия
                        final String msg = "SAVE".equals(actionId)
                                ? LocalizationUtils.getLocalizedString(((Fragment) context).getContext(),
                                StringIds.freeDocumentConfirmSaveWithoutTheme)
                                : LocalizationUtils.getLocalizedString(((Fragment) context).getContext(),
                                StringIds.freeDocumentConfirmSignWithoutTheme);

                        //при подтверждении выполняется действие
                        DialogHelper.showConfirmDialog(
                                (AppCompatActivity) ((Fragment) context).getActivity(), msg,
                                null,
                                (params, isConfirmed) -> doActionConfirmed(actionId, params, isConfirmed));
                    } else {
                        //если тема есть, сразу вызываем действие
                        super.doAction(actionId);
                    }
                }
                break;

            default:
                // Any action not listed above goes straight to the base handler without a title
                // check.
                super.doAction(actionId);
                break;
        }
    }

    /**
     * A static entry to the private confirmation callback, with the same effect as the dialog's
     * result for the given handler.
     */
    public static void doActionIfConfirmed(FreeDocumentActionsHandler handler, String actionId, Bundle bundle, boolean confirmed) {
        handler.doActionConfirmed(actionId, bundle, confirmed);
    }
}
