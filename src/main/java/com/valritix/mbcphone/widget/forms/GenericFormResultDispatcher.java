/*
 * Implements six interfaces in one class so a single object can stand in for many form
 * controllers, handlers and listeners. Each instance holds a target and a mode. Each callback
 * casts the target to the type that mode implies and calls a static helper or instance method on
 * it. The mode has to fit both the target's type and the interface the instance is registered
 * under, because each switch sends every unlisted value to its default branch.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.dialogs.bottomsheet.BottomSheetMarker;
import com.valritix.mbcphone.toolset.OnItemClickListener;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;

public final class GenericFormResultDispatcher implements DialogActionListener, AlertDialogResultListener,
        ConfirmDialogListener, BottomSheetMarker, OnItemClickListener, StyledTextInputEditText.OnKeyPreImeListener {

    // Selects which handler receives the callback
    public final int mode;

    public final Object target;

    /**
     * The argument order is target then mode, the reverse of the mode-first order used by
     * MultiActionDispatcher.
     */
    public GenericFormResultDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * actionResourceId is declared as Object but cast to String in every branch, so a non-String
     * value throws ClassCastException. Modes 0 and 1 pick the two QR code handlers, and any other
     * value goes to PhotoPaymentActionsHandler.
     */
    @Override
    public void onActionClick(Object actionResourceId) {
        switch (mode) {
            case 0:
                ((CreateQRCodeB2BPetitionActionsHandler) target).forwardWithFormat((String) actionResourceId);
                break;
            case 1:
                CreateQRCodePetitionActionsHandler.onForwardFormatSelected(
                        (CreateQRCodePetitionActionsHandler) target, (String) actionResourceId);
                break;
            default:
                PhotoPaymentActionsHandler.runDialogAction(
                        (PhotoPaymentActionsHandler) target, (String) actionResourceId);
                break;
        }
    }

    /**
     * Modes from 2 to 23 are listed with gaps. Any unlisted value, for example 9 or 24, lands in
     * the default branch and is cast to StatementDistributionEditFormController, so an instance
     * built for another interface must not receive alert results.
     */
    @Override
    public void onAlertDialogResult(Bundle args) {
        switch (mode) {
            case 2:
                AddressEditFormController.finishActivity((AddressEditFormController) target, args);
                break;
            case 3:
                CheckCounterpartFormController.clearViewTag((CheckCounterpartFormController) target, args);
                break;
            case 4:
                CreditCalculatorResultFormController.onErrorDialogDismissed((CreditCalculatorResultFormController) target, args);
                break;
            case 5:
                CreditDocsEditFormController.onProgressCancelled((CreditDocsEditFormController) target, args);
                break;
            case 7:
                CurDealViewFormController.onProgressCancel((CurDealViewFormController) target, args);
                break;
            case 8:
                DictionaryItemFormController.finishAfterSave((DictionaryItemFormController) target, args);
                break;
            case 11:
                FreeDocumentViewFormController.handleProgressCancel((FreeDocumentViewFormController) target, args);
                break;
            case 12:
                InvestmentCalculatorResultFormController.onFailureDismissed((InvestmentCalculatorResultFormController) target, args);
                break;
            case 14:
                InvestmentOfferViewFormController.dispatchProgressCallback((InvestmentOfferViewFormController) target, args);
                break;
            case 17:
                OneTimeServiceViewFormController.onProgressCancel((OneTimeServiceViewFormController) target, args);
                break;
            case 19:
                ReferencePetitionViewFormController.invokeProgressCancel((ReferencePetitionViewFormController) target, args);
                break;
            // Modes 20 and 23 cast the target to the framework types AppCompatActivity and
            // DialogFragment rather than to the controller classes they call, so any subclass of
            // those types passes the cast.
            case 20:
                ReissuePCKeyPetitionViewFormController.finishActivity((AppCompatActivity) target, args);
                break;
            case 21:
                RestoreAccessFormController.finishOnError((RestoreAccessFormController) target, args);
                break;
            case 23:
                SbpPaymentViewFormController.runDismissDialog((DialogFragment) target, args);
                break;
            default:
                StatementDistributionEditFormController.runSaveDoneAction((StatementDistributionEditFormController) target, args);
                break;
        }
    }

    /**
     * Only 6 and 9 are matched, and every other mode, including alert modes such as 2, is cast to
     * InvoiceFieldsListener in the default branch.
     */
    @Override
    public void onConfirmDialogResult(Bundle args, boolean confirmed) {
        switch (mode) {
            case 6:
                CreditPetitionActionsHandler.onRemoveSignsConfirmed((CreditPetitionActionsHandler) target, args, confirmed);
                break;
            case 9:
                ExportFormController.onConfirmDialogResult((ExportFormController) target, args, confirmed);
                break;
            default:
                InvoiceFieldsListener.onContractorConfirmed((InvoiceFieldsListener) target, args, confirmed);
                break;
        }
    }

    /**
     * Ignores mode entirely and always casts target to MenuController; the view and the id swap
     * places in the helper call.
     */
    @Override
    public void onItemClick(int itemResourceId, View itemView) {
        MenuController.dispatchMenuItemClick((MenuController) target, itemView, itemResourceId);
    }

    /**
     * Also ignores mode, and the target must be a SbpB2BPaymentStepTwoFieldsListener or the cast
     * throws.
     */
    @Override
    public void onPreImeKey(int keyCode, KeyEvent event) {
        SbpB2BPaymentStepTwoFieldsListener.onKeyPreIme((SbpB2BPaymentStepTwoFieldsListener) target, keyCode, event);
    }
}
