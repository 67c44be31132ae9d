/*
 * Shows a read-only investment petition inside a dialog fragment. draw starts a background worker
 * that fetches the document by the bank record ID and document type from the fragment arguments.
 * The onLoadDocumentDone or onLoadDocumentFailed callback then either binds the document and its
 * actions into a preview view or closes the dialog. A parcelable FormState records whether the
 * document has loaded, and saveState and init carry it and the document across recreation so a
 * restored form skips the reload. setContext must be called before init, because init casts the
 * context to a Fragment to read its arguments.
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
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class InvestmentPetitionViewFormController implements IDocumentFormController, ScreenComponent {

    /**
     * Set by onLoadDocumentDone or restored from the saved bundle; null until one of these
     * happens.
     */
    private IssueInvestmentPetition document;

    private DocumentActionsHandler actionsHandler;
    private BankDataIndex bankData;
    private FormState formState;
    /**
     * Created in onRequestDone after a successful load; draw reuses it when the state already says
     * the document is loaded.
     */
    private DocumentPreviewBinder viewDrawer;

    /**
     * This class also casts it to Fragment and DialogFragment, so the registry passed in must be a
     * dialog fragment.
     */
    private ReceiverRegistry context;

    /**
     * elapsedRealtime of the last accepted action click, used by invokeRequestDone for a
     * one-second debounce; the initial 0 lets the first click through.
     */
    private long actionsLastClickTime = 0;
    private String bankRecordId;
    private String documentType;

    /**
     * Класс состояния формы
     */
    public static class FormState implements Parcelable {
        /**
         * True only after a successful load; it decides the branch taken by draw and
         * onRequestDone.
         */
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {

            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads the two flags in the same order writeToParcel writes them; changing one order
         * without the other would swap the flags.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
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

    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // A fresh state is used only on first creation; after recreation the state saved under
        // FormState is reused, so a document that has already loaded is not fetched again.
        formState = savedInstanceState != null
                ? savedInstanceState.<FormState>getParcelable("FormState")
                : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Both arguments are needed by loadDocument, which passes them unchanged to the worker
        // bundle.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        documentType = ((Fragment) context).getArguments().getString("DocumentType");

        actionsHandler = new DocumentActionsHandler(context, bankData);

        // The document is restored only if saveState stored one, and that happens only when it was
        // non-null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Document")) {
                document = savedInstanceState.getParcelable("Document");
            }
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        if (document != null) {
            savedInstanceState.putParcelable("Document", document);
        }

        //сохранение состояния формы
        savedInstanceState.putParcelable("FormState", formState);
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void close() {
    }

    /**
     * The progress dialog stays up until onRequestDone hides it after either outcome.
     */
    private void prepareData() {
        showProgress();

        // загрузка документа
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    @Override
    public void draw() {
        // In the not-loaded branch this only shows progress and starts the worker; the preview
        // itself is built later in onRequestDone.
        if (!formState.isDocumentLoaded()) {
            // данные не были загружены для всех.интерфейсов запускаем подготовку данных для интерфейса
            prepareData();
        } else {
            // устанавливаем действия для документа
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
    }

    private void showProgress() {
        String title = LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dataLoadingInProcess);
        // The progress dialog's dismiss callback closes the whole hosting dialog through
        // invokeProgressDismiss, so closing the progress also abandons the form.
        DialogHelper.showProgressDialog(((AppCompatActivity) ((Fragment) context).getActivity()),
                title,
                true,
                false,
                data -> invokeProgressDismiss(data));
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        DialogHelper.hideProgress(activity);
    }

    private void loadDocument() {
        // workerTag builds the worker ID from the worker class prefix. The data type 154 and the
        // two arguments go to the main data manager, and the result comes back through the load
        // callbacks.
        String workerID = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker."));
        Bundle data = new Bundle(2);
        data.putString("BankRecordID", bankRecordId);
        data.putString("DocumentType", documentType);
        MBSClient.getAppContext().getMainDataManager().startWorker(context,
                workerID,
                bankData,
                154,
                data);
    }

    private void onRequestDone() {

        // On success the preview is built in the data container of the fragment view, and clicks
        // are routed through the debounce; on failure there is nothing to show, so the dialog is
        // dismissed.
        if (formState.isDocumentLoaded()) {
            // устанавливаем действия для документа
            actionsHandler.setDocument(document);

            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = action -> invokeRequestDone(action);
            viewDrawer.showDocument(null);

            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    void invokeRequestDone(DocumentAction actionResolved) {
        long currentTime = SystemClock.elapsedRealtime();
        long lastTimeClick = actionsLastClickTime;
        // Example: a click at 5400 ms after one accepted at 5000 ms gives 400 < 1000 and is
        // dropped; a click at 6100 ms is handled and becomes the new reference time.
        if (currentTime - lastTimeClick < 1000L) {
            return;
        }

        actionsLastClickTime = SystemClock.elapsedRealtime();

        // отработка действий
        actionsHandler.doAction(actionResolved.action);

    }

    void invokeProgressDismiss(Bundle data) {
        ((DialogFragment) context).dismiss();
    }

    /**
     * Событие загрузки документа.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The cast requires the loaded document to be an IssueInvestmentPetition; any other
        // BaseDocument subtype throws ClassCastException here.
        document = (IssueInvestmentPetition) doc;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

    /**
     * Событие полученной ошибки при загрузке документа.
     */
    @Override
    public void onLoadDocumentFailed(Bundle data) {
        // Leaving isDocumentLoaded false makes onRequestDone dismiss the dialog instead of
        // drawing.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);

        onRequestDone();
    }

}
