/*
 * Lets many form controllers share one click listener class. The constructor stores an untyped
 * target and an index, and onClick casts the target to the controller type that the index belongs
 * to, then calls that controller's static click handler with the clicked view. Whoever builds the
 * listener must pair index and target correctly, because a mismatched pair fails with a
 * ClassCastException at click time, not at construction. Indexes 0 to 28 each name one controller,
 * and every other value, negatives included, falls to the default branch and is treated as an
 * NsoCalculatorFormController.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

// CLASS PURPOSE:
//  This Class implements OnClickListener.
//
public final class ControllerClickListener implements View.OnClickListener {
  /**
   * Selects the switch branch in onClick. It is fixed for the listener's lifetime, so one instance
   * always calls the same handler.
   */
  public final int caseIndex;
  /**
   * Held as Object because this one field serves thirty controller types. Its runtime type must
   * match the cast in the branch that caseIndex selects.
   */
  public final Object target;

  public ControllerClickListener(Object target, int caseIndex) {
    this.caseIndex = caseIndex;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    // Each case returns right after its call, so exactly one handler runs per click, and the view
    // is passed through as received.
    switch (caseIndex) {
      case 0:
        AddressEditFormController.onSaveClicked((AddressEditFormController) target, view);
        return;
      case 1:
        CancellationRequestEditFormController.handleActionsClick((CancellationRequestEditFormController) target, view);
        return;
      case 2:
        CheckCounterpartFormController.onCheckButtonClick((CheckCounterpartFormController) target, view);
        return;
      case 3:
        ContractorEditFormController.onSaveClick((ContractorEditFormController) target, view);
        return;
      case 4:
        CorpCardLimitFormController.handleSaveClick((CorpCardLimitFormController) target, view);
        return;
      case 5:
        // Cases 4 and 5 target two different classes, the single-limit and the limits controller,
        // so swapping their indexes would make the cast fail.
        CorpCardLimitsFormController.relayLambdaDrawForm((CorpCardLimitsFormController) target, view);
        return;
      case 6:
        CorpCardPetitionEditFormController.onActionsButtonClicked((CorpCardPetitionEditFormController) target, view);
        return;
      case 7:
        CreateQRCodeB2BPetitionEditFormController.handleActionsButtonTap((CreateQRCodeB2BPetitionEditFormController) target, view);
        return;
      case 8:
        CreateQRCodePetitionEditFormController.handleActionsButtonClick((CreateQRCodePetitionEditFormController) target, view);
        return;
      case 9:
        CreditCalculatorFormController.onActionButtonClick((CreditCalculatorFormController) target, view);
        return;
      case 10:
        CreditCalculatorResultFormController.onSubmitClick((CreditCalculatorResultFormController) target, view);
        return;
      case 11:
        CreditDocsEditFormController.onSaveClicked((CreditDocsEditFormController) target, view);
        return;
      case 12:
        CreditTermsEditFormController.runActionsClick((CreditTermsEditFormController) target, view);
        return;
      case 13:
        CurConversionEditFormController.onActionsButtonTapped((CurConversionEditFormController) target, view);
        return;
      case 14:
        DepositCalculatorFormController.onCalculateClicked((DepositCalculatorFormController) target, view);
        return;
      case 15:
        DictionaryItemFormController.onSaveClicked((DictionaryItemFormController) target, view);
        return;
      case 16:
        DocFromBankEditFormController.invokeActionsButtonClick((DocFromBankEditFormController) target, view);
        return;
      case 17:
        EnableServicePetitionEditFormController.handleActionsButtonClick((EnableServicePetitionEditFormController) target, view);
        return;
      case 18:
        ExportFormController.onExportButtonClick((ExportFormController) target, view);
        return;
      case 19:
        FreeDocumentEditFormController.onActionsButtonTapped((FreeDocumentEditFormController) target, view);
        return;
      case 20:
        FreeDocumentViewFormController.handleActionsButtonClick((FreeDocumentViewFormController) target, view);
        return;
      case 21:
        InvestmentCalculatorResultFormController.onCheckoutClick((InvestmentCalculatorResultFormController) target, view);
        return;
      case 22:
        InvoiceEditFormController.handleActionsButtonClick((InvoiceEditFormController) target, view);
        return;
      case 23:
        InvoiceGoodsFormController.handleSaveClick((InvoiceGoodsFormController) target, view);
        return;
      case 24:
        IssueAdditionalAccountPetitionEditFormController.onActionsButtonTapped((IssueAdditionalAccountPetitionEditFormController) target, view);
        return;
      case 25:
        IssueCorpCardPetitionEditFormController.onActionsButtonTapped((IssueCorpCardPetitionEditFormController) target, view);
        return;
      case 26:
        IssueCreditPetitionEditFormController.onActionsButtonClicked((IssueCreditPetitionEditFormController) target, view);
        return;
      case 27:
        IssueDepositPetitionEditFormController.handleActionsButtonClick((IssueDepositPetitionEditFormController) target, view);
        return;
      case 28:
        IssueNsoPetitionEditFormController.dispatchActionsClick((IssueNsoPetitionEditFormController) target, view);
        return;
      // Reached by any index outside 0–28, so a wrong index shows up as a failed cast to
      // NsoCalculatorFormController, not as an error about the index.
      default:
        NsoCalculatorFormController.onCalculateClick((NsoCalculatorFormController) target, view);
    }
  }
}
