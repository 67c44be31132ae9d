/*
 * Callbacks for a signatures load: the converted CryptoKeyInfo list, which may be empty, on
 * success, or the DocumentError on failure.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.List;

public interface SignaturesListListener {
    public void onSignaturesListLoadDone(List<CryptoKeyInfo> listSignatures);

    public void onSignaturesListLoadFailed(DocumentError error);
}
