/*
 * Operations a news detail screen exposes: progress, file sharing, errors.
 */
package com.valritix.mbcphone.screen.news;

import java.io.File;

public interface NewsDetailView {
    void showProgress();
    void hideProgress();
    void shareFile(File file);
    void showError(String errorMessage);
}
