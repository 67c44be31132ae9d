package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.util.List;

/**
 * Callbacks for NewsInterractorImpl.loadNews.
 */
public interface NewsListener {

    /**
     * news is the raw list taken from the response.
     */
    void onLoadNewsSuccess(List news);
    void onLoadNewsFailed(DocumentError documentError);
}
