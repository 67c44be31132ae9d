/*
 * Turns the answers to per-id load requests for one key into presenter data. On success,
 * onTransactionLoaded adds a PCTransactionInfo and onOperationLoaded adds a PCOperationInfo,
 * whatever the mode. On a load error, mode picks the template and the done state. Each answer
 * removes its own id from the shared list. The answer that empties the list shows the gathered
 * errors in a snackbar, calls addEmptyInfoFor with a done state, then calls onDataLoadingDone.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.List;

import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import app.rennetia.error.SignCallback;
import resources.AppResources;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

/**
 * One instance per requested id; all instances for a key share the list of ids still waiting and
 * the error buffer, and the last one to answer finishes loading for that key.
 */
public final class PCTransactionsLoadCallback implements SignCallback, PinCallback {
   public final PCTransactionsPresenter presenter;
   public final PCKeyData keyData;
   /**
    * Shared mutable list of ids still awaited; it must support remove and be the same instance for
    * every callback of the key.
    */
   public final List ids;
   public final String currentId;
   /**
    * Error texts of failed ids, separated by blank lines and shared by every callback of the key.
    */
   public final StringBuffer errors;
   /**
    * Read only in onLoadError: 0 picks the transaction template and TRANSACTIONS_LOADING_DONE, any
    * other value the operation template and OPERATIONS_LOADING_DONE.
    */
   public final int mode;

   public PCTransactionsLoadCallback(PCTransactionsPresenter presenter, PCKeyData data, List ids, String currentId, StringBuffer buffer, int mode) {
      this.mode = mode;
      this.presenter = presenter;
      this.keyData = data;
      this.ids = ids;
      this.currentId = currentId;
      this.errors = buffer;
   }

   @Override
   public void onLoadError(RenneTiaError error) {
      switch (mode) {
         case 0: {
            PCTransactionsPresenter presenter = this.presenter;
            // workerContext must be a Fragment; its context and activity are read when the answer
            // arrives, not when the request was made.
            Context context = ((Fragment) presenter.workerContext).getContext();
            String errorText = LocalizationUtils.formatLocalizedString(context,
                    AppResources.pctransactionDataLoadingErrorTmpl, this.currentId, error.getMessage());
            StringBuffer fullErrors = this.errors;
            // A separator goes in only when text is already there, so two failures give the first
            // text, a blank line, then the second, and nothing comes before the first.
            if (fullErrors.length() > 0) {
               fullErrors.append("\n\n");
            }
            fullErrors.append(errorText);
            // remove returns false for an id already removed, so a repeated answer cannot finish
            // loading twice; finishing needs this id's removal and an empty list.
            if (this.ids.remove(this.currentId) && this.ids.isEmpty()) {
               DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) presenter.workerContext).getActivity(), fullErrors.toString());
               PCKeyData data = this.keyData;
               // On the last answer the full error text goes both to the snackbar and, with the
               // done state, to the presenter.
               PCTransactionsPresenter.addEmptyInfoFor(presenter, data, PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE, fullErrors.toString());
               PCTransactionsPresenter.onDataLoadingDone(presenter, data);
            }
            break;
         }
         default: {
            PCTransactionsPresenter presenter = this.presenter;
            Context context = ((Fragment) presenter.workerContext).getContext();
            String errorText = LocalizationUtils.formatLocalizedString(context,
                    AppResources.pcoperationDataLoadingErrorTmpl, this.currentId, error.getMessage());
            StringBuffer fullErrors = this.errors;
            if (fullErrors.length() > 0) {
               fullErrors.append("\n\n");
            }
            fullErrors.append(errorText);
            // Same completion rule as mode 0, with the operation template and
            // OPERATIONS_LOADING_DONE.
            if (this.ids.remove(this.currentId) && this.ids.isEmpty()) {
               DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) presenter.workerContext).getActivity(), fullErrors.toString());
               PCKeyData keyData = this.keyData;
               PCTransactionsPresenter.addEmptyInfoFor(presenter, keyData, PCTransactionsLoadingState.OPERATIONS_LOADING_DONE, fullErrors.toString());
               PCTransactionsPresenter.onDataLoadingDone(presenter, keyData);
            }
            break;
         }
      }
   }

   @Override
   public void onTransactionLoaded(Transaction transaction) {
      // Each item carries the key's id, key object and password together with the loaded
      // transaction.
      PCTransactionInfo info = new PCTransactionInfo();
      info.setKeyId(keyData.getKeyId());
      // getKey must return a PcUser or this cast throws ClassCastException.
      info.setKey((PcUser) keyData.getKey());
      info.setKeyPassword(keyData.getKeyPassword());
      info.setTransaction(transaction);
      PCTransactionsPresenter presenter = this.presenter;
      PCKeyData keyData = this.keyData;
      // The item is added before the completion check, so the last item is already in place when
      // onDataLoadingDone runs.
      PCTransactionsPresenter.addDataItemFor(presenter, keyData, info);
      if (this.ids.remove(this.currentId) && this.ids.isEmpty()) {
         StringBuffer fullErrors = this.errors;
         // Errors from earlier failed ids are still shown when the last answer is a success; with
         // no errors there is no snackbar and null error text is passed.
         if (fullErrors.length() > 0) {
            DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) presenter.workerContext).getActivity(), fullErrors.toString());
         }
         PCTransactionsPresenter.addEmptyInfoFor(presenter, keyData, PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE, null);
         PCTransactionsPresenter.onDataLoadingDone(presenter, keyData);
      }
   }

   @Override
   public void onOperationLoaded(PCOperation operation) {
      PCOperationInfo info = new PCOperationInfo();
      info.setKeyId(keyData.getKeyId());
      info.setKey((PcUser) keyData.getKey());
      info.setKeyPassword(keyData.getKeyPassword());
      info.setOperation(operation);
      PCTransactionsPresenter presenter = this.presenter;
      PCKeyData keyData = this.keyData;
      PCTransactionsPresenter.addDataItemFor(presenter, keyData, info);
      // Same as onTransactionLoaded but for operations, ending with OPERATIONS_LOADING_DONE.
      if (this.ids.remove(this.currentId) && this.ids.isEmpty()) {
         StringBuffer fullErrors = this.errors;
         if (fullErrors.length() > 0) {
            DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) presenter.workerContext).getActivity(), fullErrors.toString());
         }
         PCTransactionsPresenter.addEmptyInfoFor(presenter, keyData, PCTransactionsLoadingState.OPERATIONS_LOADING_DONE, null);
         PCTransactionsPresenter.onDataLoadingDone(presenter, keyData);
      }
   }
}
