/*
 * Operations NewsFragmentPresenter calls through posted main-thread tasks to drive the news list
 * screen: list contents, empty message, spinner, unread-count notice, navigation and errors.
 */
package com.valritix.mbcphone.screen.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface NewsView {
    void setNews(List news);
    void showNoDataMessage();
    void hideNoDataMessage();
    void showLoadingNewsProgress();
    void hideLoadingNewsProgress();
    void clearNews();
    void notifyUnreadDocsCountUpdated();
    void openMainScreen();
    void openNewsDetails(String id, String created, String title, String text, String url, ArrayList attach, Serializable priority);
    void showError(String errorMessage, String errorCode);
}
