/*
 * Shows a single payment order read-only, loading it in the background when it is not yet
 * available. init restores the document and a FormState from the saved Bundle, and saveState
 * writes them back. draw refreshes the binder when FormState marks the document loaded; otherwise
 * it shows a progress dialog and submits a worker. The worker's result arrives in
 * onLoadDocumentDone or onLoadDocumentFailed, where a null viewDrawer marks a first load: the
 * flags are set and onRequestDone builds the DocumentPreviewBinder. setContext must run before
 * init, because the code casts the context to Fragment throughout.
 */
package com.valritix.mbcphone.widget.forms;

import static com.valritix.mbcphone.toolset.LocalizationUtils.getLocalizedString;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.CommonCalls;

import app.callbacks.ReceiverRegistry;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class PaymentViewFormController implements IDocumentFormController,ScreenComponent {
    /**
     * Host screen. It is cast to Fragment for arguments, views and dialogs, and to DialogFragment
     * in handleProgressDismiss, so it must be both for those paths to work.
     */
    private ReceiverRegistry context;

    /**
     * Flags that survive recreation through saveState and init; isDocumentLoaded alone decides
     * whether draw renders or loads.
     */
    private FormState formState;

    /**
     * Stays null until the first successful load reaches onRequestDone, and the load callbacks use
     * that null to tell a first load from a refresh.
     */
    private DocumentPreviewBinder viewDrawer;
    private PaymentOrderActionsHandler actionsHandler;
    private BankDataIndex bankData;
    private PaymentOrder document;
    private String bankRecordId;

    /**
     * Uptime in milliseconds of the last accepted action click; starting at 0, the first click
     * passes once the device has been up more than one second.
     */
    private long actionsLastClickTime = 0;

    public PaymentViewFormController() {
    }

    @Override
    public void init(Bundle extras) {
        if (extras != null) {
            formState = (FormState) extras.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // The record id comes from the fragment arguments, not the extras, so it is present on a
        // fresh start as well; it keys the worker request id and its payload.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");

        if (extras != null && extras.containsKey("Document"))
            document = extras.getParcelable("Document");

        // An existing handler is kept if init runs again on this instance, so its document is not
        // lost.
        actionsHandler = actionsHandler == null ? new PaymentOrderActionsHandler(context, bankData) : actionsHandler;
    }

    @Override
    public void saveState(Bundle outState) {
        // The document is written only once loaded, while FormState is always written so init can
        // restore both flags.
        if (document != null)
            outState.putParcelable("Document", document);
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void close() {
    }


    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void draw() {
        if (isDataReady())
        {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
        else
            prepareData();
    }

    private void prepareData() {
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void loadDocument() {
        // Combines the worker name, user id and record id, so each user and record pair gets its
        // own request id.
        String requestId = "com.valritix.mbcphone.threads.worker.PaymentGetDataWorker." + AccountUtils.getUserId() + "." + bankRecordId;
        Bundle payload = new Bundle();
        // Puts the record id into the payload under "BankRecordID" and submits the worker with
        // this context, request id and bank data.
        CommonCalls.putAndGetDataManager(payload, "BankRecordID", bankRecordId).submitWorker(context, requestId, bankData, 81, payload);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument) {
        // The loaded document must be a PaymentOrder or this cast throws.
        document = (PaymentOrder)baseDocument;
        // First load: set both flags and let onRequestDone build the view and hide progress. Later
        // loads only refresh the existing binder and close the dialog here.
        if (viewDrawer == null)
        {
            formState.setDocumentLoaded(true);
            formState.setDocumentRequestDone(true);
            onRequestDone();
        }
        else
        {
            hideProgress();
            actionsHandler.setDocument(baseDocument);
            viewDrawer.document = baseDocument;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        if (viewDrawer == null)
        {
            // Marks the request finished but not loaded, so onRequestDone builds nothing because
            // isDataReady is false.
            formState.setDocumentLoaded(false);
            formState.setDocumentRequestDone(true);
            onRequestDone();
        }
        else
        {
            hideProgress();
        }
    }

    private void onRequestDone() {
        if (isDataReady()) {
            actionsHandler.setDocument(document);
            // The binder draws into the view with id ResourceIds.data, so the fragment's view must
            // already exist.
            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment)context).getView().findViewById(ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = new PaymentViewResultListener(this);
            viewDrawer.showDocument(null);
            // Progress is hidden only after the form has been drawn.
            hideProgress();
        }
    }

    private void showProgress() {
        String message = getLocalizedString(((Fragment) context).getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) context).getActivity(), message, true, false, new PaymentViewResultListener(this));
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    /**
     * Two flags with accessors synchronized on the instance, so reads and writes of each flag are
     * serialized against one another.
     */
    public static class FormState implements android.os.Parcelable {
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public FormState() {
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            // Each flag takes one byte, 1 or 0, in the order the private constructor reads them
            // back.
            out.writeByte(new Integer(isDocumentLoaded ? 1 : 0).byteValue());
            out.writeByte(new Integer(isDocumentRequestDone ? 1 : 0).byteValue());
        }

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        private FormState(Parcel in) {
            // Any nonzero byte reads as true, and the read order must match writeToParcel.
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }
    }

    /**
     * Forwards the DocumentAction's action to the actions handler, dropping clicks within one
     * second of the last accepted one. For example, clicks at 5000 ms, 5600 ms and 6100 ms: the
     * second is dropped (600 < 1000) and the third is accepted (1100). Only accepted clicks update
     * the timestamp, so dropped clicks do not extend the window.
     */
    public static void handleRequestDone(PaymentViewFormController that, DocumentAction context) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - that.actionsLastClickTime < 1000) {
            return;
        }
        that.actionsLastClickTime = SystemClock.elapsedRealtime();
        that.actionsHandler.doAction(context.action);
    }

    /**
     * Dismisses the host as a DialogFragment; the payload is not used.
     */
    public static void handleProgressDismiss(PaymentViewFormController that, Bundle payload) {
        ((DialogFragment)that.context).dismiss();
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }
}
