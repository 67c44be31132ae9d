/*
 * Drives a form that shows one document received from the bank, working through a single
 * presentation object that is used as a ReceiverRegistry, a Fragment and a DialogFragment, so
 * setContext must run before init and draw. When nothing is loaded yet, draw shows a progress
 * dialog and starts a worker for the bank record id. The worker answers through onLoadDocumentDone
 * or onLoadDocumentFailed, which update FormState and then either bind the document into the
 * fragment's data view or close the dialog. Attachment downloads start a second worker and tag the
 * fragment view until onFileDownloaded, onFileDownloadFailed or a cancel clears the tags.
 * FormState and the document are written to the saved-state bundle and read back in init.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.DocFromBankViewHolder;
import app.callbacks.LayoutViews;
import app.callbacks.ReceiverRegistry;
import app.listeners.DocumentPreviewBinder;
import app.listeners.DownloadClickListener;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;

public class DocFromBankViewFormController implements IDocumentFormController, ScreenComponent, DownloadClickListener, IExportPresenter {

	/**
	 * Always cast to Fragment or DialogFragment before use, so the object passed to setContext
	 * must be both.
	 */
	private ReceiverRegistry context;
	private BankDataIndex bankData;

	private String bankRecordId;
	private DocFromBank document;
	private DocumentPreviewBinder viewDrawer;

	private FormState formState;

	private DocumentActionsHandler actionsHandler;
	/**
	 * Set by onDownloadClick and cleared by cancelDownloadAttachment; a cancel from the progress
	 * dialog acts only while it is set.
	 */
	private boolean isDownloadAttachmentFired;
	/**
	 * Uptime of the last accepted action click; rejected clicks leave it unchanged.
	 */
	private long actionsLastClickTime = 0;




	/**
	 * Removes both tags that onDownloadClick put on the fragment view, so the view no longer
	 * refers to this controller or to the worker tag.
	 */
	private void cancelDownloadAttachment() {
		isDownloadAttachmentFired = false;
		Fragment context = (Fragment) this.context;
		if (context.getView() != null) {
			context.getView().setTag(null);
			context.getView().setTag(ResourceIds.PresenterObjectTag, null);
		}
	}

	/**
	 * Cancel callback of the download progress dialog; the bundle is ignored.
	 */
	private void cancelPendingDownload(Bundle args) {
		if (isDownloadAttachmentFired) {
			cancelDownloadAttachment();
		}
	}


	/**
	 * Cancel callback of the load progress dialog: closing it closes the whole form, not just the
	 * dialog.
	 */
	private void dismissProgressDialog(Bundle args) {
		((DialogFragment)context).dismiss();
	}


	/**
	 * Ignores actions that come less than 1000 ms after the last accepted one. For example, clicks
	 * at 5000, 5600 and 6000 ms: the first runs, the second is dropped (600 < 1000), and the third
	 * runs because 6000 - 5000 is not less than 1000.
	 */
	private void handleDocumentAction(DocumentAction action) {
		// защита от повторных нажатий в течение секунды
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
			return;
		} else {
			actionsLastClickTime = SystemClock.elapsedRealtime();
		}
		actionsHandler.doAction(action.action);
	}


	/**
	 * Запуск загрузки документа с сервера
	 */
	private void loadDocument() {
		// The record id in the tag gives each record its own worker tag.
		String tagName = "com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker." + bankRecordId;

		Bundle workerParams = new Bundle();
		// The record id goes into the bundle under BankRecordID, and startWorker is called on the
		// returned object with the fixed value 170.
		androidx.mediarouter.media.CommonCalls.putAndGetDataManager(workerParams, "BankRecordID", bankRecordId)
				.startWorker(context, tagName, bankData, 170, workerParams);
	}

	/**
	 * Runs after either load callback has updated formState, and picks the outcome from the loaded
	 * flag.
	 */
	private void onRequestDone() {

		if (formState.isDocumentLoaded()) {

			actionsHandler.setDocument(document);

			// The binder is created only here, on the first successful load; the loaded branch of
			// draw reuses it.
			viewDrawer = new DocumentPreviewBinder((ViewGroup)((Fragment) context).getView().findViewById(ResourceIds.data), document);

			viewDrawer.setActions(actionsHandler.getActionsList());
			// Action clicks from the preview go through the one-second filter in
			// handleDocumentAction.
			viewDrawer.clickListener = this::handleDocumentAction;

			LayoutViews holder = viewDrawer.showDocument(null);
			if (holder instanceof DocFromBankViewHolder) {
				((DocFromBankViewHolder) holder).setListener(this);
			}

			hideProgress();

		} else {
			// Load failed: the progress indicator is hidden and the form is dismissed.
			hideProgress();
			((DialogFragment)context).dismiss();
		}
	}



	private void prepareData(){
		showProgress();

		// The check is made after showProgress, so the dialog is already visible when the request
		// starts.
		if (!formState.isDocumentLoaded())
			loadDocument();
	}

	private void hideProgress() {
		// Returns early when the fragment has no activity, for example after it has been detached.
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null){
			return;
		}
		DialogHelper.hideProgress(activity);

	}



	@Override
	public void setContext(ReceiverRegistry presentationContext) {
		this.context = presentationContext;
	}

	@Override
	public void init(Bundle savedInstance) {
		formState = new FormState();
		if (savedInstance != null)
			formState = savedInstance.getParcelable("FormState");
		bankData = MBSClient.getAppContext().getMainDataManager().bankData;
		// Fragment arguments must exist and carry BankRecordID, otherwise getArguments() returns
		// null and this throws.
		bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
		actionsHandler = new DocumentActionsHandler(context, bankData);

		if ((savedInstance != null) && savedInstance.containsKey("Document")) {
			document = savedInstance.getParcelable("Document");
		}
	}

	@Override
	public void saveState(Bundle bundle) {
		if (document != null)
			bundle.putParcelable("Document", document);
		// FormState is always saved, but the document only once loaded; init checks for the
		// Document key before reading it.
		bundle.putParcelable("FormState", formState);
	}

	@Override
	public void drawForm() {
		draw();
	}

	@Override
	public void draw() {
		// Not yet loaded: starts the request, and the rest happens in the callbacks. Loaded:
		// rebinds the existing binder with the current document and action list.
		if (!formState.isDocumentLoaded()){
			prepareData();
		} else {
			actionsHandler.setDocument(document);

			viewDrawer.document = document;

			viewDrawer.setActions(actionsHandler.getActionsList());
			LayoutViews holder = viewDrawer.showDocument(null);

			if (holder instanceof DocFromBankViewHolder) {
				((DocFromBankViewHolder) holder).setListener(this);
			}
		}
	}

	private void showProgress() {
		String message = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dataLoadingInProcess);
		DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) context).getActivity(), message, true, false,
				this::dismissProgressDialog);
	}

	@Override
	public void close() {

	}

	/**
	 * Like showProgress, but its cancel callback ends a pending download rather than the form, and
	 * it does nothing without an activity.
	 */
	private void showProgressWithCancel() {

		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null){
			return;
		}
		String message = LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess);
		DialogHelper.showProgressDialog(activity, message, true, false,
				this::cancelPendingDownload);

	}

	// callbacks

	@Override
	public void onLoadDocumentFailed(Bundle params) {
		// Marks the request finished with nothing loaded, so onRequestDone takes the dismiss path.
		formState.setDocumentLoaded(false);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@Override
	public void onLoadDocumentDone(BaseDocument doc) {
		// The worker is expected to deliver a DocFromBank; any other type throws
		// ClassCastException here.
		document = (DocFromBank) doc;
		formState.setDocumentLoaded(true);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	// загрузка вложения

	@Override
	public void onDownloadClick(String AttachmentID, String FileName) {
		Fragment fragment = (Fragment) context;

		// Without a view there is nowhere to store the tags the download relies on, so the click
		// is ignored.
		if (fragment.getView() == null)
			return;

		showProgressWithCancel();
		isDownloadAttachmentFired = true;

		Bundle workerParams = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");

		workerParams.putString("DocumentType", document.getDocumentType());
		workerParams.putString("DOCUMENT_ID", document.getBankRecordID());

		// The attachment id goes under BankRecordID, and the parent document's id goes under
		// DOCUMENT_ID.
		workerParams.putString("BankRecordID", AttachmentID);
		workerParams.putString("Name", FileName);

		String tagName = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

		// The worker tag and this controller stay on the view until cancelDownloadAttachment
		// removes them.
		fragment.getView().setTag(tagName);
		fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);

		MBSClient.getAppContext().getMainDataManager().startWorker(context, tagName, bankData, 95, workerParams);
	}

	@Override
	public void onFileDownloaded(File file) {
		// Hides progress and clears the download tags before opening the file, and opens it only
		// while the fragment still has a context.
		hideProgress();
		cancelDownloadAttachment();
		Context ctx = ((Fragment) context).getContext();
		if (ctx != null) {
			com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(ctx, file);
		}
	}

	@Override
	public void onFileDownloadFailed() {
		hideProgress();
		// если файл не загрузился, отменяем индикацию и подготовку
		cancelDownloadAttachment();
	}

	/***************************************
	 ** un/serialize
	 ***************************************/
	
	
	public static class FormState implements Parcelable {

		/**
		 * Loaded means a document arrived; request-done means either callback has run, success or
		 * failure.
		 */
		private boolean isDocumentLoaded;
		private boolean isDocumentRequestDone;
		
		public FormState() {
			this.isDocumentLoaded = false;
			this.isDocumentRequestDone = false;
		}

		public synchronized boolean isDocumentLoaded() {
			return isDocumentLoaded;
		}

		public synchronized boolean isDocumentRequestDone() {
			return isDocumentRequestDone;
		}
		
		public synchronized void setDocumentLoaded(boolean isLoaded) {
			this.isDocumentLoaded = isLoaded;
		}

		public synchronized void setDocumentRequestDone(boolean isLoaded) {
			this.isDocumentRequestDone = isLoaded;
		}


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order must match the read order in the Parcel constructor; each flag is one
			// byte, 1 or 0.
			dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
		}

		private FormState(Parcel in) {
			this.isDocumentLoaded = in.readByte() != 0;
			this.isDocumentRequestDone = in.readByte() != 0;
		}

		public static final Creator<FormState> CREATOR = new Creator<FormState>() {
			@Override
			public FormState createFromParcel(Parcel source) {
				return new FormState(source);
			}

			@Override
			public FormState[] newArray(int size) {
				return new FormState[size];
			}
		};
	}

	@Override
	public void onExportDone() {
	}

	@Override
	public void onExportFailed() {
	}

	/**
	 * Static entry points that forward to this controller's private handlers.
	 */
	public static void bridgeRequestDone(DocFromBankViewFormController controller, DocumentAction action) {
		controller.handleDocumentAction(action);
	}

	public static void bridgeProgressCancel(DocFromBankViewFormController controller, Bundle args) {
		controller.cancelPendingDownload(args);
	}

	public static void bridgeProgressDismiss(DocFromBankViewFormController controller, Bundle args) {
		controller.dismissProgressDialog(args);
	}
}
