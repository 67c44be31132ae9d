/*
 * Reports an office load failure or the raw office list taken from OfficeResponse.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.util.List;

public interface OfficeInterractorListener {
    void onLoadOfficesFailed(DocumentError documentError);

    void onLoadOfficesSuccess(List offices);
}
