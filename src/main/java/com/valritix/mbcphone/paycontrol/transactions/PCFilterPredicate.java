/*
 * Puts several unrelated stream filters into one Predicate class, and the integer kind set at
 * construction picks which one runs. Kinds 0 to 5 cast the input to one fixed type, then either
 * delegate to a static check or test a result field for null. Any other kind keeps a key entry or
 * a signature-method entry unless it is a PayControl one with import type 3 whose id the SDK
 * cannot find. PCOperationFixerCallback uses kinds 1 and 2 to count successful transactions.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.function.Predicate;

import tech.brisavik.sdk.core.KeyOperations;
import tech.brisavik.sdk.core.AuthResultBase;
import tech.brisavik.sdk.core.AutoSignResponse;
import tech.brisavik.sdk.core.ErrorResponse;

/**
 * Shared filter predicate; {@code kind} selects which test is applied.
 */
public final class PCFilterPredicate implements Predicate<Object> {
   /**
    * Set once by the caller; an input whose class does not match the chosen kind makes test throw
    * ClassCastException.
    */
   public final int kind;

   public PCFilterPredicate(int kind) {
      this.kind = kind;
   }

   @Override
   public final boolean test(Object value) {
      switch (kind) {
         case 0:
            return PCOperationFixer.hasErrorText((AuthResultBase) value);
         case 1:
            // Kind 1 keeps auto-sign responses with a null result, which PCOperationFixerCallback
            // counts as confirmed successes.
            return ((AutoSignResponse) value).result == null;
         case 2:
            // Kind 2 applies the same null-result test to error responses, counted as declined
            // successes.
            return ((ErrorResponse) value).result == null;
         case 3:
            return PCTransactionsPresenter.isTransactionsLoadingDone((PCKeyTransactionSource) value);
         case 4:
            return PCTransactionsPresenter.isOperationsLoadingDone((PCKeyTransactionSource) value);
         case 5:
            return PCTransactionsPresenter.isLoadingFinished((PCKeyTransactionSource) value);
         // Every kind outside 0 to 5, including negative values, lands here.
         default:
            // Rejects PayControl keys with import type 3 that the SDK cannot find
            if (value instanceof CryptoKeyInfo) {
               CryptoKeyInfo keyInfo = (CryptoKeyInfo) value;
               PayControlManager pcManager = MBSClient
                       .getAppContext()
                       .getPayControlManager();
               // The SDK lookup runs only when both earlier conditions hold, because &&
               // short-circuits; any other type or import type is kept without a lookup.
               if (keyInfo.getType() == ConfirmationType.PAY_CONTROL &&
                       keyInfo.getPCKeyImportType() == 3 &&
                       KeyOperations.findKeyByName(keyInfo.getPCKeyId()) == null) {
                  return false;
               } else {
                  return true;
               }
            }
            // Signature confirmations get the same rule, read from the confirmation's own fields.
            if (value instanceof GetSignatireMethodsResponse.SignatureConfirmation) {
               GetSignatireMethodsResponse.SignatureConfirmation confirmation = (GetSignatireMethodsResponse.SignatureConfirmation) value;
               PayControlManager pcManager = MBSClient
                       .getAppContext()
                       .getPayControlManager();
               if (confirmation.getSignatureType() == GetSignatireMethodsResponse.SignatureType.PAY_CONTROL &&
                       confirmation.pcKeyImportType == 3 &&
                       KeyOperations.findKeyByName(confirmation.pcKeyId) == null) {
                  return false;
               } else {
                  return true;
               }
            }
            // A value of any other class is rejected.
            return false;

      }
   }
}
