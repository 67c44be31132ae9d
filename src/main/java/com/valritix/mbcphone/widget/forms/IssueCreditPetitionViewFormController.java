/*
 * Controls the read-only preview of a credit petition inside a Fragment host, which is also cast
 * to DialogFragment. Expected order is setContext, then init, then draw. When the document is not
 * loaded, draw shows a cancellable progress dialog and starts a worker. onLoadDocumentDone or
 * onLoadDocumentFailed then updates FormState, and onRequestDone either renders the preview
 * through DocumentPreviewBinder or dismisses the dialog. An attachment download marks the fragment
 * view with the task tag and this presenter, and onFileDownloaded, onFileDownloadFailed or a
 * progress cancel clear those marks again.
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
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.IssueCreditPetitionViewHolder;

import callbacks.PreviewHolder;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.FileDownloadListener;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;

public class IssueCreditPetitionViewFormController implements IDocumentFormController,
        ScreenComponent, FileDownloadListener, IExportPresenter {
    /**
     * The host screen, cast to Fragment for its view and arguments and to DialogFragment for
     * dismissal.
     */
    private ReceiverRegistry context;
    private DocumentPreviewBinder viewDrawer;
    /**
     * Survives recreation through saveState and init.
     */
    private FormState formState;
    private BankDataIndex bankData;
    private IssueCreditPetition document;
    private String bankRecordId;
    private String documentType;
    /**
     * True from onDownloadClick until cancelDownloadAttachment, and it decides whether cancelling
     * the progress dialog also cancels the download.
     */
    private boolean isDownloadAttachmentFired;
    private DocumentActionsHandler actionsHandler;
    /**
     * Time of the last accepted action click in elapsedRealtime milliseconds, used to drop repeat
     * clicks.
     */
    private long actionsLastClickTime = 0L;

    @Override
    public void close() {

    }

    /**
     * Метод отменяет запуск задачи загрузки файла в приложение.
     * При этом выставляет тег представления и тег <b>PresenterObjectTag</b> = null.
     * Используется когда загрузка файла прекращается по каким-либо причинам.
     */
    private void cancelDownloadAttachment(){
        isDownloadAttachmentFired = false;
        // Clears both view tags that onDownloadClick set.
        Fragment fragment = (Fragment) context;
        if (fragment.getView() != null){
            fragment.getView().setTag(null);
            fragment.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Skipped when the fragment is no longer attached to an activity.
     */
    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.hideProgress(activity);
    }

    /**
     * Drops a click that comes less than 1000 ms after the last accepted one. For example, with
     * the last click at 5000, a click at 5600 is ignored, and a click at 6000 gives a difference
     * of 1000 and runs.
     */
    private void invokeRequestDone(DocumentAction action) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(action.action);
    }

    /**
     * Only a running attachment download is cancelled here, and cancelling while the document
     * loads does nothing in this method.
     */
    private void invokeProgressCancel(Bundle result) {
        if (isDownloadAttachmentFired){
            // Прерывание загрузки вложения
            // Отменяем задачу
            cancelDownloadAttachment();
        }
    }

    /**
     * When the document is not loaded, this only starts loading, and the first render happens in
     * onRequestDone. Otherwise it rebinds the existing binder to the current document and its
     * actions.
     */
    @Override
    public void draw() {
        if (!formState.isDocumentLoaded()) {
            prepareData();
            return;
        }
        actionsHandler.setDocument(document);
        viewDrawer.document = document;
        viewDrawer.setActions(actionsHandler.getActionsList());
        PreviewHolder holder = viewDrawer.showDocument(null);
        if (holder instanceof IssueCreditPetitionViewHolder) {
            ((IssueCreditPetitionViewHolder) holder).setListener(this);
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    /**
     * bankRecordId and documentType come from the fragment arguments, which must exist because
     * requireArguments throws otherwise. A saved document is restored only when one was stored.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        bankRecordId = ((Fragment)context).requireArguments().getString("BankRecordID");
        documentType = ((Fragment)context).requireArguments().getString("DocumentType");
        actionsHandler = new CreditPetitionActionsHandler(context, bankData);

        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {

            Bundle bundle = savedInstanceState;
            document = bundle.getParcelable("Document");
        }
    }

    private void loadDocument() {
        String tag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker."));

        // The capacity of 3 matches the three keys: the two put here and DocumentType added below.
        Bundle params = new Bundle(3);
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("BankRecordID", bankRecordId);

        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentType", documentType)
                .startTask(context, tag,
                        bankData, 166, params);
    }

    /**
     * Shows the cancellable progress dialog before starting the load.
     */
    private void prepareData() {

        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Метод выводит на экран процессбар.
     * В обратном вызове на клик, локально отменяем активную асинхронную задачу.
     * Проверяем поле: является ли задача загрузки файла активной/запущенной.
     * Если true, то отменяем задачу
     */
    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        // Cancelling the dialog calls invokeProgressCancel.
        DialogHelper.showProgressDialog(activity,
                LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess),
                true, false, this::invokeProgressCancel);
    }

    /**
     * Marks the request done and the document loaded, then renders it.
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        this.document = (IssueCreditPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Marks the request done with no document, so onRequestDone dismisses the dialog.
     */
    @Override
    public void onLoadDocumentFailed(Bundle result) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        // Запрос по поступлению данных документа завершился ошибкой
        onRequestDone();
    }

    /**
     * Needs the fragment view, because the binder is built on its data container.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);

            Fragment fragment = (Fragment) context;
            ViewGroup dataContainer = fragment.getView().findViewById(ResourceIds.data);
            viewDrawer = new DocumentPreviewBinder(dataContainer, document);

            viewDrawer.setActions(actionsHandler.getActionsList());
            // Action clicks go through the 1000 ms repeat-click check.
            viewDrawer.clickListener = this::invokeRequestDone;
            PreviewHolder holder = viewDrawer.showDocument(null);
            if (holder instanceof IssueCreditPetitionViewHolder) {
                ((IssueCreditPetitionViewHolder) holder).setListener(this);
            }

            hideProgress();
        }
        else{
            hideProgress();
            ((DialogFragment)context).dismiss();
        }
        // В любом случае убираем процессбар
    }

    /**
     * Does nothing without a fragment view. Otherwise it shows progress, sets the download flag
     * and starts the attachment task.
     */
    @Override
    public void onDownloadClick(String bankRecordID, String name){
        Fragment fragment = (Fragment) context;
        if (fragment.getView() == null){
            return;
        }
        // Инициализируем запрос на получение бинарных данных вложения
        showProgressWithCancel();
        // Проставляем режим загрузки вложения
        isDownloadAttachmentFired = true;

        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD",
                "DocumentType", "CreditApplication");

        // Параметры, по которым сервис выгрузит вложение

        params.putString("DOCUMENT_ID", document.getStringValueByName(
                "BankRecordID"));
        params.putString("BankRecordID", bankRecordID);
        params.putString("Name", name);

        String tag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

        // The view tags mark the running task and its presenter until cancelDownloadAttachment
        // clears them.
        fragment.getView().setTag(tag); // Ид операции
        fragment.getView().setTag(ResourceIds.
                PresenterObjectTag, this); // Ид слушателя

        MBSClient.getAppContext()
                .getMainDataManager()
                .startTask(context, tag,
                        bankData, 95, params);
    }

    @Override
    public void onFileDownloadFailed() {
        // Ошибка загрузки вложения, отменяем загрузку в любом случае
        hideProgress();
        cancelDownloadAttachment();
    }

    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {

    }

    /**
     * Clears the progress and the download state, then opens the file in another app only while
     * the fragment still has a context. The local context shadows the field.
     */
    @Override
    public void onFileDownloaded(File file) {
        // Убираем состояние загрузки файла
        // Убираем признак операции загрузки файла
        hideProgress();
        cancelDownloadAttachment();
        Context context = ((Fragment) this.context).getContext();
        if (context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
        }
    }

    /**
     * The document is saved only once loaded, while FormState is always saved so that init can
     * read it back.
     */
    @Override
    public void saveState(Bundle outState) {
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    /**
     * Entry points of CreditPetitionListenerAdapter to the form's private handlers.
     */
    static void invokeRequestDone(IssueCreditPetitionViewFormController controller, DocumentAction action) {
        controller.invokeRequestDone(action);
    }

    static void invokeProgressCancel(IssueCreditPetitionViewFormController controller, Bundle result) {
        controller.invokeProgressCancel(result);
    }

    /**
     * Holds the two load flags and parcels them as two bytes in a fixed order.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
        }

        /**
         * Reads the bytes in the same order writeToParcel writes them, with nonzero meaning true.
         */
        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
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
         * Each accessor is synchronized on the FormState instance.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
        }
    }
}
