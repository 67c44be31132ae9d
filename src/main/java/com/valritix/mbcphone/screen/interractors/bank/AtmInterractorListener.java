/*
 * Callback pair that AtmInterractorImpl uses to report a failed load or the raw ATM list.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.util.List;

public interface AtmInterractorListener {
    void onLoadAtmFailed(DocumentError documentError);

    void onLoadAtmSuccess(List atms);
}
