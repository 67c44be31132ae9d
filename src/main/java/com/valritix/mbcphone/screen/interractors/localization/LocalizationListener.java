/*
 * Receives the outcome of a localization load: the flattened response tagged with the selected
 * language, or the executor's error.
 */
package com.valritix.mbcphone.screen.interractors.localization;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

public interface LocalizationListener {

    void onLoadLocalizationSuccess(LocalizationResponse localizationResponse);
    void onLoadLocalizationFailed(DocumentError documentError);
}
