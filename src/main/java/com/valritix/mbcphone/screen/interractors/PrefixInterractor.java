/*
 * Fetches a document from a caller-supplied URL with a plain GET task and reports a suffix string
 * plus HTTP headers to an optional listener. Unlike the other interactors, it builds a
 * GetTaskRunnable itself and hands it to the executor's inner executor. For that reason
 * mNetworkService must be assigned before load is called. Parse failures are swallowed into a null
 * document.
 */
package com.valritix.mbcphone.screen.interractors;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.valritix.mbcphone.screen.modules.GetTaskRunnable;

public final class PrefixInterractor {

	public DocumentTaskExecutor mNetworkService;
	public PrefixLoadListener mListener;

	public final void load(String url) {
		DocumentTaskExecutor networkService = mNetworkService;
		DocumentListener documentListener = new DocumentListener() {

			@Override
			public BaseDocument parse(String responseXml) {
				try {
					return DocumentUtils.stringToXml(responseXml, SuffixResponse.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onSuccess(BaseDocument document) {
				PrefixLoadListener listener = mListener;
				if (listener != null) {
					SuffixResponse response = (SuffixResponse) document;
					// Only the url.info.value string and the header block are passed on; the rest
					// of the SuffixResponse stays here.
					listener.onLoadSuccess(response.url.info.value, response.httpHeaders);
				}
			}

			@Override
			public void onFailed(DocumentError error) {
				PrefixLoadListener listener = mListener;
				if (listener != null) {
					listener.onLoadFailed(error);
				}
			}
		};
		GetTaskRunnable runnable = new GetTaskRunnable(url, documentListener);
		// Bypasses DocumentTaskExecutor.execute and submits straight to its executor field,
		// because this is a URL fetch rather than a request document.
		networkService.executor.execute(runnable);
	}
}
