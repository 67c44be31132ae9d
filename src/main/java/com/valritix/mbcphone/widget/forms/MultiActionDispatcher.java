/*
 * Routes several callback kinds to handlers that need a second value besides the target. The
 * constructor stores a mode, a target and an extra object. Each callback casts both target and
 * extra to the types that mode implies before calling the handler. The two item click overloads do
 * not consult mode, so an instance used for them needs only the right target and extra types.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.ItemClickListener;
import com.valritix.mbcphone.adapters.CorpCardLimitsRVAdapter;
import com.valritix.mbcphone.toolset.OnItemClickListener;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;

public final class MultiActionDispatcher implements ConfirmDialogListener, AlertDialogResultListener,
        ItemClickListener, OnItemClickListener {

    // Selects which handler receives the callback
    public final int mode;
    public final Object target;
    /**
     * Its type depends on the branch: AppCompatActivity for confirm modes 0 and 1, String for 4 to
     * 8, and Bundle for the confirm default and alert mode 2. It is FormField for the alert
     * default, and List or CorpCardLimitsRVAdapter for the two item click overloads.
     */
    public final Object extra;

    public MultiActionDispatcher(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Modes 2 and 3 are not matched here, so they fall into the default branch, which casts extra
     * to Bundle for PaymentOrderActionsHandler.
     */
    @Override
    public void onConfirmDialogResult(Bundle args, boolean positive) {
        switch (mode) {
            case 0:
                ((CreateQRCodeB2BPetitionActionsHandler) target).forwardWithAmount((AppCompatActivity) extra, args, positive);
                break;
            case 1:
                CreateQRCodePetitionActionsHandler.onAmountInputResult(
                        (CreateQRCodePetitionActionsHandler) target,
                        (AppCompatActivity) extra, args, positive);
                break;
            case 4:
                CorpCardPetitionActionsHandler.relayDoActionCallback(
                        (CorpCardPetitionActionsHandler) target,
                        (String) extra, args, positive);
                break;
            case 5:
                ((CurConversionActionsHandler) target).doActionCallback((String) extra, args, positive);
                break;
            case 6:
                DocumentActionsHandler.invokeDoActionCallback(
                        (DocumentActionsHandler) target,
                        (String) extra, args, positive);
                break;
            case 7:
                FreeDocumentActionsHandler.doActionIfConfirmed(
                        (FreeDocumentActionsHandler) target,
                        (String) extra, args, positive);
                break;
            case 8:
                InvestmentDealActionsHandler.onRefuseConfirmed(
                        (InvestmentDealActionsHandler) target,
                        (String) extra, args, positive);
                break;
            default:
                PaymentOrderActionsHandler.runRequestFailedAction((PaymentOrderActionsHandler) target, (Bundle) extra, args, positive);
                break;
        }
    }

    @Override
    public void onAlertDialogResult(Bundle args) {
        // Only mode 2 is matched, and any other value, such as 0 or 9, casts target to
        // PaymentFieldsListener and extra to FormField.
        switch (mode) {
            case 2:
                ContractorEditFormController.finishWithResult(
                        (ContractorEditFormController) target,
                        (Bundle) extra, args);
                break;
            default:
                PaymentFieldsListener.forwardDocDateParamLostFocus(
                        (PaymentFieldsListener) target,
                        (FormField) extra, args);
                break;
        }
    }

    /**
     * The list is passed as a raw List, and position and view swap order in the helper call.
     */
    @Override
    public void onItemClick(int position, View v) {
        SBPSectionsController.onSectionItemClick(
                (SBPSectionsController) target,
                (List) extra, v, position);
    }

    /**
     * The item position goes to the builder together with the adapter captured at construction.
     */
    @Override
    public void onItemClick(int position) {
        CorpCardLimitsFormBuilder.editItemAt(
                (CorpCardLimitsFormBuilder) target,
                (CorpCardLimitsRVAdapter) extra, position);
    }
}
