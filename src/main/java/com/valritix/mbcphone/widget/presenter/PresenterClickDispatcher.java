/*
 * Turns a view click into a call on one of ten list presenters, choosing the presenter method by
 * clickType and casting target to the matching class. This lets one listener class serve the
 * buttons of many screens.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;

public final class PresenterClickDispatcher implements View.OnClickListener {
    public final int clickType;
    public final Object target;

    public PresenterClickDispatcher(Object target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Cases 0 to 8 each expect a specific presenter type as target, and a mismatch fails with
        // ClassCastException on the click, not when the listener is built.
        switch (this.clickType) {
            case 0:
                ContractorListPresenter.handleActionsButtonClick((ContractorListPresenter) this.target, v);
                break;
            case 1:
                CorpCardOperationsListPresenter.handleExportClick((CorpCardOperationsListPresenter) this.target, v);
                break;
            case 2:
                CorpCardsListPresenter.handleActionsButtonClick((CorpCardsListPresenter) this.target, v);
                break;
            case 3:
                CurConversionsListPresenter.forwardActionsButtonClick((CurConversionsListPresenter) this.target, v);
                break;
            case 4:
                FreeDocumentsListPresenter.handleActionsButtonClick((FreeDocumentsListPresenter) this.target, v);
                break;
            case 5:
                MyDocsListPresenter.onActionButtonClick((MyDocsListPresenter) this.target, v);
                break;
            case 6:
                SbpDocsListPresenter.onActionButtonClick((SbpDocsListPresenter) this.target, v);
                break;
            case 7:
                SbpQRCodesListPresenter.onActionButtonClick((SbpQRCodesListPresenter) this.target, v);
                break;
            case 8:
                SbpSalePointsListPresenter.onActionButtonClick((SbpSalePointsListPresenter) this.target, v);
                break;
            // Any clickType above 8 or below 0 falls through to the statement-distribution
            // presenter, so that route has no number of its own.
            default:
                StatementDistributionListPresenter.invokeActionsButtonClick((StatementDistributionListPresenter) this.target, v);
                break;
        }
    }
}
