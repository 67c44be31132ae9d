/*
 * Drives a read-only view of one cancellation request shown in a dialog fragment. setContext must
 * come before init, because init casts the context to a Fragment to read its "BankRecordID"
 * argument. The first draw without loaded data shows a progress dialog and starts a background
 * worker for that record. The load callbacks set the two FormState flags and call onRequestDone,
 * which binds the document to a preview binder on success or dismisses the dialog on failure.
 * saveState writes the document and FormState under the same keys that init reads back.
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
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.AppResources;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * The context passed to setContext must be a Fragment, and a DialogFragment for dismissal, because
 * this class casts it to both.
 */
public class CancellationRequestViewFormController implements IDocumentFormController, ScreenComponent {

    private ReceiverRegistry context;
    private BankDataIndex bankData;
    private FormState formState;
    private String bankRecordId;
    private CancellationRequest document;
    private DocumentActionsHandler actionsHandler;
    private DocumentPreviewBinder viewDrawer;
    /**
     * Time of the last accepted action tap, from SystemClock.elapsedRealtime, used to drop taps
     * that come within one second.
     */
    private long actionsLastClickTime = 0;


    /**
     * Two flags: the document arrived, and the request has finished with success or failure. Each
     * is parceled as one byte, read back in the same order it was written.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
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

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }
    }


    /**
     * The data counts as ready only after a successful load, while "all requests done" also
     * becomes true on failure; onRequestDone uses this difference to tell success from failure.
     */
    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }


    /**
     * Restores "FormState" and "Document" saved by saveState when extra is given; otherwise it
     * starts with both flags false and no document.
     */
    @Override
    public void init(Bundle extra) {
        if (extra != null) {
            formState = extra.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        bankRecordId = ((Fragment)context).getArguments().getString("BankRecordID");

        actionsHandler =  new DocumentActionsHandler(context, bankData);

        if (extra != null && extra.containsKey("Document")) {
            document = extra.getParcelable("Document");
        }
    }

    @Override
    public void setContext(ReceiverRegistry receiverRegistry) {
        this.context = receiverRegistry;
    }

    @Override
    public void saveState(Bundle dest) {
        if (document != null) {
            dest.putParcelable("Document", document);
        }
        dest.putParcelable("FormState", formState);
    }

    @Override
    public void draw() {
        // Without data, this starts loading; with data, it rebinds the existing preview binder to
        // the current document and its actions.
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
    public void close() {
    }


    private void prepareData() {
        // The progress dialog appears before the load starts and stays until onRequestDone hides
        // it.
        showProgress();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void showProgress() {
        String message = LocalizationUtils.getLocalizedString(((Fragment)context).getContext(), AppResources.StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity)((Fragment)context).getActivity(), message,
            true, false, new CancellationRequestViewListener(this));
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity)(((Fragment)context).getActivity()));
    }

    private void loadDocument() {
        // Запрос на получение данных документа
        final String callerId = "com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker." + bankRecordId;

        Bundle bundle = new Bundle();
        bundle.putString("BankRecordID", bankRecordId);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, callerId, bankData, 89, bundle);
    }

    /**
     * Общее уведомление о завершении запросов получения данных
     */
    private void onRequestDone() {
        // On success, this builds the preview inside the fragment view's data container and
        // attaches actions and a click listener. On failure, it closes the whole dialog. If
        // neither flag is set, it does nothing.
        if (isDataReady()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder((ViewGroup)((Fragment)context).getView().findViewById(AppResources.ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = new CancellationRequestViewListener(this);
            viewDrawer.showDocument(null);
            hideProgress();
        } else if (isAllRequestsDone()) {
            hideProgress();
            ((DialogFragment)context).dismiss();
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded document must be a CancellationRequest, or the cast throws
        // ClassCastException.
        this.document = (CancellationRequest) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();

    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        // Marks the request finished but not loaded, which makes onRequestDone dismiss the dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Accepts a tap only if at least 1000 ms have passed since the last accepted one; for example,
     * taps at 5000 and 5600 ms run only the first, and a tap at 6100 ms runs again.
     */
    public static void forwardActionClick(CancellationRequestViewFormController controller, DocumentAction action) {
        // ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        controller.actionsHandler.doAction(action.action);
    }

    /**
     * Dismisses the dialog whatever the result bundle holds.
     */
    public static void forwardAlertDialogResult(CancellationRequestViewFormController controller, Bundle data) {
        ((DialogFragment) controller.context).dismiss();
    }
}
