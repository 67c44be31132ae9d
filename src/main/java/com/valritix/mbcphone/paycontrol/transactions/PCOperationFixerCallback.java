/*
 * Takes SDK answers for one PCOperationFixer and writes them back through the fixer's static
 * accessors. A loaded operation is stored on the fixer, then its transaction info is filled, then
 * the fix starts. Each of the three ending paths (fix failed, fix done, load error) sets the
 * result and the error text before it calls finishFixFromOutside. So finishing runs only after the
 * final state is in place.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.List;
import java.util.stream.Collectors;

import app.rennetia.error.BaseError;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import resources.AppResources;
import tech.brisavik.sdk.core.PCOperation;

/**
 * Loads the operation for a {@link PCOperationFixer} and reports the outcome of fixing it.
 */
public final class PCOperationFixerCallback implements PinCallback {
   /**
    * The fixer whose state every callback here updates.
    */
   public final PCOperationFixer fixer;

   public PCOperationFixerCallback(PCOperationFixer fixer) {
      this.fixer = fixer;
   }

   @Override
   public void onOperationLoaded(PCOperation operation) {
      // The operation is stored on the fixer before the two follow-up steps run.
      PCOperationFixer.setPcOperation(fixer, operation);
      PCOperationFixer.fillTransactionsInfoFromOutside(fixer);
      PCOperationFixer.doFixOperationFromOutside(fixer);
   }

   /**
    * Records FAILED with the error's message; error must not be null, since getMessage is called
    * on it.
    */
   public void onOperationFixFailed(BaseError error) {
      PCOperationFixer.setResult(fixer, PCOperationFixResult.FAILED);
      PCOperationFixer.setErrors(fixer, error.getMessage());
      PCOperationFixer.finishFixFromOutside(fixer);
   }

   public void onOperationsFixed(PCOperation pcOperation,
                                 List confirmedTransactions,
                                 List declinedTransactions) {
      // The total is the number of ids the fixer was asked to handle, not the size of the lists
      // returned.
      int allCount = PCOperationFixer.getPcTransactionIdList(fixer).size();
      PCOperationFixer.setAllCount(fixer, allCount);
      int successCount;
      // Only the list matching the chosen resolution is counted, and entries with a null result
      // are the successes. For example, with resolution CONFIRM and five ids, a confirmed list of
      // three entries where two have a null result gives allCount 5 and successCount 2.
      if (PCOperationFixer.getResolution(fixer) == PCTransactionAction.CONFIRM) {
         successCount = ((List) confirmedTransactions.stream().filter(new PCFilterPredicate(1)).collect(Collectors.toList())).size();
      } else {
         successCount = ((List) declinedTransactions.stream().filter(new PCFilterPredicate(2)).collect(Collectors.toList())).size();
      }
      PCOperationFixer.setSuccessCount(fixer, successCount);
      // One success is enough for SUCCESS; zero successes, including an empty list, give FAILED.
      PCOperationFixResult fixResult = PCOperationFixer.getSuccessCount(fixer) > 0 ?
              PCOperationFixResult.SUCCESS : PCOperationFixResult.FAILED;
      PCOperationFixer.setResult(fixer, fixResult);
      String fixErrors;
      // Detailed errors are built only on failure, from the same list that was counted; on success
      // the stored errors are cleared to null.
      if (PCOperationFixer.getResult(fixer) == PCOperationFixResult.FAILED) {
         List transactionList;
         if (PCOperationFixer.getResolution(fixer) == PCTransactionAction.CONFIRM) {
            transactionList = confirmedTransactions;
         } else {
            transactionList = declinedTransactions;
         }
         fixErrors = PCOperationFixer.getDetailedErrorOf(fixer, transactionList);
      } else {
         fixErrors = null;
      }
      PCOperationFixer.setErrors(fixer, fixErrors);
      PCOperationFixer.finishFixFromOutside(fixer);
   }

   @Override
   public void onLoadError(RenneTiaError error) {
      // When error is null, the fixer's common error text is used instead, and the chosen text
      // goes into a localized template with the operation id.
      String commonError = error != null ? PayControlManager.describeError(error) : PCOperationFixer.getCommonErrorTextOf(fixer);
      String errorText = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(),
              AppResources.pcoperationDataLoadingErrorTmpl, PCOperationFixer.getPcOperationId(fixer), commonError);
      PCOperationFixer.setErrors(fixer, errorText);
      PCOperationFixer.setResult(fixer, PCOperationFixResult.FAILED);
      PCOperationFixer.finishFixFromOutside(fixer);
   }
}
