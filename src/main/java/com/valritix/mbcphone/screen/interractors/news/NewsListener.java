/*
 * Receives the result of a news load: the news list from the response, or the executor's error.
 */
package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;

import java.util.List;

public interface NewsListener {

    void onLoadNewsSuccess(List<NewsResponse.News> news);
    void onLoadNewsFailed(DocumentError documentError);
}
