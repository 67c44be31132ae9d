/*
 * Shows one SBP payment document in a fragment-backed form. Before drawing, it loads the document
 * through background workers and, for the SystemFastPayBack type, a linked operation record as
 * well. init reads the arguments and any saved state, and draw either starts loading behind a
 * cancellable progress dialog or binds data that is already loaded. Worker results come back
 * through the load and request callbacks, which update the shared FormState flags and then call
 * the private onRequestDone. That method draws the document once all needed data is loaded, or
 * shows an error warning once every needed request has ended without it. setContext must run
 * before init, because init and every UI step cast the stored context to Fragment or
 * DialogFragment.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.AppResources.ResourceIds;
import app.resources.AppResources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.List;

public class SbpPaymentViewFormController implements IDocumentFormController, ScreenComponent, RequestListener {

	/**
	 * Flags for the two requests: RequestDone means a request has ended either way, and Loaded
	 * means it succeeded. They are saved in saveState so a recreated form keeps its progress.
	 */
	private FormState formState;
	private BankDataIndex bankData;
	private String bankRecordId;
	private String documentType;
	private SbpPayment document;
	/**
	 * Linked operation record; once it is non-null, isNeedStatementDoc returns false and the
	 * statement flags stop mattering.
	 */
	private SbpOperation statementDoc;
	private DocumentActionsHandler actionsHandler;
	private DocumentPreviewBinder viewDrawer;
	private ReceiverRegistry context;
	/**
	 * Time of the last accepted action tap on the elapsedRealtime clock; starting at zero lets the
	 * first tap through.
	 */
	private long actionsLastClickTime = 0;

	private void hideProgress() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) return;
		DialogHelper.hideProgress(activity);
	}

	/**
	 * True once every needed request has ended, successfully or not; onRequestDone uses it to
	 * decide that a failure is final. For example, a plain payment needs only the document
	 * request, so a failed document load alone makes this true.
	 */
	private boolean isAllRequestsDone() {
		return (formState.isDocumentRequestDone() &&
				(formState.isStatementDocumentRequestDone() || !isNeedStatementDoc()));
	}

	/**
	 * Same shape as isAllRequestsDone but built on the success flags: the document must be loaded,
	 * and the linked operation only when isNeedStatementDoc asks for it.
	 */
	private boolean isDataReady() {
		return (formState.isDocumentLoaded() &&
				(formState.isStatementDocumentLoaded() || !isNeedStatementDoc()));
	}

	/**
	 * The record is needed only for the SystemFastPayBack type and only while none is held, so a
	 * restored or fetched record ends the need.
	 */
	private boolean isNeedStatementDoc() {
		return ("SystemFastPayBack".equals(documentType) && statementDoc == null);
	}

	private void doRequestDoneAction(DocumentAction action) {
		// ignore repeated taps within one second
		if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
		// The time is stored only for taps that pass, so the one-second window is measured from
		// the last handled action.
		actionsLastClickTime = SystemClock.elapsedRealtime();
		actionsHandler.doAction(action.action);
	}

	/**
	 * Closes the given dialog; the bundle passed by the warning callback is not read.
	 */
	static void dismissDialog(DialogFragment fragment, Bundle bundle) {
		fragment.dismiss();
	}

	/**
	 * Progress cancel callback; it closes the whole form dialog, because context is cast to
	 * DialogFragment.
	 */
	private void cancelProgress(Bundle bundle) {
		DialogFragment dialog = (DialogFragment) context;
		dialog.dismiss();
	}

	/**
	 * Starts the document worker with data type 180. The tag joins the customer record id and this
	 * document's record id, so requests for different documents get different tags.
	 */
	private void loadDocument() {
		String workerTag = "com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker.." +
				AccountUtils.getCustomerBankRecordId() + "." + bankRecordId;
		// Capacity matches the three keys put below.
		Bundle bundle = new Bundle(3);
		bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
		bundle.putString("BankRecordID", bankRecordId);
		bundle.putString("DocumentType", documentType);
		MBSClient.getAppContext().getMainDataManager()
				.startWorker(context, workerTag, bankData, 180, bundle);
	}

	/**
	 * Fetches the operation named by the document's RefOperationID with a worker of data type 178;
	 * onRequestDone(Bundle, Object) and onRequestFailed pick out its results by that number.
	 */
	private void loadStatementDocument() {
		String refOperationId = null;
		if (document != null) {
			refOperationId = document.getStringValueByName("RefOperationID");
		}

		// With no reference (no document yet, or an empty or missing field), the request is marked
		// ended and unsuccessful at once. The onRequestDone call that follows then finds nothing
		// pending and shows the loading error instead of waiting.
		if (TextUtils.isEmpty(refOperationId)) {
			formState.setStatementDocumentLoaded(false);
			formState.setStatementDocumentRequestDone(true);
			return;
		}

		String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(
				new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker."));

		// Before the worker starts, the fragment view is tagged with the worker tag and, under
		// PresenterObjectTag, with this controller.
		Bundle bundle = new Bundle();
		bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
		bundle.putString("OperationID", refOperationId);
		((Fragment)context).getView().setTag(workerTag);
		((Fragment)context).getView().setTag(ResourceIds.PresenterObjectTag, this);

		MBSClient.getAppContext().getMainDataManager()
				.startWorker(context, workerTag, bankData, 178, bundle);
	}

	/**
	 * Shows the progress first, then fetches the document only if it is not loaded yet; the linked
	 * operation is requested later, from onLoadDocumentDone.
	 */
	private void prepareData() {
		showProgressWithCancel();
		if (!formState.isDocumentLoaded()) {
			loadDocument();
		}
	}

	private void showProgressWithCancel() {
		AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
		if (activity == null) return;
		DialogHelper.showProgressDialog(activity,
				LocalizationUtils.getLocalizedString(
						activity, StringIds.dataLoadingInProcess), true, false,
				this::cancelProgress);
	}

	@Override
	public void close() {
	}

	@Override
	public void draw() {
		// Until the data is ready this only starts loading, and the drawing happens later in
		// onRequestDone. The ready branch reuses the binder built there and refreshes its document
		// and actions.
		if (!isDataReady()) {
			prepareData();
		} else {
			actionsHandler.setDocument(document);
			viewDrawer.document = document;
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.showDocument(statementDoc);
		}
	}

	@Override
	public void drawForm() {
		draw();
	}

	@Override
	public void init(Bundle bundle) {

		// With saved state, the flags, the document and the linked record come back under the keys
		// saveState writes, so a form restored after loading can draw without new requests.
		formState = bundle != null ? bundle.getParcelable("FormState") : new FormState();
		bankData = MBSClient.getAppContext().getMainDataManager().bankData;
		bankRecordId = ((Fragment)context).requireArguments().getString("BankRecordID");
		documentType = ((Fragment)context).requireArguments().getString("DocumentType");
		actionsHandler = new SbpPaymentActionsHandler(context, bankData);

		if (bundle != null && bundle.containsKey("Document")) {
			document = bundle.getParcelable("Document");
		}

		if (bundle != null && bundle.containsKey("StatementDoc")) {
			statementDoc = bundle.getParcelable("StatementDoc");
		}

	}

	@Override
	public void onLoadDocumentDone(BaseDocument doc) {
		// The flags are set before the linked request is considered so that onRequestDone sees the
		// document as done. loadStatementDocument may mark the linked request done at once when
		// there is no reference, and the onRequestDone call below then treats that as final.
		document = (SbpPayment) doc;

		formState.setDocumentLoaded(true);
		formState.setDocumentRequestDone(true);

		if (!formState.isStatementDocumentLoaded() && isNeedStatementDoc()) {
			loadStatementDocument();
		}
		onRequestDone();
	}

	@Override
	public void onLoadDocumentFailed(Bundle bundle) {
		// For a type that needs no linked record, this makes isDataReady false and
		// isAllRequestsDone true, so onRequestDone shows the error warning. For SystemFastPayBack
		// with no record held, the statement request must also have ended first.
		formState.setDocumentLoaded(false);
		formState.setDocumentRequestDone(true);
		onRequestDone();
	}

	@Override
	public void onRequestDone(Bundle bundle, Object returnValue) {
		// Only data type 178, the linked-operation worker, is handled here; results of other types
		// are ignored.
		int workerDataType = bundle.getInt("WORKER_DATA_TYPE");

		if (workerDataType == 178) {

			try {
				// Takes the first SbpOperation in the returned list. A non-list result, or a list
				// without one, leaves statementDoc as it was, and any exception during the scan is
				// swallowed so the flags below are still set.
				if (returnValue instanceof List<?>) {
					for (Object rec : ((List<?>) returnValue)) {
						if (rec instanceof SbpOperation) {
							statementDoc = (SbpOperation) rec;
							break;
						}
					}
				}
			} catch (Exception ignored) { }

			// Loaded reflects whether a record is now held, and the request is marked done in
			// either case, so onRequestDone either draws or shows the error.
			formState.setStatementDocumentLoaded(statementDoc != null);
			formState.setStatementDocumentRequestDone(true);
			onRequestDone();
		}
	}

	@Override
	public void onRequestFailed(Bundle bundle, String errorText, String errorCode) {
		int workerDataType = bundle.getInt("WORKER_DATA_TYPE");

		// A failed linked request is marked done so onRequestDone can reach its error branch. The
		// toast below is shown for a failure of any data type while the fragment has a context.
		if (workerDataType == 178) {
			formState.setStatementDocumentLoaded(false);
			formState.setStatementDocumentRequestDone(true);
			onRequestDone();
		}

		Fragment fragment = (Fragment) context;
		if (fragment.getContext() != null) {
			DialogHelper.showToast(fragment.getContext(), errorText);
		}

	}

	@Override
	public void saveState(Bundle outState) {
		// Writes the same keys that init reads back.
		if (document != null) {
			outState.putParcelable("Document", document);
		}
		if (statementDoc != null) {
			outState.putParcelable("StatementDoc", statementDoc);
		}
		outState.putParcelable("FormState", formState);
	}

	@Override
	public void setContext(ReceiverRegistry context) {
		this.context = context;
	}

	private void onRequestDone() {
		// Builds a new binder on the data view each time the data is ready, and routes its clicks
		// through doRequestDoneAction. It then shows the linked record, which is null for types
		// that need none, and hides the progress.
		if (isDataReady()) {
			actionsHandler.setDocument(document);
			viewDrawer = new DocumentPreviewBinder(
					(ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data), document);
			viewDrawer.setActions(actionsHandler.getActionsList());
			viewDrawer.clickListener = this::doRequestDoneAction;
			viewDrawer.showDocument(statementDoc);
			hideProgress();
		} else {
			// When the data is not ready but nothing is still pending, the failure is final: the
			// progress is hidden and the warning's callback dismisses the form dialog. While a
			// request is pending, nothing happens and the progress stays up.
			if (isAllRequestsDone()) {
				hideProgress();
				String errMsg = LocalizationUtils.getLocalizedString(
						((Fragment) context).getContext(), StringIds.errorLoadingFormData);
				DialogFragment dialog = (DialogFragment) context;
				DialogHelper.showWarningWithListener(
						(AppCompatActivity) dialog.getActivity(), errMsg,
						bundle -> dismissDialog(dialog, bundle));
			}
		}
	}

	/**
	 * Parcelable holder of the four request flags; the accessors are synchronized, so a flag
	 * written on one thread is seen on another.
	 */
	public static class FormState implements Parcelable {

		private boolean isDocumentLoaded = false;
		private boolean isDocumentRequestDone = false;
		private boolean isStatementDocumentLoaded = false;
		private boolean isStatementDocumentRequestDone = false;

		public FormState() {
		}

		/**
		 * Reads one byte per flag in the same order writeToParcel writes them; changing either
		 * order alone would mix up restored flags.
		 */
		private FormState(Parcel in) {
			isDocumentLoaded = in.readByte() != 0;
			isDocumentRequestDone = in.readByte() != 0;
			isStatementDocumentLoaded = in.readByte() != 0;
			isStatementDocumentRequestDone = in.readByte() != 0;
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

		public synchronized boolean isDocumentLoaded() {
			return isDocumentLoaded;
		}

		public synchronized boolean isDocumentRequestDone() {
			return isDocumentRequestDone;
		}

		public synchronized boolean isStatementDocumentLoaded() {
			return isStatementDocumentLoaded;
		}

		public synchronized boolean isStatementDocumentRequestDone() {
			return isStatementDocumentRequestDone;
		}

		public synchronized void setDocumentLoaded(boolean documentLoaded) {
			isDocumentLoaded = documentLoaded;
		}

		public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
			isDocumentRequestDone = documentRequestDone;
		}

		public synchronized void setStatementDocumentLoaded(boolean statementDocumentLoaded) {
			isStatementDocumentLoaded = statementDocumentLoaded;
		}

		public synchronized void setStatementDocumentRequestDone(boolean statementDocumentRequestDone) {
			isStatementDocumentRequestDone = statementDocumentRequestDone;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
			dest.writeByte((byte) (isStatementDocumentLoaded ? 1 : 0));
			dest.writeByte((byte) (isStatementDocumentRequestDone ? 1 : 0));
		}
	}

	/**
	 * Static forwarders that let other code run the private handlers on a given controller.
	 */
	public static void runRequestDoneAction(SbpPaymentViewFormController controller, DocumentAction action) {
		controller.doRequestDoneAction(action);
	}

	public static void runProgressCancel(SbpPaymentViewFormController controller, Bundle bundle) {
		controller.cancelProgress(bundle);
	}

	/**
	 * See {@link #dismissDialog(DialogFragment, Bundle)}.
	 */
	static void runDismissDialog(DialogFragment fragment, Bundle bundle) {
		dismissDialog(fragment, bundle);
	}
}
