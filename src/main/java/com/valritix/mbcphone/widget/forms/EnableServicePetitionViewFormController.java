/*
 * Shows one EnableServicePetition document in a dialog fragment and handles its actions and
 * attachment downloads. init restores saved state and reads the record id from the fragment
 * arguments. draw then either starts a background load behind a cancellable progress dialog or
 * rebinds the document already held. Load results arrive through onLoadDocumentDone or
 * onLoadDocumentFailed, and both funnel into onRequestDone. setContext must run before init,
 * because init and every view or dialog helper cast that context to Fragment.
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

import app.callbacks.LayoutViews;
import app.callbacks.ReceiverRegistry;
import app.listeners.DocumentPreviewBinder;
import app.listeners.AttachmentDownloadListener;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.EnableServicePetitionViewHolder;

import java.io.File;

public class EnableServicePetitionViewFormController implements IDocumentFormController, ScreenComponent, AttachmentDownloadListener, IExportPresenter {
	/**
	 * Parcelled across recreation; its loaded flag decides which branch draw takes.
	 */
	private FormState formState;
	private BankDataIndex bankData;
	private EnableServicePetition document;
	/**
	 * True only between starting an attachment worker and its completion or cancellation;
	 * onProgressCancel acts only while it is set.
	 */
	private boolean isDownloadAttachmentFired;

	private DocumentActionsHandler actionsHandler;
	/**
	 * Elapsed-realtime of the last accepted action click; starting at 0 lets the first click
	 * through once the device has been up more than a second.
	 */
	private long actionsLastClickTime = 0;

	/**
	 * Must be a Fragment, and a DialogFragment for the failure path, since it is cast to both
	 * below.
	 */
	private ReceiverRegistry context;
	/**
	 * Created in onRequestDone after a successful load and reused by draw.
	 */
	private DocumentPreviewBinder viewDrawer;

	private String bankRecordId;

	public EnableServicePetitionViewFormController() {
	}

	/**
	 * Static entry point for listener objects bound to a controller, such as
	 * EnableServicePetitionListener.
	 */
	public static void onProgressCancelled(EnableServicePetitionViewFormController controller, Bundle arguments) {
		controller.onProgressCancel(arguments);
	}

	/**
	 * Routes through the one-second click filter in handleRequestDoneAction.
	 */
	public static void onDocumentActionClick(EnableServicePetitionViewFormController controller, DocumentAction action) {
		controller.handleRequestDoneAction(action);
	}

	/**
	 * Starts the data worker with the record id in its bundle; the worker tag is built from the
	 * class-name prefix and the request code is passed through unchanged.
	 */
	private void loadDocument() {
		String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.EnableServicePetitionGetDataWorker."));
		Bundle bundle = new Bundle();

		androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundle, "BankRecordID", bankRecordId).runWorker(context,
			workerTag,
			bankData,
			173,
			bundle);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// A fresh FormState starts with the document marked as not loaded.
		formState = savedInstanceState != null
			? (FormState) savedInstanceState.getParcelable("FormState")
			: new FormState();

		bankData = MBSClient.getAppContext().getMainDataManager().bankData;
		// requireArguments throws if the fragment has no arguments; a missing key leaves
		// bankRecordId null.
		bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
		actionsHandler = new DocumentActionsHandler(context, bankData);

		// The document is only present when saveState found a non-null one to store.
		if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
			document = (EnableServicePetition) savedInstanceState.getParcelable("Document");
		}
	}

	@Override
	public void drawForm() {
		draw();
	}

	@Override
	public void draw() {
		if (!formState.isDocumentLoaded()) {
			prepareData();
		} else {
			actionsHandler.setDocument(document);
			viewDrawer.document = document;
			viewDrawer.setActions(actionsHandler.getActionsList());

			// showDocument returns the bound layout; only a petition holder gets this controller
			// registered as its listener.
			LayoutViews y_ = viewDrawer.showDocument(null);
			if (y_ instanceof EnableServicePetitionViewHolder) {
				((EnableServicePetitionViewHolder) y_).setListener(this);
			}
		}
	}

	private void prepareData() {
		showProgressWithCancel();

		// Repeats draw's check so prepareData stays safe if called on its own.
		if (!formState.isDocumentLoaded()) {
			loadDocument();
		}
	}

	@Override
	public void saveState(Bundle outState) {
		// Before a load completes, document is null and is left out of the bundle.
		if (document != null) {
			outState.putParcelable("Document", document);
		}

		outState.putParcelable("FormState", formState);
	}


	@Override
	public void setContext(ReceiverRegistry contextContext) {
		context = contextContext;
	}

	@Override
	public void onLoadDocumentDone(BaseDocument doc) {
		// A document of any other BaseDocument subtype would throw ClassCastException here.
		document = (EnableServicePetition) doc;
		formState.setDocumentLoaded(true);
		onRequestDone();
	}

	@Override
	public void onLoadDocumentFailed(Bundle arguments) {
		formState.setDocumentLoaded(false);
		onRequestDone();
	}

	private void onRequestDone() {
		if (formState.isDocumentLoaded()) {
			actionsHandler.setDocument(document);
			// A new binder is built on each successful load, attached to the container with id
			// ResourceIds.data inside the fragment's view, which must exist at this point.
			viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data), document);
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.clickListener = new EnableServicePetitionListener(this);
			LayoutViews y_ = viewDrawer.showDocument(null);
			if (y_ instanceof EnableServicePetitionViewHolder) {
				((EnableServicePetitionViewHolder) y_).setListener(this);
			}
			hideProgress();
		} else {
			// A failed load hides the progress and closes the whole dialog.
			hideProgress();
			((DialogFragment) context).dismiss();
		}
	}

	/**
	 * Example: clicks at 5000 ms and 5600 ms give 600 < 1000, so the second is dropped; the
	 * timestamp is not updated on a dropped click, so a third at 6100 ms passes (1100).
	 */
	private void handleRequestDoneAction(DocumentAction action) {
		// повторный клик в течение секунды игнорируется
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
			return;
		}
		actionsLastClickTime = SystemClock.elapsedRealtime();

		actionsHandler.doAction(action.action);
	}

	@Override
	public void close() {
	}

	/**
	 * Cancelling the progress during a document load does nothing here; only a running attachment
	 * download is cancelled.
	 */
	private void onProgressCancel(Bundle arguments) {
		if (isDownloadAttachmentFired) {
			cancelDownloadAttachment();
		}
	}

	@Override
	public void onDownloadClick(String bankRecordID, String attachmentName) {
		// проверить на случай если вью может не быть
		if (((Fragment) context).getView() == null) {
			return;
		}
		showProgressWithCancel();
		isDownloadAttachmentFired = true;

		Bundle arguments = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD", "DocumentType", "ServiceConnection");
		arguments.putString("DOCUMENT_ID", document.getBankRecordID());
		arguments.putString("BankRecordID", bankRecordID);

		// Puts the attachment name into the arguments and takes bankData from the returned object,
		// shadowing the field.
		BankDataIndex bankData = androidx.mediarouter.media.CommonCalls.putAndGetDataManager(arguments, "Name", attachmentName).bankData;
		String exportTag = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

		((Fragment) context).getView().setTag(exportTag);
		((Fragment) context).getView().setTag(ResourceIds.PresenterObjectTag, this);

		MBSClient.getAppContext().getMainDataManager().runWorker(context, exportTag, bankData, 95, arguments);
	}

	@Override
	public void onFileDownloaded(File reportFile) {
		// Progress is hidden and the tags are cleared before opening, and the file is opened only
		// while the fragment still has a context.
		hideProgress();
		cancelDownloadAttachment();

		Context context = ((Fragment) this.context).getContext();
		if (context != null) {
			com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, reportFile);
		}
	}

	@Override
	public void onFileDownloadFailed() {
		hideProgress();
		cancelDownloadAttachment();
	}

	/**
	 * The view may already be gone, so the tags are cleared only when it exists.
	 */
	private void cancelDownloadAttachment() {
		isDownloadAttachmentFired = false;

		if (((Fragment) context).getView() != null) {
			((Fragment) context).getView().setTag(null);
			((Fragment) context).getView().setTag(ResourceIds.PresenterObjectTag, null);
		}
	}

	@Override
	public void onExportDone() {
	}

	@Override
	public void onExportFailed() {
	}

	private void hideProgress() {
		// A detached fragment has no activity, so there is no dialog to hide.
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) {
			return;
		}

		DialogHelper.hideProgress(activity);
	}

	private void showProgressWithCancel() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) {
			return;
		}
		// Cancelling the dialog is reported to a new EnableServicePetitionListener bound to this
		// controller.
		DialogHelper.showProgressDialog(
			activity,
			LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess),
			true,
			false,
			new EnableServicePetitionListener(this));
	}

	/**
	 * Parcels a single byte, 1 for loaded and 0 otherwise; the Parcel constructor must read
	 * exactly what writeToParcel writes, in the same order.
	 */
	public static class FormState implements Parcelable {

		private boolean isDocumentLoaded;

		public FormState() {
			isDocumentLoaded = false;
		}

		private FormState(Parcel in) {
			boolean isDocumentLoadedVal;
			isDocumentLoadedVal = in.readByte() != 0;
			isDocumentLoaded = isDocumentLoadedVal;
		}

		public static final Creator<FormState> CREATOR = new Creator<FormState>() {
			@Override
			public FormState createFromParcel(Parcel in) {
				return new FormState(in);
			}

			@Override
			public FormState[] newArray(int size) {
				return new FormState[size];
			}
		};

		/**
		 * Accessors are synchronized on the FormState instance.
		 */
		public synchronized boolean isDocumentLoaded() {
			return isDocumentLoaded;
		}

		public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
			this.isDocumentLoaded = isDocumentLoaded;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			byte documentLoaded = isDocumentLoaded ? (byte) 1 : 0;
			out.writeByte(documentLoaded);
		}
	}

	/**
	 * See {@link #onProgressCancelled(EnableServicePetitionViewFormController, Bundle)}.
	 */
	public static void invokeProgressCancel(EnableServicePetitionViewFormController controller, Bundle arguments) {
		// Ends in the same download-cancel check as onProgressCancelled.
		onProgressCancelled(controller, arguments);
	}

	/**
	 * See {@link #onDocumentActionClick(EnableServicePetitionViewFormController, DocumentAction)}.
	 */
	public static void invokeRequestDone(EnableServicePetitionViewFormController controller, DocumentAction action) {
		// Passes through the same click filter as onDocumentActionClick.
		onDocumentActionClick(controller, action);
	}
}
