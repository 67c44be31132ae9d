/*
 * Receives the result of the must-read check: the info entries from the response, or the error the
 * executor reported.
 */
package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsResponse;

import java.util.List;

public interface CheckMustReadNewsListener {

    void onCheckMustReadNewsSuccess(List<MustReadNewsResponse.NewsInfo> info);
    void onCheckMustReadNewsFailed(DocumentError documentError);
}
