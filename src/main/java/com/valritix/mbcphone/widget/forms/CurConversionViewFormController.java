/*
 * Shows a loaded currency conversion document read-only inside a dialog fragment. setContext must
 * run before init, which uses the context to read BankRecordID and to build the actions handler.
 * draw either starts a load, with a progress dialog and a data worker, or redraws an already
 * loaded document. onLoadDocumentDone and onLoadDocumentFailed record the outcome in FormState and
 * call onRequestDone(). On success it binds the preview with its actions, and on failure it
 * dismisses the dialog. Action clicks arrive through the static handlers and are rate-limited
 * before reaching the actions handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CurConversionViewFormController implements IDocumentFormController, ScreenComponent {

    /**
     * The elapsed-realtime time in ms of the last accepted action click. It starts at 0, so the
     * first click passes.
     */
    private long actionsLastClickTime = 0;

    private CurConversion document;
    private BankDataIndex bankData;
    private DocumentPreviewBinder viewDrawer;
    private CurConversionActionsHandler actionsHandler;

    private FormState formState;
    private String bankRecordId;

    private ReceiverRegistry context;

    /**
     * Parcelable, so that the loaded flag survives recreation through saveState and init. The
     * accessors synchronize on the FormState instance.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded = false;

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        private FormState(Parcel in) {
            // One byte is read, and any nonzero value means loaded. This must match the single
            // byte written by writeToParcel.
            isDocumentLoaded = in.readByte() != 0;
        }

        public FormState() {}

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }
    }

    public static void handleProgressCancel(CurConversionViewFormController controller, Bundle args) {
        controller.onProgressCancel(args);
    }

    public static void handleActionClick(CurConversionViewFormController controller, DocumentAction action) {
        controller.onRequestDone(action);
    }

    private void prepareData() {
        showProgress();

        // Progress is always shown, and the worker is started only when no document has been
        // loaded yet.
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void loadDocument() {
        // The key joins the worker class name, the customer record id and the document record id.
        // For example, customer "C1" with record "R9" gives "...CurConversionGetDataWorker.C1.R9",
        // so each document and customer pair gets its own key.
        String threadKey = "com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker." + AccountUtils.getCustomerBankRecordId() +
                "." + bankRecordId;

        Bundle threadArgs = new Bundle();
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(threadArgs, "BankRecordID", bankRecordId)
                .startWorker(context, threadKey, bankData, 146, threadArgs);
    }

    private void showProgress() {
        String progressMsg = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dataLoadingInProcess);
        // Cancelling the dialog goes to a CurConversionViewListener built on this controller.
        DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) context).getActivity(), progressMsg, true, false,
                new CurConversionViewListener(this));
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment) context).getActivity());
    }

    private void onRequestDone(DocumentAction receivedAction) {

        // Clicks less than 1000 ms after the last accepted one are ignored. For example, clicks at
        // 5000, 5600 and 6100 ms accept the first and third, since only accepted clicks update the
        // timestamp.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(receivedAction.action);
    }

    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            // The document is given to the handler before getActionsList, so the actions match
            // this document.
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = new CurConversionViewListener(this);
            viewDrawer.showDocument(null);
            hideProgress();
        } else {
            // On failure the dialog fragment closes, so the context must be a DialogFragment.
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    @Override
    public void init(Bundle savedState) {
        // A restored FormState keeps the loaded flag, so a recreated form does not load the
        // document again.
        formState = savedState != null ? savedState.getParcelable("FormState") : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        actionsHandler = new CurConversionActionsHandler(context, bankData);

        if (savedState != null && savedState.containsKey("Document")) {
            document = savedState.getParcelable("Document");
        }
    }

    @Override
    public void setContext(ReceiverRegistry threadsOwner) {
        context = threadsOwner;
    }

    @Override
    public void close() {}

    private void onProgressCancel(Bundle args) {
        ((DialogFragment) context).dismiss();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument extObj) {
        document = (CurConversion) extObj;
        formState.setDocumentLoaded(true);
        onRequestDone();

    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle bundle) {
        // The document is saved only when present, while FormState is always saved.
        if (document != null ) {
            bundle.putParcelable("Document", document);
        }
        bundle.putParcelable("FormState", formState);
    }

    @Override
    public void draw() {

        // An unloaded form starts loading. A loaded one updates the existing preview binder
        // instead of creating a new one.
        if (!formState.isDocumentLoaded()) {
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

    /**
     * See {@link #handleActionClick(CurConversionViewFormController, DocumentAction)}.
     */
    public static void handleRequestDone(CurConversionViewFormController controller, DocumentAction action) {
        handleActionClick(controller, action);
    }

    /**
     * See {@link #handleProgressCancel(CurConversionViewFormController, Bundle)}.
     */
    public static void dismissProgress(CurConversionViewFormController controller, Bundle args) {
        handleProgressCancel(controller, args);
    }
}
