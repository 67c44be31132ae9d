/*
 * Loads news for NewsFragment through NewsInterractorImpl and turns its callbacks into UI updates.
 * A refresh or first attach normally checks must-read news first. If that finds news the user must
 * read, the user is sent to the main screen; otherwise the list is loaded and sorted, and in
 * must-read mode only unread urgent items are kept. Every UI call is posted to a main-looper
 * Handler that exists only between onViewAttached and onViewDetached, and posts made while
 * detached are dropped. The news list and the newsLoading flag outlive the view, so a reattach can
 * reuse them.
 */
package com.valritix.mbcphone.screen.news;

import dispatch.DispatchRunnable;

import app.resources.StringIds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.camera.camera2.internal.ItemOrderComparator;

import app.format.DateUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.news.CheckMustReadNewsListener;
import com.valritix.mbcphone.screen.interractors.news.MarkNewsAsReadListener;
import com.valritix.mbcphone.screen.interractors.news.NewsInterractorImpl;
import com.valritix.mbcphone.screen.interractors.news.NewsListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class NewsFragmentPresenter implements
        NewsFragmentContract.Presenter<NewsView>,
        MarkNewsAsReadListener,
        NewsListener,
        CheckMustReadNewsListener {

    /**
     * Set only while attached. Posted tasks check it again because it can become null between
     * posting and running.
     */
    private NewsView view;
    private boolean showOnlyMustReadNews;
    /**
     * True from the start of a request until its success or failure callback, so a reattach shows
     * the spinner instead of issuing a new request.
     */
    private boolean newsLoading;
    private com.valritix.mbcphone.screen.modules.AppMbsData app;
    private NewsInterractorImpl mNewsInterractorImpl;
    /**
     * Created on attach and nulled on detach; while it is null, UI updates are discarded.
     */
    private Handler handler;
    /**
     * The last successful load, kept across detach and emptied on refresh.
     */
    private List<NewsResponse.News> news;

    public NewsFragmentPresenter(com.valritix.mbcphone.screen.modules.AppMbsData app) {
        this.app = app;
        newsLoading = false;
        mNewsInterractorImpl = new NewsInterractorImpl();
        // The presenter receives all three kinds of interactor callback.
        mNewsInterractorImpl.markNewsAsReadInterractorListener = this;
        mNewsInterractorImpl.newsInterractorListener = this;
        mNewsInterractorImpl.checkMustReadNewsInterractorListener = this;
        news = new ArrayList<>();
    }

    /**
     * Items with the same read state are ordered by created time, newest first: with created 100
     * and 200, Long.compare(200, 100) is positive, so the older first item goes after the second.
     * When read states differ, the read item comes first; a read first item and an unread second
     * item give -1.
     */
    public static int compareNews(NewsResponse.News first, NewsResponse.News second) {
        if ((!first.isRead() && !second.isRead()) || (first.isRead() && second.isRead())) {
            // verify by created time
            return Long.compare(second.created, first.created);
        } else {
            if (first.isRead() && !second.isRead()) {
                // second is unread
                return -1;
            }

            if (!first.isRead() && second.isRead()) {
                // first is unread
                return 1;
            }
        }

        return Long.compare(second.created, first.created);
    }

    /**
     * Sets the list, then toggles the empty message: an empty list shows it and any other list
     * hides it.
     */
    public static void dispatchSetNews(NewsFragmentPresenter presenter, List list) {
        if (presenter.view != null) {
            presenter.view.setNews(list);
            if (list.size() == 0) {
                presenter.view.showNoDataMessage();
            } else {
                presenter.view.hideNoDataMessage();
            }
        }
    }

    public static void dispatchShowError(NewsFragmentPresenter presenter, String errorMessage, String errorCode) {
        if (presenter.view != null) {
            presenter.view.showError(errorMessage, errorCode);
        }
    }

    public static void dispatchNotifyUnreadDocsCount(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.notifyUnreadDocsCountUpdated();
        }
    }

    public static void dispatchOpenMainScreen(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.openMainScreen();
        }
    }

    public static void dispatchShowNoDataMessage(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.showNoDataMessage();
        }
    }

    public static void dispatchClearNews(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.clearNews();
        }
    }

    public static void dispatchHideLoadingProgress(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.hideLoadingNewsProgress();
        }
    }

    public static void dispatchShowLoadingProgress(NewsFragmentPresenter presenter) {
        if (presenter.view != null) {
            presenter.view.showLoadingNewsProgress();
        }
    }

    /**
     * The cache is cleared immediately even while detached; only the view update depends on the
     * handler. Each private UI method here posts one task, and the NewsPresenterRunnable index
     * picks which static dispatch method runs.
     */
    private void clearNews() {
        news.clear();
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,3));
        }
    }
    private void hideLoadingNewsProgress() {
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,4));
        }
    }
    private void notifyUnreadDocsCountUpdated() {
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,0));
        }
    }
    private void openMainScreen() {
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,1));
        }
    }
    /**
     * The arguments are captured in a lambda, so they are fixed at post time.
     */
    private void openNewsDetails(String id, String created, String title, String content, String url, ArrayList attachmentStructures, Serializable priority) {
        if (handler != null) {
            NewsFragmentPresenter presenter = this;
            handler.post(() -> {
                if (presenter.view != null) {
                    presenter.view.openNewsDetails(id, created, title, content, url, attachmentStructures, priority);
                }
            });
        }
    }
    private void setNews(List newsResponse) {
        if (handler != null) {
            handler.post(new DispatchRunnable(23,this,newsResponse));
        }
    }
    private void showError(String errorMessage, String errorCode) {
        if (handler != null) {
            handler.post(new androidx.camera.core.processing.PostedResultTasks(this,6, errorMessage, errorCode));
        }
    }
    private void showLoadingNewsProgress() {
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,5));
        }
    }
    private void showNoDataMessage() {
        if (handler != null) {
            handler.post(new NewsPresenterRunnable(this,2));
        }
    }

    @Override
    public void checkMustReadNews() {
        // The flag is set before the request, so a detach and reattach mid-request shows the
        // spinner again.
        newsLoading = true;
        showLoadingNewsProgress();
        mNewsInterractorImpl.checkMustReadNews(app.token);
    }

    @Override
    public void loadNews() {
        newsLoading = true;
        showLoadingNewsProgress();
        mNewsInterractorImpl.loadNews(app.token);
    }

    @Override
    public void newsOnClick(NewsResponse.News item) {
        // Null items are ignored.
        if (item == null) {
            return;
        }
        // Only unread items trigger a server mark. The local flag is set regardless, so the item
        // reads as read at once.
        if (!item.isRead()) {
            mNewsInterractorImpl.markNewsAsRead(app.token, item.id);
        }

        item.read = "1";
        // Each attachment becomes a DocumentAttachment with AttachmentID and FileName; without
        // attachments, an empty list is passed.
        ArrayList<DocumentAttachment> attachmentStructures = new ArrayList<>();
        if (item.attachments != null) {
            for (NewsResponse.News.Attachment attachment : item.attachments) {
                final DocumentAttachment structure = new DocumentAttachment();
                structure.setValueByFieldName("AttachmentID", attachment.id);
                structure.setValueByFieldName("FileName", attachment.name);
                attachmentStructures.add(structure);
            }
        }

        // The created time is formatted here, so the detail screen receives display text.
        openNewsDetails(
            item.id,
            DateUtils.formatDateOrPlaceholder(item.created),
            item.title,
            item.content,
            item.url,
            attachmentStructures,
            item.getPriority()
        );
    }

    @Override
    public void onCheckMustReadNewsFailed(DocumentError error) {
        newsLoading = false;
        // Failure here does not stop the screen: after the error is shown, loadNews still runs.
        String errorMessage = error.message != null && !TextUtils.isEmpty(error.message.text) ?  error.message.text : LocalizationUtils.getLocalizedString(app.context, StringIds.errorObligatoryDocumentsLoad);
        String errorCode = error.message != null && !TextUtils.isEmpty(error.message.code) ? error.message.code : "0";
        showError(errorMessage, errorCode);
        loadNews();
    }

    @Override
    public void onCheckMustReadNewsSuccess(List<MustReadNewsResponse.NewsInfo> newsInfos) {
        newsLoading = false;
        // Only entries with docType News are used. An entry with mustReadNews "1" stores its
        // count, sets NeedToReadNews, opens the main screen and returns, which skips the notify
        // and loadNews below; with any other value the loop continues.
        for (MustReadNewsResponse.NewsInfo mustReadNewsResponse : newsInfos) {
            if ("News".equals(mustReadNewsResponse.docType)) {
                final SessionState sessionState = MBSClient.getAppContext().getMainDataManager().sessionState;
                sessionState.extras.putInt(
                    "UnreadNewsCount",
                    androidx.mediarouter.media.CommonCalls.parseIntOr(0, mustReadNewsResponse.mustReadNewsCount));
                if ("1".equals(mustReadNewsResponse.mustReadNews)) {
                    sessionState.extras.putBoolean("NeedToReadNews", true);
                    openMainScreen();
                    return;
                }
            }
        }
        // Reached only when no news entry required reading.
        notifyUnreadDocsCountUpdated();
        loadNews();
    }

    @Override
    public void onLoadNewsFailed(DocumentError error) {
        // The list in the view is left as is while the no-data message and the error are shown.
        hideLoadingNewsProgress();
        showNoDataMessage();
        newsLoading = false;
        String errorMessage = error.message != null && !TextUtils.isEmpty(error.message.text) ? error.message.text : LocalizationUtils.getLocalizedString(app.context, StringIds.errorNewsLoad);
        String errorCode = error.message != null && !TextUtils.isEmpty(error.message.code) ? error.message.code : "0";
        showError(errorMessage, errorCode);
    }

    @Override
    public void onLoadNewsSuccess(List<NewsResponse.News> response) {
        // Sorting happens in place on the interactor's list, before filtering.
        Collections.sort(response, NEWS_COMPARATOR);
        if (showOnlyMustReadNews) {
            Iterator<NewsResponse.News> iterator = response.iterator();
            while (iterator.hasNext()) {
                NewsResponse.News news = iterator.next();
                // Keeps only unread URGENT items. Of an unread URGENT item, an unread item of
                // another priority and a read URGENT item, only the first survives.
                if ((news.isRead()) || (!news.isRead() && news.getPriority() != NewsResponse.News.Priority.URGENT)) {
                    iterator.remove();
                }
            }
        }

        // The cached list and the posted list are the same object.
        news = response;
        setNews(response);
        hideLoadingNewsProgress();
        newsLoading = false;

        // In must-read mode, an empty result, including one emptied by the filter, clears
        // NeedToReadNews and opens the main screen.
        if (response.size() == 0) {
            if (showOnlyMustReadNews) {
                MBSClient.getAppContext().getMainDataManager().sessionState.extras.putBoolean(
                    "NeedToReadNews", false);
                openMainScreen();
            }
        }
    }

    @Override
    public void onMarkNewsFailed(DocumentError error) {
        // Falls back to a localized message and code "0" when the server gives none.
        String errorMessage = error.message != null && !TextUtils.isEmpty(error.message.text) ? error.message.text : LocalizationUtils.getLocalizedString(app.context, StringIds.errorNewsLoad);
        String errorCode = error.message != null && !TextUtils.isEmpty(error.message.code) ? error.message.code : "0";
        showError(errorMessage, errorCode);
    }

    @Override
    public void onMarkNewsSuccess(boolean needToReload, String newsId) {
        // Updates the cached copy by id and stops at the first match. If no cached item has the
        // id, the whole list is reloaded directly through the interactor, bypassing newsLoading
        // and the spinner.
        for (NewsResponse.News newsItem : news) {
            if (newsItem.id.equals(newsId)) {
                newsItem.read = "1";
                return;
            }
        }
        // reload all news if the item is not in the list
        mNewsInterractorImpl.loadNews(app.token);
    }

    @Override
    public void onRefreshNews() {
        // Clears first, so old items vanish before the new load. A refresh always goes through the
        // must-read check, even in must-read mode.
        clearNews();
        checkMustReadNews();
    }

    @Override
    public void onViewDetached() {
        // Afterwards, pending tasks find view null and do nothing, and no new posts are made.
        view = null;
        this.handler = null;
    }

    @Override
    public void showMustReadOnly(boolean justMustReadNews) {
        // Must be set before onViewAttached, so the first load takes the right path.
        this.showOnlyMustReadNews = justMustReadNews;
    }

    @Override
    public void onViewAttached(NewsView view) {
        this.view = view;
        // A new Handler is created for each attach.
        this.handler = new Handler(Looper.getMainLooper());
        // A request in flight only shows the spinner. Cached news is shown at once and then
        // refreshed through the must-read check. With nothing cached, must-read mode loads
        // directly and normal mode checks must-read news first.
        if (newsLoading) {
            showLoadingNewsProgress();
        } else {
            if (news.size() > 0) {
                setNews(news);
                checkMustReadNews();
            } else {
                if (showOnlyMustReadNews) {
                    loadNews();
                } else {
                    checkMustReadNews();
                }
            }
        }
    }

    /**
     * Used to sort each list in onLoadNewsSuccess.
     */
    private static final Comparator<NewsResponse.News> NEWS_COMPARATOR = new ItemOrderComparator(5);
}
