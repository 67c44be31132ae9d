/*
 * Controls a read-only view of one reference petition inside a dialog fragment. It loads the
 * document by bank record ID through a background worker, then binds it to a preview together with
 * the actions available for it. The context given to setContext is cast to Fragment and
 * DialogFragment, so it must be the hosting dialog fragment. FormState records whether loading
 * succeeded and is saved with the document, so a recreated screen can skip the request. Attachment
 * downloads set tags on the fragment view and a flag, which the progress cancel and both download
 * outcomes clear.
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
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.ReferencePetitionViewHolder;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.listeners.ActionClickListener;
import app.listeners.DocumentPreviewBinder;
import app.listeners.DownloadClickListener;
import app.listeners.ScreenComponent;

import java.io.File;

public class ReferencePetitionViewFormController implements IDocumentFormController,
        ScreenComponent, ActionClickListener, DownloadClickListener, IExportPresenter {

    /**
     * Host that receives worker results; the same object is also used as the Fragment and the
     * DialogFragment.
     */
    private ReceiverRegistry context;

    private ReferencePetition document;
    private DocumentPreviewBinder viewDrawer;

    private String bankRecordId;
    private BankDataIndex bankData;

    private ReferencePetitionActionsHandler actionsHandler;

    /**
     * Created or restored in init, so it must run before draw.
     */
    private FormState formState;

    /**
     * True while an attachment download runs, so cancelling the progress dialog knows whether to
     * clear the download tags.
     */
    private boolean isDownloadAttachmentFired;

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // The fragment arguments must exist and carry "BankRecordID", which is used for every load
        // request.
        Bundle arguments = ((Fragment)this.context).requireArguments();
        this.bankRecordId = arguments.getString("BankRecordID");

        actionsHandler = new ReferencePetitionActionsHandler(this.context, bankData);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Document"))
                document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        if (document != null) {
            bundle.putParcelable("Document", document);
        }

        bundle.putParcelable("FormState", formState);
    }

    @Override
    public void close() {

    }

    /**
     * Handles the end of a load. On success, creates a new preview binder over the data container,
     * shows the document and sets this controller as listener. On failure, hides progress and
     * dismisses the dialog, so a failed load closes the screen.
     */
    private void onRequestDone() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);

            ViewGroup parentView = ((Fragment) this.context).getView().findViewById(ResourceIds.data);
            viewDrawer = new DocumentPreviewBinder(parentView, document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = this;

            LayoutViews layoutViews = viewDrawer.showDocument(null);
            if (layoutViews instanceof ReferencePetitionViewHolder) {
                ((ReferencePetitionViewHolder)layoutViews).setListener(this);
            }

            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment)this.context).dismiss();
        }
    }

    private void hideProgress() {
        AppCompatActivity parentActivity = ((AppCompatActivity)((Fragment) this.context).getActivity());
        if (parentActivity == null)
            return;
        DialogHelper.hideProgress(parentActivity);
    }

    private void showProgressWithCancel() {
        AppCompatActivity parentActivity = ((AppCompatActivity)((Fragment) this.context).getActivity());
        if (parentActivity == null)
            return;
        String message = LocalizationUtils.getLocalizedString(parentActivity, StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(parentActivity, message, true, false, this::onProgressCancel);
    }

    /**
     * When loaded, rebinds the current document and a fresh action list on the existing binder.
     * Otherwise it shows progress and starts loading.
     */
    @Override
    public void draw() {
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);

            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());

            LayoutViews layoutViews = viewDrawer.showDocument(null);
            if (layoutViews instanceof ReferencePetitionViewHolder) {
                ((ReferencePetitionViewHolder)layoutViews).setListener(this);
            }
        } else {
            prepareData();
        }
    }

    private void prepareData() {
        showProgressWithCancel();

        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    private void loadDocument() {
        String requestName = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker."));

        Bundle params = new Bundle();

        // Puts the record ID into the worker params. Results return through onLoadDocumentDone or
        // onLoadDocumentFailed.
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "BankRecordID", bankRecordId)
                .startWorker(this.context, requestName, bankData, 191, params);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument loadedDocument) {
        document = (ReferencePetition) loadedDocument;
        formState.setDocumentLoaded(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle errorParams) {
        formState.setDocumentLoaded(false);

        onRequestDone();
    }

    /**
     * Time of the last accepted action click, in elapsedRealtime milliseconds.
     */
    private long actionsLastClickTime = 0;

    /**
     * Обработка нажатия на кнопку действия с документом.
     * @param action действие, по которому был произведен клик
     */
    @Override
    public void onActionClick(DocumentAction action) {
        // Clicks within 1000 ms of the last accepted one are dropped. For clicks at 5000, 5600 and
        // 6100 ms, the first and third run.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000)
            return;

        actionsLastClickTime = SystemClock.elapsedRealtime();

        actionsHandler.doAction(action.action);
    }

    /**
     * Вызов скачивания файла вложения.
     * @param attachmentBankRecordId BankRecordID вложения, которое необходимо скачать
     * @param attachmentName Имя вложения
     */
    @Override
    public void onDownloadClick(String attachmentBankRecordId, String attachmentName) {
        Fragment fragment = (Fragment)this.context;
        // Without a view there is nowhere to tag the request, so no download starts and no
        // progress shows.
        if (fragment.getView() == null)
            return;

        showProgressWithCancel();

        this.isDownloadAttachmentFired = true;

        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD", "DocumentType", "ReferenceRequest");
        params.putString("DOCUMENT_ID", document.getBankRecordID());
        params.putString("BankRecordID", attachmentBankRecordId);
        BankDataIndex attachmentBankData = androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "Name", attachmentName).bankData;

        String requestName = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));

        // The request name and this controller are stored as view tags, and
        // cancelDownloadAttachment removes both.
        fragment.getView().setTag(requestName);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, requestName, attachmentBankData,
                95, params);
    }

    /**
     * Срабатывание ошибки при скачивании файла.
     */
    @Override
    public void onFileDownloadFailed() {
        // Failure and success end the download state the same way; only success then opens the
        // file.
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Файл для просмотра загружен, нужно показать средствами ОС для открытия файлов
     * @param file загруженный файл
     */
    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        cancelDownloadAttachment();

        // The file is opened only while the fragment still has a context.
        Context context = ((Fragment)this.context).getContext();
        if (context != null)
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
    }

    private void cancelDownloadAttachment() {
        this.isDownloadAttachmentFired = false;

        Fragment fragment = (Fragment)this.context;
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Обработка нажатия "Отмена" в диалоге прогресса
     */
    private void onProgressCancel(Bundle params) {
        // Cancel only clears download state. A cancelled document load is not touched here.
        if (this.isDownloadAttachmentFired)
            cancelDownloadAttachment();
    }

    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    /**
     * Parcelable holder of one loaded flag, written as a single byte: 1 when loaded, 0 otherwise.
     * Its accessors are synchronized.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentLoaded;

        public FormState() {
            isDocumentLoaded = false;
        }

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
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
    }

    /**
     * Static route to the progress cancel handler; it clears download state only while a download
     * is running.
     */
    public static void invokeProgressCancel(ReferencePetitionViewFormController controller, Bundle params) {
        controller.onProgressCancel(params);
    }
}
