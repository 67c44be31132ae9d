/*
 * Receives the result of marking one news item as read, with its id echoed back.
 */
package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface MarkNewsAsReadListener {

    void onMarkNewsSuccess(boolean isSuccess, String idNews);
    void onMarkNewsFailed(DocumentError documentError);
}
