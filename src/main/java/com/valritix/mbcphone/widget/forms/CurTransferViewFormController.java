/*
 * Shows one CurTransfer document, looked up by the "BankRecordID" fragment argument, inside a host
 * that is cast both to Fragment and to DialogFragment. init restores or creates a FormState and
 * any saved document. draw then either starts a background load behind a progress dialog or
 * refreshes the document already held. The load ends in onLoadDocumentDone or
 * onLoadDocumentFailed, which set the FormState flags and call onRequestDone to build the preview
 * with its action list or to dismiss the dialog. setContext must run before init, since init reads
 * the host's arguments.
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

import app.callbacks.ReceiverRegistry;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CurTransferViewFormController implements IDocumentFormController, ScreenComponent {
	private CurTransfer document;
	private BankDataIndex bankData;
	private ReceiverRegistry context;
	private FormState formState;
	private long actionsLastClickTime;
	private DocumentActionsHandler actionsHandler;
	private DocumentPreviewBinder viewDrawer;
	private String bankRecordId;
	
	/**
	 * Holds two progress flags that survive recreation through the saved-state bundle:
	 * isDocumentLoaded means a document arrived, and isDocumentRequestDone means the load finished
	 * either way, so a failed load is loaded false with done true.
	 */
	public static class FormState implements Parcelable {
		public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
			public FormState createFromParcel(Parcel in) {
				return new FormState(in);
			}

			public FormState[] newArray(int size) {
				return new FormState[size];
			}
		};

		private boolean isDocumentLoaded;
		private boolean isDocumentRequestDone;

		public FormState() {
			isDocumentLoaded = false;
			isDocumentRequestDone = false;
		}

		/**
		 * Reads the flags one byte each, in the same order writeToParcel writes them; changing
		 * only one of the two orders would swap the values.
		 */
		private FormState(Parcel in) {
			isDocumentLoaded = in.readByte() != 0;
			isDocumentRequestDone = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
		}

		/**
		 * The accessors are synchronized, so a flag written through a setter is visible to reads
		 * through these getters on other threads.
		 */
		public synchronized boolean isDocumentLoaded() {
			return isDocumentLoaded;
		}

		public synchronized boolean isDocumentRequestDone() {
			return isDocumentRequestDone;
		}

		public synchronized void setDocumentLoaded(boolean value) {
			isDocumentLoaded = value;
		}

		public synchronized void setDocumentRequestDone(boolean value) {
			isDocumentRequestDone = value;
		}
	}

	public static void invokeProgressCancel(CurTransferViewFormController controller, Bundle result) {
		controller.dismissDialog(result);
	}

	/**
	 * Routes a clicked action into handleActionClicked, where the one-second guard applies.
	 */
	public static void invokeRequestDone(CurTransferViewFormController controller, DocumentAction action) {
		controller.handleActionClicked(action);
	}

	private void hideProgress() {
		DialogHelper.hideProgress((AppCompatActivity) ((Fragment) context).getActivity());
	}

	private boolean isAllRequestsDone() {
		return formState.isDocumentRequestDone();
	}

	private boolean isDataReady() {
		return formState.isDocumentLoaded();
	}

	/**
	 * Only an accepted click updates actionsLastClickTime, so the window counts from the last
	 * action that ran: clicks at 5000, 5600 and 6100 ms elapsed run, are skipped (600 < 1000) and
	 * run (1100 since 5000).
	 */
	private void handleActionClicked(DocumentAction documentAction) {
		// Ignore repeated clicks within one second
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
			return;
		}
		actionsLastClickTime = SystemClock.elapsedRealtime();
		actionsHandler.doAction(documentAction.action);
	}

	private void dismissDialog(Bundle result) {
		((DialogFragment) context).dismiss();
	}

	private void loadDocument() {
		Bundle args = new Bundle();
		// The worker name ends with the record id, so loads for different records get different
		// worker names.
		String workerName = "com.valritix.mbcphone.threads.worker.CurTransferGetDataWorker." + bankRecordId;
		// args carries the record id under "BankRecordID", the same key init reads from the
		// fragment arguments, and the worker is submitted with the host, the bank data and args.
		androidx.mediarouter.media.CommonCalls.putAndGetDataManager(args, "BankRecordID", bankRecordId).submitWorker(context, workerName, bankData, 136, args);
	}

	/**
	 * isDataReady is checked first. On success this wires the handler, builds the preview into the
	 * ResourceIds.data view and hides progress. On failure (not loaded but done) it hides progress
	 * and dismisses the dialog. With neither flag set, nothing happens.
	 */
	private void onRequestDone() {
		if (isDataReady()) {
			actionsHandler.setDocument(document);
			viewDrawer = new DocumentPreviewBinder((ViewGroup)((Fragment) context).getView()
					.findViewById(ResourceIds.data), document);
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.clickListener = new CurTransferViewListener(this);
			viewDrawer.showDocument(null);
			hideProgress();
		} else if (isAllRequestsDone()) {
			hideProgress();
			((DialogFragment) context).dismiss();
		}
	}

	private void prepareData() {
		showProgress();
		if (!formState.isDocumentLoaded()) {
			loadDocument();
		}
	}

	private void showProgress() {
		// The progress text is localized with the fragment's context, while the dialog itself is
		// shown on the activity cast to AppCompatActivity.
		Context wrapperContext = ((Fragment) context).getContext();
		String progressMessage = LocalizationUtils.getLocalizedString(wrapperContext, StringIds.dataLoadingInProcess);
		DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) context).getActivity(), progressMessage, true, false,
				new CurTransferViewListener(this));
	}

	@Override
	public void close() {
	}

	@Override
	public void draw() {
		// Once data is loaded, the existing preview is refreshed in place by giving it the current
		// document and a fresh action list.
		if (!isDataReady()) {
			prepareData();
		} else {
			actionsHandler.setDocument(document);
			viewDrawer.document = document;
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.showDocument(null);
		}
	}

	@Override
	public void drawForm() {
		draw();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A restored state keeps the loaded flag, so draw does not reload a document that was
			// saved along with it.
			formState = (FormState) savedInstanceState.getParcelable("FormState");
		} else {
			formState = new FormState();
		}
		bankData = MBSClient.getAppContext().getMainDataManager().bankData;
		// Requires that setContext has already supplied a Fragment host whose arguments hold
		// "BankRecordID".
		bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
		actionsHandler = new DocumentActionsHandler(context, bankData);

		// saveState writes "Document" only when a document exists, so it can be absent even when
		// "FormState" is present.
		if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
			document = (CurTransfer) savedInstanceState.getParcelable("Document");
		}
	}

	@Override
	public void onLoadDocumentDone(BaseDocument newDocument) {
		// Both flags are set before onRequestDone, which reads them to choose the success path.
		document = (CurTransfer) newDocument;
		formState.setDocumentLoaded(true);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@Override
	public void onLoadDocumentFailed(Bundle message) {
		// Leaving loaded false with done true makes onRequestDone take the failure path and
		// dismiss the dialog.
		formState.setDocumentLoaded(false);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@Override
	public void saveState(Bundle savedInstanceState) {
		if (document != null) {
			savedInstanceState.putParcelable("Document", document);
		}
		savedInstanceState.putParcelable("FormState", formState);
	}

	@Override
	public void setContext(ReceiverRegistry context) {
		this.context = context;
	}

	/**
	 * See {@link #invokeRequestDone(CurTransferViewFormController, DocumentAction)}.
	 */
	public static void onActionClicked(CurTransferViewFormController controller, DocumentAction action) {
		invokeRequestDone(controller, action);
	}

	/**
	 * See {@link #invokeProgressCancel(CurTransferViewFormController, Bundle)}.
	 */
	public static void onProgressCancelled(CurTransferViewFormController controller, Bundle result) {
		invokeProgressCancel(controller, result);
	}
}
