package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.view.View;

import app.listeners.DocumentPreviewBinder;
import app.resources.StringIds;

import com.valritix.mbcphone.dialogs.PrintFormFragment;
import com.valritix.mbcphone.fragments.SearchFragment;
import com.valritix.mbcphone.paycontrol.transactions.ConfirmPCTransactionController;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindAuthTypePresenter;
import com.valritix.mbcphone.widget.binding.BindOperationController;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;
import com.valritix.mbcphone.widget.fields.adapter.DocsBlocksFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.filter.FilterChipHelper;
import com.valritix.mbcphone.widget.forms.CreditOfferViewFormController;
import com.valritix.mbcphone.widget.forms.FilingViewFormController;
import com.valritix.mbcphone.widget.forms.GenericFormResultDispatcher;
import com.valritix.mbcphone.widget.multiaction.FreeDocumentsSelectionController;
import com.valritix.mbcphone.widget.multiaction.PaymentsSelectionController;
import com.valritix.mbcphone.widget.multiaction.SbpPaymentsSelectionController;
import com.valritix.mbcphone.widget.preview.CreditTermsViewHolder;
import com.valritix.mbcphone.widget.preview.DocFromBankViewHolder;
import com.valritix.mbcphone.widget.preview.EnableServicePetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.widget.preview.IssueCreditPetitionViewHolder;

import ru.ZalteVio.JCSP.tools.common.window.CSPBio;

/**
 * One click listener class serves many screens: the action code picks the handler and fixes the
 * runtime type that target must have.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * The target type is not checked here; a mismatch between action and target surfaces only on
     * click as a ClassCastException.
     */
    public ViewClickDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Codes 0 to 27 are explicit; any other value, including negatives, falls to the default
        // branch.
        switch (action) {
            case 0:
                PCOperationDataRVAdapter.onViewClick((PCOperationDataRVAdapter) target, view);
                return;
            case 1:
                ServicesAdapter.onArrowClick((ServicesAdapter) target, view);
                return;
            case 2:
                ((PrintFormFragment) target).onCloseClick(view);
                return;
            case 3:
                // Here the target is the Context itself, and the shown dialog has no title and no
                // extra listener.
                final int infoTextId = StringIds.calculationsResultInfoText;
                final Context context = (Context) target;
                DialogHelper.showMessageDialog(
                    context,
                    LocalizationUtils.getLocalizedString(context, infoTextId),
                    null,
                    null
                );
                return;
            case 4:
                SearchFragment.onCancelClick((SearchFragment) target, view);
                return;
            case 5:
                ConfirmPCTransactionController.onDrawTransactionClick((ConfirmPCTransactionController) target, view);
                return;
            case 6:
                PCTransactionsPresenter.onActionButtonClick((PCTransactionsPresenter) target, view);
                return;
            case 7:
                ((SigninFragment) target).handleClearLoginClick(view);
                return;
            case 8:
                PinCodeFragment.onResetPinClick((PinCodeFragment) target, view);
                return;
            case 9:
                ExchangeRateFragment.onExchangeButtonClicked((ExchangeRateFragment) target, view);
                return;
            case 10:
                // A click on the PIN field puts the cursor after the last digit.
                PinEditText pinEditText = (PinEditText) target;
                pinEditText.setSelection(pinEditText.getText().length());
                return;
            case 11:
                ((SMSActionFixPresenter) target).onRepeatClicked(view);
                return;
            case 12:
                BindAuthTypePresenter.handleSignListClick((BindAuthTypePresenter) target, view);
                return;
            case 13:
                BindOperationController.invokeDrawFormClickLambda((BindOperationController) target, view);
                return;
            case 14:
                BindSmsPresenter.invokeRepeatClickLambda((BindSmsPresenter) target, view);
                return;
            case 15:
                DocsBlocksFieldWidgetRVAdapter.onItemViewClick((DocsBlocksFieldWidgetRVAdapter) target, view);
                return;
            case 16:
                FilterChipHelper.onTriggerChipClick((FilterChipHelper) target, view);
                return;
            case 17:
                FreeDocumentsSelectionController.onActionsClick((FreeDocumentsSelectionController) target, view);
                return;
            case 18:
                PaymentsSelectionController.onActionsClick((PaymentsSelectionController) target, view);
                return;
            case 19:
                SbpPaymentsSelectionController.onActionsClick((SbpPaymentsSelectionController) target, view);
                return;
            case 20:
                // The target must be a CSPBio instance; the call is passed through unchanged.
                CSPBio.a((CSPBio) target, view);
                return;
            case 21:
                ((CreditOfferViewFormController) target).onCalculateClick();
                return;
            case 22:
                CreditTermsViewHolder.dispatchAttachmentClick((CreditTermsViewHolder) target, view);
                return;
            case 23:
                DocFromBankViewHolder.onAttachmentClick((DocFromBankViewHolder) target, view);
                return;
            case 24:
                // The action comes from the binder's own mainAction, so the clicked view plays no
                // part.
                final DocumentPreviewBinder binder = (DocumentPreviewBinder) target;
                binder.clickListener.onActionClick(binder.mainAction);
                return;
            case 25:
                EnableServicePetitionViewHolder.onViewClick((EnableServicePetitionViewHolder) target, view);
                return;
            case 26:
                // The target is a wrapper whose inner target must be a FilingViewFormController;
                // the view is ignored.
                FilingViewFormController.revokeFiling((FilingViewFormController) ((GenericFormResultDispatcher) target).target);
                return;
            case 27:
                IssueAdditionalAccountPetitionViewHolder.onViewClick((IssueAdditionalAccountPetitionViewHolder) target, view);
                return;
            // The default branch also covers every unlisted code, so a new action must get its own
            // case before this branch.
            default:
                IssueCreditPetitionViewHolder.handleAttachmentClick((IssueCreditPetitionViewHolder) target, view);
                return;
        }
    }
}
