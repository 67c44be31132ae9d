/*
 * Shows a saved corporate card petition read-only inside a dialog fragment. When the document is
 * not loaded yet, it starts a background worker and keeps a progress dialog up until a result
 * arrives. The host set through setContext is cast to Fragment and DialogFragment, so it must be
 * set before init, draw or any callback. onLoadDocumentDone and onLoadDocumentFailed record the
 * outcome in formState and then call onRequestDone, which either renders the document with its
 * actions or closes the dialog. Taps on document actions pass a one-second throttle before
 * reaching actionsHandler.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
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
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class CorpCardPetitionViewFormController implements IDocumentFormController, ScreenComponent {
    /**
     * Host of the form, cast to Fragment for context, arguments and views, and to DialogFragment
     * for dismissing.
     */
    private ReceiverRegistry context;
    private String documentType;
    private CorpCardPetition document;
    private String bankRecordId;
    private BankDataIndex bankData;
    /**
     * Survives recreation through saveState/init, so a document loaded before a rotation is not
     * requested again.
     */
    private FormState formState;
    private CorpCardPetitionActionsHandler actionsHandler;
    /**
     * Created only in onRequestDone after a successful load and reused by later redraws in draw().
     */
    private DocumentPreviewBinder viewDrawer;

    // запоминаем последние обработки нажатий на действия в документе что бы отсечь спам
    private long actionsLastClickTime = 0;

    /**
     * Состояние формы - в каком состоянии находятся её данные
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        /**
         * Reads the two flags in the same order writeToParcel writes them; reordering either side
         * swaps the flags after restore.
         */
        private FormState(Parcel parcel) {
            isDocumentLoaded = parcel.readByte() != 0;
            isDocumentRequestDone = parcel.readByte() != 0;
        }

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The accessors are synchronized so the flags can be read and written from different
         * threads without stale values.
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded) {
            this.isDocumentLoaded = isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone) {
            this.isDocumentRequestDone = isDocumentRequestDone;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    public CorpCardPetitionViewFormController() {

    }

    /**
     * Отображение диалога ожидания загрузки данных
     */
    private void showProgress() {
        Context ctx = ((Fragment) context).getContext();
        String message = LocalizationUtils.getLocalizedString(ctx, StringIds.dataLoadingInProcess);
        // Cancelling the progress dialog invokes dismissDialog, which closes the whole form rather
        // than just the spinner.
        DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) context).getActivity(), message,
                true, false, this::dismissDialog);
    }

    /**
     * Скрытие диалога ожидания загрузки данных
     */
    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        DialogHelper.hideProgress(activity);
    }

    private void loadDocument() {
        // The name joins document type, current user and record id, so loads of different
        // documents or users get distinct workers.
        String workerName = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker."
                + documentType + "." + AccountUtils.getCurrentUserId() + "." + bankRecordId;
        Bundle workerParams = new Bundle();
        workerParams.putString("BankRecordID", bankRecordId);
        // The worker receives both BankRecordID and DocumentType in its parameter bundle.
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(workerParams, "DocumentType", documentType)
                .submitWorker(context, workerName, bankData, 148, workerParams);
    }

    private void prepareData() {
        showProgress();
        // грузим документ, если он не загружен
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Вызывается по окончанию загрузки данных с сервера - как успешной так и завершившейся неудачей
     */
    private void onRequestDone() {
        // если загрузка завершилась статусом что данные загружены/перезагружены
        if (formState.isDocumentLoaded()) {
            // документ загружен и его надо показать
            actionsHandler.setDocument(document);
            // The document is rendered into the data container of the host fragment's view, so the
            // view must already exist when the load finishes.
            View docView = ((Fragment) context).getView().findViewById(ResourceIds.data);
            viewDrawer = new DocumentPreviewBinder((ViewGroup) docView, document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            // Action taps from the rendered document go through handleRequestDone and its click
            // throttle.
            viewDrawer.clickListener = this::handleRequestDone;
            viewDrawer.showDocument(null);
            // The progress dialog is hidden only after the document view and its actions are in
            // place.
            hideProgress();
        } else {
            // ошибка загрузки документа
            hideProgress();
            ((DialogFragment) context).dismiss();
        }
    }

    @Override
    public void init(Bundle bundle) {
        // A fresh FormState is used only on a first start; a restored bundle supplies the saved
        // flags.
        formState = bundle != null ? (FormState) bundle.getParcelable("FormState") : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Record id and document type come from the fragment arguments and are used by
        // loadDocument to name and parameterise the worker.
        bankRecordId = ((Fragment) context).getArguments().getString("BankRecordID");
        documentType = ((Fragment) context).getArguments().getString("DocumentType");

        actionsHandler = new CorpCardPetitionActionsHandler(context, bankData);

        // A document saved by saveState is restored only when present, since saveState skips it
        // while it is still null.
        if (bundle != null && bundle.containsKey("Document")) {
            document = bundle.getParcelable("Document");
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Before a load completes the document is null, so only the form state is saved.
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The cast requires the loaded document to be a CorpCardPetition.
        this.document = (CorpCardPetition) document;
        // Setting isDocumentLoaded before onRequestDone makes it take the rendering branch.
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle params) {
        // A failed load leaves isDocumentLoaded false, so onRequestDone hides the progress dialog
        // and dismisses the form.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Отсечение дублирования обработки операций в документе.
     * @param action действие в документе
     */
    void handleRequestDone(DocumentAction action) {
        // Taps within 1000 ms of the last accepted one are dropped; with an accepted tap at 5000
        // ms, a tap at 5600 is ignored and one at 6100 runs.
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) {
            return;
        }
        // The timestamp moves only on accepted taps, so ignored taps do not extend the blocking
        // window.
        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.action);
    }

    void dismissDialog(Bundle params) {
        // Also used as the progress dialog's cancel callback, so the params argument is not read.
        DialogFragment dialog = (DialogFragment) context;
        dialog.dismiss();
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
        // Until a load succeeds every draw requests the data again; after that it only re-renders
        // the held document.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            // перерисовываем данные документа
            actionsHandler.setDocument(document);
            // The drawer and the actions handler are refreshed with the current document before
            // the action list is rebuilt and shown.
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
    }
}
