/*
 * Serves as one callback object that forwards activity results, list item clicks, alert-dialog
 * results and master-account picks to many presenter or controller types. The int given at
 * construction picks the route, and the Object target is cast to the class that route expects, so
 * the pair must match or a ClassCastException follows when the callback fires. Each method reads
 * callbackType on its own, so one number means different things per method: 1 picks the requisites
 * handler for activity results, while 3 to 21 pick list presenters for clicks.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.callbacks.ItemListCallbacks;
import com.valritix.mbcphone.toolset.OnItemClickListener;

import com.valritix.mbcphone.fragments.DefaultFragment;
import app.callbacks.AlertDialogResultListener;

public final class PresenterCallbackDispatcher implements PresenterMarker, ActivityResultCallback, OnItemClickListener, AlertDialogResultListener {
    /**
     * Route selector fixed for the object's life; in the code here, 0 comes from the accounts
     * strip and 23 from the chat error dialog.
     */
    public final int callbackType;
    public final Object target;

    /**
     * Stores both values without checking that target fits callbackType.
     */
    public PresenterCallbackDispatcher(Object target, int callbackType) {
        this.callbackType = callbackType;
        this.target = target;
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Reads no callbackType: every alert-dialog result treats target as a WebimChatController
        // and passes it the bundle, so an alert callback must be built with such a controller.
        WebimChatController.finishActivityOnDismiss((WebimChatController) this.target, bundle);
    }

    @Override
    public void onMasterAccountSelected(String isoCode) {
        // Type 0 is the accounts strip: the currency picked on its master-account card goes on
        // to the strip's listener.
        AccountsAppBarBinder binder = (AccountsAppBarBinder) this.target;
        if (binder.listener != null) {
            binder.listener.onMasterAccountSelected(isoCode);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Type 1 sends the result to the requisites handler with target as a DefaultFragment;
        // every other type goes to the contractor-group edit path with target as
        // ItemListCallbacks.
        switch (this.callbackType) {
            case 1:
                ContractorRequisitesActionsHandler.invokeAddResult((DefaultFragment) this.target, (ActivityResult) result);
                break;
            default:
                ContractorsGroupActionsHandler.invokeEditResult((ItemListCallbacks) this.target, (ActivityResult) result);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View clickedView) {
        // Worked case: built with type 7 and an ExchangeAccountsPresenter, a click on row 2 calls
        // invokeDrawItemClick(target, view, 2); on every route, the position moves from the first
        // argument to the last.
        switch (this.callbackType) {
            case 3:
                CorpCardOperationsListPresenter.handleItemClick((CorpCardOperationsListPresenter) this.target, clickedView, position);
                break;
            case 4:
                CorpCardsListPresenter.handleItemClick((CorpCardsListPresenter) this.target, clickedView, position);
                break;
            case 5:
                CurConversionsListPresenter.forwardItemClick((CurConversionsListPresenter) this.target, clickedView, position);
                break;
            case 6:
                CurTransfersListPresenter.forwardItemClick((CurTransfersListPresenter) this.target, clickedView, position);
                break;
            case 7:
                ExchangeAccountsPresenter.invokeDrawItemClick((ExchangeAccountsPresenter) this.target, clickedView, position);
                break;
            case 8:
                FilingsListPresenter.handleItemClick((FilingsListPresenter) this.target, clickedView, position);
                break;
            case 9:
                FreeDocumentsListPresenter.handleItemClick((FreeDocumentsListPresenter) this.target, clickedView, position);
                break;
            case 10:
                InvoicesListPresenter.handleItemClick((InvoicesListPresenter) this.target, clickedView, position);
                break;
            case 11:
                MyDocsForRevokeListPresenter.dispatchItemClick((MyDocsForRevokeListPresenter) this.target, clickedView, position);
                break;
            case 12:
                OneTimeServiceListPresenter.handleItemClick((OneTimeServiceListPresenter) this.target, clickedView, position);
                break;
            case 13:
                OneTimeServiceTypeListPresenter.handleItemClick((OneTimeServiceTypeListPresenter) this.target, clickedView, position);
                break;
            case 14:
                PaymentsListPresenter.handleItemClick((PaymentsListPresenter) this.target, clickedView, position);
                break;
            case 15:
                ReferencePetitionsListPresenter.forwardItemClick((ReferencePetitionsListPresenter) this.target, clickedView, position);
                break;
            case 16:
                ReferencesListPresenter.forwardItemClick((ReferencesListPresenter) this.target, clickedView, position);
                break;
            case 17:
                RestrictionsListPresenter.forwardItemClick((RestrictionsListPresenter) this.target, clickedView, position);
                break;
            case 18:
                SbpOperationsListPresenter.onItemClick((SbpOperationsListPresenter) this.target, clickedView, position);
                break;
            case 19:
                SbpQRCodesListPresenter.onItemClick((SbpQRCodesListPresenter) this.target, clickedView, position);
                break;
            case 20:
                SbpSalePointsListPresenter.onItemClick((SbpSalePointsListPresenter) this.target, clickedView, position);
                break;
            case 21:
                ServiceListPresenter.onItemClick((ServiceListPresenter) this.target, clickedView, position);
                break;
            // Any type not listed above, including 0, 1, 2 and 23, lands here and needs a
            // StatementPresenter as target.
            default:
                StatementPresenter.invokeStatementClick((StatementPresenter) this.target, clickedView, position);
                break;
        }
    }
}
