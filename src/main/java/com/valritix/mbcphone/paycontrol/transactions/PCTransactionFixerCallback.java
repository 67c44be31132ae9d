/*
 * Writes the failure of one PCTransactionFixer back into the fixer. Both handlers follow the same
 * order: pick an error text, mark the result FAILED, store a short code, set the code expiry time,
 * then finish. Only where the short code comes from differs.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import com.valritix.mbcphone.paycontrol.PayControlManager;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.ErrorInfo;
import tech.brisavik.sdk.core.SignatureData;

public final class PCTransactionFixerCallback {
   public final PCTransactionFixer fixer;

   public PCTransactionFixerCallback(PCTransactionFixer fixer) {
      this.fixer = fixer;
   }

   public void onTransactionFixRejected(CryptoError cryptoError, RenneTiaError netError, ErrorInfo errorInfo) {
      // Error text priority: the crypto error's message first, then the described network error,
      // then the fixer's common text when both are null.
      String commonError = cryptoError != null ? cryptoError.getMessage() :
              netError != null ? PayControlManager.describeError(netError) : PCTransactionFixer.getCommonErrorTextOf(fixer);
      PCTransactionFixer.setErrors(fixer, commonError);
      PCTransactionFixer.setResult(fixer, PCTransactionFixResult.FAILED);
      // A rejection takes the short code from the error info message; a null errorInfo stores
      // null.
      PCTransactionFixer.setPcTransactionShortCode(fixer, errorInfo != null ? errorInfo.message : null);
      PCTransactionFixer.setCodeExpiredTimeFromOutside(fixer);
      PCTransactionFixer.finishFromOutside(fixer);
   }

   public void onTransactionFixFailed(CryptoError cryptoError, RenneTiaError netError, SignatureData signatureData) {
      String commonError = cryptoError != null ? cryptoError.getMessage() :
              netError != null ? PayControlManager.describeError(netError) : PCTransactionFixer.getCommonErrorTextOf(fixer);
      PCTransactionFixer.setErrors(fixer, commonError);
      PCTransactionFixer.setResult(fixer, PCTransactionFixResult.FAILED);
      // A failed fix takes the short code from the signature data instead; null signature data
      // stores null.
      PCTransactionFixer.setPcTransactionShortCode(fixer, signatureData != null ? signatureData.signature : null);
      PCTransactionFixer.setCodeExpiredTimeFromOutside(fixer);
      PCTransactionFixer.finishFromOutside(fixer);
   }
}
