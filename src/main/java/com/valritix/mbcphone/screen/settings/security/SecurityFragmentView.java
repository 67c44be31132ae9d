/*
 * Lists the UI operations the presenter drives on the security settings screen, called directly on
 * attach and clicks and through posted runnables for callbacks.
 */
package com.valritix.mbcphone.screen.settings.security;

import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.List;

public interface SecurityFragmentView {

    void setShowLastAuthChecked(boolean value);

    void setSelectedSignatureName(String name);

    void setSignaturesListDictIconVisibility(boolean value);

    void setSignatureFieldVisibility(boolean value);

    void setUseFingerprintVisibility(boolean value);

    void setUseFingerprintChecked(boolean value);

    void showAlertDialog(String message);

    void setProgressVisibility(boolean value);

    void showSignaturesList(List<CryptoKeyInfo> signaturesList);

    void showSetPinConfirmDialog(String message);

    void openCreatePinCodeScreen();
}
