/*
 * Opens news attachments for the detail view. `loadAttachment` either shares a file already on the
 * device, named by its `FilePath` meta field, or asks `AttachmentInterractorImpl` to download it
 * by attachment ID and file name. The interactor reports back through `onAttachmentLoadFailed` or
 * `onAttachmentLoadSuccess`, because the constructor registers this presenter as its listener.
 * Every view update is posted to a main-looper `Handler` that exists only between `onViewAttached`
 * and `onViewDetached`. Each dispatch method checks the view again when it runs.
 */
package com.valritix.mbcphone.screen.news;

import app.resources.StringIds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valritix.mbcphone.screen.interractors.attachments.AttachmentInterractorImpl;
import com.valritix.mbcphone.screen.interractors.attachments.AttachmentListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import com.google.android.gms.dynamite.FileShareHelper;

import java.io.File;

public class NewsDetailPresenter implements NewsDetailContract.Presenter<NewsDetailView>, AttachmentListener {

    private final AttachmentInterractorImpl attachmentInterractorImpl;

    private Handler handler;
    private NewsDetailView view;
    private AppMbsData app;

    public NewsDetailPresenter(AppMbsData app) {
        this.app = app;

        attachmentInterractorImpl = new AttachmentInterractorImpl();
        // Registering here routes every download result to the two callbacks below.
        attachmentInterractorImpl.attachmentInterractorListener = this;
    }

    @Override
    public void loadAttachment(String documentId, DocumentAttachment attachment) {
        // The application context is used so file sharing and string lookups do not depend on the
        // activity.
        Context context = app.context.getApplicationContext();

        String filePath = attachment.getMetaFieldByName("FilePath").getValueAsString("");
        // A non-empty `FilePath` means the file is expected locally, so no download or progress
        // dialog is involved.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Shares directly with the application context rather than through the view, so
                // this path works even when no view is attached.
                FileShareHelper.shareFile(context, file);

            } else {
                showError(LocalizationUtils.getLocalizedString(context, StringIds.errorAttachmentLoad));
            }

        } else {
            // Progress is shown before the download starts; both callbacks hide it again.
            showProgress();

            String attachmentId = attachment.getMetaFieldByName("AttachmentID").getValueAsString("");
            String fileName = attachment.getMetaFieldByName("FileName").getValueAsString("");
            attachmentInterractorImpl.loadAttachment(context, app.token, documentId, attachmentId, fileName);

        }
    }

    @Override
    public void onAttachmentLoadFailed(DocumentError error) {
        hideProgress();

        // The server's message text is preferred; a null message or empty text falls back to the
        // localized `errorNewsLoad` string.
        showError(error.message != null &&
                !TextUtils.isEmpty(error.message.text) ? error.message.text : LocalizationUtils.getLocalizedString(app.context, StringIds.errorNewsLoad));
    }

    @Override
    public void onAttachmentLoadSuccess(File file) {
        hideProgress();

        // A reported success can still point to a file that is not on disk; that case shows the
        // attachment error instead.
        if (file.exists()) {
            shareFile(file);

        } else {
            showError(LocalizationUtils.getLocalizedString(app.context.getApplicationContext(), StringIds.errorAttachmentLoad));
        }
    }

    @Override
    public void onViewAttached(NewsDetailView view) {
        this.view = view;
        // A fresh main-looper handler on each attach lets download callbacks from other threads
        // reach the view on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onViewDetached() {
        this.view = null;
        // With the handler null, later posts are skipped, so results that arrive while detached
        // are lost, not queued.
        this.handler = null;
    }

    private void shareFile(File file) {
        // Each of these posting helpers is a no-op when no handler exists, meaning no view is
        // attached.
        if (handler != null)
            handler.post(() -> { dispatchShareFile(file); });
    }

    private void showProgress() {
        if (handler != null)
            handler.post(() -> { dispatchShowProgress(); });
    }

    private void hideProgress() {
        if (handler != null)
            handler.post(() -> { dispatchHideProgress(); });
    }

    private void showError(String errMsg) {
        if (handler != null)
            handler.post(() -> { dispatchShowError(errMsg); });
    }
    
	/**
	 * Runs on the main thread; the view is checked again because it may have detached after the
	 * post was queued.
	 */
	void dispatchShowProgress() {
		if (this.view != null)
			view.showProgress();
	}

	void dispatchHideProgress() {
		if (this.view != null)
			view.hideProgress();
	}

	private void dispatchShowError(String message) {
		if (this.view != null)
			view.showError(message);
	}

	private void dispatchShareFile(File file) {
		if (this.view != null)
			view.shareFile(file);
	}


}
