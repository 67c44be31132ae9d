/*
 * Callback that receives either the parsed CheckSessionResponse or the DocumentError from a
 * check-session request.
 */
package com.valritix.mbcphone.screen.interractors;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.CheckSessionResponse;

public interface CheckSessionListener {

	void onSuccess(CheckSessionResponse response);

	void onError(DocumentError error);

}
