/*
 * Runs three independent news calls over one injected executor: checkMustReadNews, loadNews and
 * markNewsAsRead. Each builds its own request with the session id, parses the XML reply into the
 * matching response type and reports to its own public listener field. Each listener is optional
 * and is read only inside the callbacks, so a caller wires up just the ones it needs. All three
 * parse steps swallow exceptions and return null.
 */
package com.valritix.mbcphone.screen.interractors.news;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsRequest;
import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsReadCheckRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsReadCheckResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.modules.DocumentListener;
import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

import javax.inject.Inject;

public class NewsInterractorImpl {

    @Inject
     DocumentTaskExecutor service;

    public NewsInterractorImpl() {
        MBSClient.getAppComponent().inject(this);
    }

    /**
     * Each call has its own listener, so setting one does not affect the results of the others. A
     * null listener drops that call's result.
     */
    public NewsListener newsInterractorListener;
    public MarkNewsAsReadListener markNewsAsReadInterractorListener;
    public CheckMustReadNewsListener checkMustReadNewsInterractorListener;

    /**
     * Asks which news items must be read for the session. On success, the response's info list
     * goes to checkMustReadNewsInterractorListener.
     */
    public void checkMustReadNews(String userSessionId) {

        MustReadNewsRequest api = new MustReadNewsRequest();
        api.userSessionId = userSessionId;

        service.execute(api, new DocumentListener() {
            @Override
            public void onFailed(DocumentError documentError) {
                if (checkMustReadNewsInterractorListener != null) {
                    checkMustReadNewsInterractorListener.onCheckMustReadNewsFailed(documentError);
                }
            }

            @Override
            public void onSuccess(BaseDocument result) {
                if (checkMustReadNewsInterractorListener != null) {
                    checkMustReadNewsInterractorListener.onCheckMustReadNewsSuccess(((MustReadNewsResponse) result).info);
                }
            }

            @Override
            public BaseDocument parse(String toString) {
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, MustReadNewsResponse.class);

                } catch (Exception ex) {
                }
                return result;
            }

        });
    }

    /**
     * Loads the session's news and passes the response's news list to newsInterractorListener.
     */
    public void loadNews(String userSessionId) {

        NewsRequest api = new NewsRequest();
        api.userSessionId = userSessionId;

        service.execute(api, new DocumentListener() {

            @Override
            public void onFailed(DocumentError documentError) {

                if (newsInterractorListener != null) {
                    newsInterractorListener.onLoadNewsFailed(documentError);
                }

            }

            @Override
            public void onSuccess(BaseDocument result) {

                if (newsInterractorListener != null) {
                    newsInterractorListener.onLoadNewsSuccess(((NewsResponse) result).news);
                }

            }

            @Override
            public BaseDocument parse(String toString) {
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, NewsResponse.class);

                } catch (Exception ex) {
                }
                return result;
            }
        });
    }

    /**
     * Sends the read mark for one news item. idNews is final so the callbacks can hand it back to
     * the listener along with the outcome.
     */
    public void markNewsAsRead(String userSessionId, final String idNews) {

        NewsReadCheckRequest api = new NewsReadCheckRequest();
        api.userSessionId = userSessionId;

        // The id goes into the request's nested newsDetails object, which must already exist after
        // construction or this line throws.
        api.newsDetails.id = idNews;


        service.execute(api, new DocumentListener() {

            @Override
            public void onFailed(DocumentError documentError) {

                if (markNewsAsReadInterractorListener != null) {
                    markNewsAsReadInterractorListener.onMarkNewsFailed(documentError);
                }

            }

            @Override
            public void onSuccess(BaseDocument result) {

                if (markNewsAsReadInterractorListener != null) {
                    // Success means only that the parsed success field is non-null. Its value is
                    // not inspected, and a reply without that field reports false.
                    markNewsAsReadInterractorListener.onMarkNewsSuccess(((NewsReadCheckResponse) result).success != null, idNews);
                }

            }

            @Override
            public BaseDocument parse(String toString) {
                // As in the other calls, parse errors are swallowed and null is returned.
                BaseDocument result = null;
                try {
                    result = DocumentUtils.stringToXml(toString, NewsReadCheckResponse.class);

                } catch (Exception ex) {
                }
                return result;
            }
        });
    }
}
