/*
 * Callback for PrefixInterractor that receives the extracted url suffix with its headers, or the
 * DocumentError on failure.
 */
package com.valritix.mbcphone.screen.interractors;

import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;

public interface PrefixLoadListener {

	void onLoadSuccess(String urlSuffix, SuffixResponse.HttpHeaders httpHeaders);

	void onLoadFailed(DocumentError error);

}
