/*
 * Requests the localization strings for one language and delivers them to the listener held in the
 * public field. loadLocalization builds a LocalizationRequest. Its parse step turns the XML reply
 * into a LocalizationResponse and merges the per-page string lists into one flat list. It then
 * stamps the response with the id, hash, short name and system name the caller passed in, so the
 * listener gets the selection together with its strings. Any failure while parsing becomes null.
 */
package com.valritix.mbcphone.screen.interractors.localization;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationRequest;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LocalizationInterractorImpl {

    @Inject
    DocumentTaskExecutor service;

    public LocalizationInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    public LocalizationListener loadLocalizationInterractorListener;

    public void loadLocalization(final String hash, final String id, final String shortName, final String systemName, boolean shouldHash) {

        // When shouldHash is false, an empty hash goes into the request, but parse still stores
        // the caller's original hash on the response.
        String hashForRequest = shouldHash ? hash : "";
        final LocalizationRequest api = new LocalizationRequest(hashForRequest, id);

        service.execute(api, new DocumentListener() {
            @Override
            public void onFailed(DocumentError documentError) {
                if (loadLocalizationInterractorListener != null) {
                    loadLocalizationInterractorListener.onLoadLocalizationFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument result) {
                if (loadLocalizationInterractorListener != null) {
                    loadLocalizationInterractorListener.onLoadLocalizationSuccess((LocalizationResponse) result);
                }
            }

            @Override
            public BaseDocument parse(String toString) {
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, LocalizationResponse.class);
                    // Flatten the localizations of all pages into a single list
                    if ((((LocalizationResponse) result).localizationPages) != null) {
                        // Pages with a null list are skipped, so pages holding 3, null and 2
                        // entries give one list of 5. Afterwards the pages are cleared and only
                        // this flat list remains.
                        List<LocalizationResponse.Localization> allLocalizations = new ArrayList<>();
                        for (LocalizationResponse.LocalizationPage localizationPage : ((LocalizationResponse) result).localizationPages) {
                            if (localizationPage.localizations != null) {
                                allLocalizations.addAll(localizationPage.localizations);
                            }
                        }
                        ((LocalizationResponse) result).localizations = allLocalizations;
                        ((LocalizationResponse) result).localizationPages = null;
                    }
                    ((LocalizationResponse) result).setSelectedId(id);
                    ((LocalizationResponse) result).setSelectedHash(hash);
                    ((LocalizationResponse) result).setSelectedShortName(shortName);
                    ((LocalizationResponse) result).setSelectedSystemName(systemName);

                } catch (Exception ex) {
                    // Any exception lands here, including the NullPointerException when
                    // stringToXml yields null and the casts above dereference it. parse then
                    // returns null instead of a partly filled response.
                    result = null;
                }
                return result;
            }
        });
    }
}
