/*
 * Callbacks for setting the default signature: the chosen id on success, or the full DocumentError
 * on failure.
 */
package com.valritix.mbcphone.screen.interractors.security;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface SetDefaultSignatureListener {
    public void onSetDefaultSignatureDone(String signatureId);

    public void onSetDefaultSignatureFailed(DocumentError error);
}
