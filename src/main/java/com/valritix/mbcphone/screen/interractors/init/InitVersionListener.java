/*
 * Receives the outcome of a version load: either the versions list taken from the response, or the
 * error the executor reported.
 */
package com.valritix.mbcphone.screen.interractors.init;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import com.valritix.mbcphone.screen.model.docs.init.VersionsResponse;

import java.util.List;

public interface InitVersionListener {

    void onVersionLoadSuccess(List<VersionsResponse.Version> allVersions);
    void onVersionLoadFailed(DocumentError documentError);
}
