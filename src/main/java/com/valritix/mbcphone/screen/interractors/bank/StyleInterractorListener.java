/*
 * Callback pair for a failed style load or for the complete parsed StyleResponse.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;

public interface StyleInterractorListener {
    void onLoadStylesFailed(DocumentError documentError);

    void onLoadStylesSuccess(StyleResponse styles);
}
