/*
 * Loads UI styles by sending the last stored style hash in a StyleRequest and handing the whole
 * parsed StyleResponse to a StyleInterractorListener. The hash is read from StyleCache preferences
 * on every call, and this class never writes it back. Callbacks are skipped while no listener is
 * set.
 */
package com.valritix.mbcphone.screen.interractors.bank;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.bank.StyleRequest;
import com.valritix.mbcphone.screen.model.docs.bank.StyleResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

public class StyleInterractorImpl {

    DocumentTaskExecutor service;

    public StyleInterractorListener loadStyleInterractorListener;

    public StyleInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public void loadStyles() {
        // The returned theme manager is discarded, so only the side effects of this call, if any,
        // matter here.
        ThemeResources.getThemeManager();
        // When nothing is stored under prefs_key_styles_hash, the default is null and the request
        // is built with a null hash.
        String md5 = StyleCache.getPreferences().getString("prefs_key_styles_hash", null);
        StyleRequest request = new StyleRequest(md5);
        service.execute(request, new DocumentListener() {
            @Override
            public BaseDocument parse(String stringValueDoc) {
                try {
                    return DocumentUtils.stringToXml(stringValueDoc, StyleResponse.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onFailed(DocumentError documentError) {
                if (loadStyleInterractorListener != null) {
                    loadStyleInterractorListener.onLoadStylesFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument baseDocument) {
                if (loadStyleInterractorListener != null) {
                    // Unlike the other bank interactors, this one forwards the full response
                    // instead of a single field of it.
                    StyleResponse response = (StyleResponse) baseDocument;
                    loadStyleInterractorListener.onLoadStylesSuccess(response);
                }
            }
        });
    }
}
