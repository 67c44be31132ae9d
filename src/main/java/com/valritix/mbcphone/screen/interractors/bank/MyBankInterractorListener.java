/*
 * Receives either the load error or the bank list together with the server and functionality
 * settings from a single MyBankResponse.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

import java.util.List;

public interface MyBankInterractorListener {
    void onLoadMyBankFailed(DocumentError documentError);

    void onLoadMyBankSuccess(List<MyBankResponse.BankDetails> banks, MyBankResponse.ServerSettings serverSettings, MyBankResponse.FunctionalitySettings functionalitySettings);
}
