/*
 * Callback contract for a request of available access settings: one method takes the parsed
 * response, the other the error.
 */
package com.valritix.mbcphone.screen.interractors.auth;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.GetAvailableAccessResponse;

/**
 * Интерфейс обратного вызова для получения настроек доступа
 */

public interface AccessStatusListener {
    void onGetAccessStatusSuccess(GetAvailableAccessResponse response);
    void onGetAccessStatusFailed(DocumentError error);
}
