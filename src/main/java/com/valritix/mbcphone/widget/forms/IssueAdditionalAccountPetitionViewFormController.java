/*
 * Shows a saved additional-account petition read-only, loading it in the background when needed,
 * and lets the user download its attachments. setContext must come first, with an object that is
 * both a Fragment and a DialogFragment, because init and every later step cast it. On a first draw
 * a progress dialog appears and a get-data worker starts; onLoadDocumentDone or
 * onLoadDocumentFailed then sets the FormState flags and calls onRequestDone. That method either
 * closes the dialog or builds a DocumentPreviewBinder wired to the one-second action throttle.
 * Attachment downloads tag the fragment view, and both download callbacks clear those tags through
 * cancelDownloadAttachment. saveState keeps the document and FormState so init can restore them
 * after recreation.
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
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.DownloadCallback;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.preview.IssueAdditionalAccountPetitionViewHolder;

import java.io.File;

/**
 * Обработчик функций формы просмотра документа IssueAdditionalAccountPetition
 */
public class IssueAdditionalAccountPetitionViewFormController implements IDocumentFormController, ScreenComponent,
                                                                     IExportPresenter, DownloadCallback {
    
    /**
     * The same object is cast to Fragment, DialogFragment and ScreenComponent-style receiver for
     * workers, so whatever setContext receives must support all of these uses.
     */
    private ReceiverRegistry            context;            //Доступ к вспомогательным функциям (фрагменту)
    /**
     * Its isDocumentLoaded flag decides whether draw starts a load or renders; it is written by
     * the load callbacks and kept across recreation by saveState and init.
     */
    private FormState                   formState;          //Сохраняемое состояние формы
    /**
     * Created only in onRequestDone after a successful load; the render branch of draw reuses it
     * rather than building a new one.
     */
    private DocumentPreviewBinder       viewDrawer;         //Логика отображения документа
    private DocumentActionsHandler      actionsHandler;     //Обработчик действий над документом
    
    private BankDataIndex                    bankData;           //Справочник бизнес сущностей
    private IssueAdditionalAccountPetition document;                //Модель документа
    private String                      bankRecordId;       //Идентификатор отображаемого документа
    private String                      documentType;       //Тип отображаемого документа
    /**
     * True from onDownloadClick until cancelDownloadAttachment; onProgressCancel checks it so
     * cancelling the dialog clears download tags only while an attachment download is running.
     */
    private boolean                     isDownloadAttachmentFired;
    
    /**
     * Elapsed-realtime milliseconds of the last action click that was let through by
     * doActionIfNotRecent.
     */
    private long                        actionsLastClickTime = 0;
    
    /**
     * Установка контекста (фрагмента) формы
     * @param contoroller Контекст формы
     */
    @Override
    public void setContext(ReceiverRegistry contoroller) {
        this.context = contoroller;
    }
    
    /**
     * Обработка успешного завершения экспорта
     */
    @Override
    public void onExportDone() {
        //Нет реализации
    }
    
    /**
     * Обработка неудачного завершения экспорта
     */
    @Override
    public void onExportFailed() {
        //Нет реализации
    }
    
    @Override
    public void onDownloadClick(String text, String text2) {

        // The worker tags live on the fragment view, so with no view the download is not started
        // at all.
        Fragment fragment = ((Fragment)context);
        if (fragment.getView() == null)
            return;
        showProgressWithCancel();

        isDownloadAttachmentFired = true;

        // DocumentType and DOCUMENT_ID identify the shown document, while BankRecordID and Name
        // carry the two strings passed in by the view holder.
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "DOWNLOAD");
        params.putString("DocumentType", document.getDocumentType());
        params.putString("DOCUMENT_ID", document.getBankRecordID());
        params.putString("BankRecordID", text);
        params.putString("Name", text2);

        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // The worker name goes in the view's plain tag and this controller under
        // PresenterObjectTag; cancelDownloadAttachment sets both back to null.
        fragment.getView().setTag(workerName);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
        // Starts the attachment worker with the shared bank data index and the parameters built
        // above.
        MBSClient.getAppContext().getMainDataManager().startWorker(this.context, workerName, this.bankData, 95, params);
    }
    
    @Override
    public void onFileDownloaded(File file) {

        // Progress and tags are reset before the context check, so the state is cleared even when
        // the fragment is already detached.
        hideProgress();
        cancelDownloadAttachment();
        //Получение контекста фрагмента
        Context context = ((Fragment)this.context).getContext();
        //Проверка, что контекст доступен
        if (context != null) {
            // The file is opened only while the fragment still has a context.
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {

        // Failure resets the same state as success but opens nothing.
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Обработка успешной загрузки документа
     */
    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        //Сохранение полученного документа
        this.document = (IssueAdditionalAccountPetition) document;
        // Both flags are set before onRequestDone because it branches on isDocumentLoaded; the
        // cast above fails unless the loaded document is an IssueAdditionalAccountPetition.
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();                    //После успешного завершения получения данных выполняется отображение формы
    }
    
    /**
     * Обработка неудачной загрузки документа
     */
    @Override
    public void onLoadDocumentFailed(Bundle data) {
        //Если загрузить данные документа не удалось - устанавливаем статус загруженности в "не выполнена"
        formState.setDocumentLoaded(false);
        // With isDocumentLoaded false, onRequestDone hides the progress dialog and dismisses the
        // form.
        formState.setDocumentRequestDone(true);
        onRequestDone();                    //После завершения выполняется и действия при неудачном завершении
    }
    
    /**
     * Инициализация контроллера
     * @param state Сохраненное состояние формы
     */
    @Override
    public void init(Bundle state) {
        //Восстановление состояния формы из Bundle, иначе - состояние по умолчанию
        this.formState = state != null ? state.<FormState>getParcelable("FormState") : new FormState();
        
        // A non-null state is expected to hold FormState as written by saveState; the bank data
        // index fetched here is shared with the actions handler and the workers.
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // The fragment arguments must carry BankRecordID and DocumentType; loadDocument sends both
        // to the get-data worker.
        this.bankRecordId = ((Fragment)context).getArguments().getString("BankRecordID");
        this.documentType = ((Fragment)context).getArguments().getString("DocumentType");
        
        // The handler gets the document later, through setDocument in onRequestDone or draw.
        this.actionsHandler = new DocumentActionsHandler(this.context, this.bankData);
        
        //Восстановление модели документа из сохраненного состояния
        if (state != null && state.containsKey("Document"))
            this.document = state.getParcelable("Document");
    }
    
    /**
     * Отображение документа, при необходимости - его загрузка
     */
    @Override
    public void draw() {
        //Если данные модели документа не были ранее загружены - загрузка модели документа
        if (!this.formState.isDocumentLoaded()) {
            // Not loaded yet: show progress and start the load; rendering then happens in
            // onRequestDone once the worker reports back.
            prepareData();
            return;
        } else {
            // Already loaded: refresh the handler and the existing binder with the current
            // document and rebuild the actions list before showing it.
            this.actionsHandler.setDocument(this.document);
            
            this.viewDrawer.document = this.document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            
            // Only an IssueAdditionalAccountPetitionViewHolder gets this controller as its
            // attachment-download listener.
            LayoutViews holder = this.viewDrawer.showDocument(null);
            if (holder instanceof IssueAdditionalAccountPetitionViewHolder) {
                // Установка листенера для обработки скачивания вложений
                ((IssueAdditionalAccountPetitionViewHolder)holder).setListener(this);
            }
        }
    }
    
    /**
     * Отрисовка формы
     */
    @Override
    public void drawForm() {
        draw();
    }
    
    /**
     * Закрытие формы и контроллера
     */
    @Override
    public void close() {

    }
    
    /**
     * Сохранение состояния формы
     */
    @Override
    public void saveState(Bundle out) {
        //Если данные модели документа была загружена - то сохраняем состояние в переданном контейнере
        if (this.document != null)
            out.putParcelable("Document", this.document);
        
        //Сохранение состояния модели формы
        out.putParcelable("FormState", this.formState);
    }
    
    /**
     * Получение документа по запросу с помощью обращения к фоновому процессу
     */
    private void loadDocument() {
        
        // The request carries the current customer's record id and the document's BankRecordID;
        // DocumentType is added through CommonCalls.putAndGetDataManager, whose result starts the
        // worker.
        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker."));
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putString("BankRecordID", this.bankRecordId);
        
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentType", this.documentType)
           .startWorker(this.context, workerName, this.bankData, 169, params);
    }
    
    /**
     * Метод, вызываемый после выполнения запроса на получение данных
     */
    private void onRequestDone() {
        //Если запрос завершился неудачно
        if (!this.formState.isDocumentLoaded()) {
            // A failed load leaves nothing to show, so the dialog form itself is closed.
            hideProgress();                 //Прячем индикатор загрузки
            ((DialogFragment)this.context).dismiss();   //Закрываем форму
            return;
        }
        
        this.actionsHandler.setDocument(this.document);
        
        // The binder fills the ResourceIds.data container of the fragment view, which must still
        // exist when the load callback arrives.
        this.viewDrawer = new DocumentPreviewBinder(
                ((ViewGroup)((Fragment) this.context).getView().findViewById(ResourceIds.data)),
                this.document);
    
        this.viewDrawer.setActions(this.actionsHandler.getActionsList());
        // Action clicks from the preview pass through the one-second throttle before reaching the
        // actions handler.
        this.viewDrawer.clickListener = action -> doActionIfNotRecent(action);
        LayoutViews holder = this.viewDrawer.showDocument(null);
    
        if (holder instanceof IssueAdditionalAccountPetitionViewHolder) {
            // Установка листенера для обработки скачивания вложений
            ((IssueAdditionalAccountPetitionViewHolder) holder).setListener(this);
        }
        
        // The progress shown by prepareData is hidden only after the document has been rendered.
        hideProgress();                     //После обработки данных - прячем индикатор загрузки
    }

    //Закрытие формы при отмене индикатора загрузки
    private void onProgressDismiss(Bundle data) {
        ((DialogFragment) this.context).dismiss();
    }
    
    /**
     * Подготовка данных для отображения
     */
    private void prepareData() {
        // The check below repeats draw's condition, so prepareData always loads when it is reached
        // from draw.
        showProgress();                     //Отображение индикатора загрузки
        
        if (!this.formState.isDocumentLoaded())
            loadDocument();                 //Получение данных документа
    }
    
    private void showProgress(){
        // Cancelling this dialog runs onProgressDismiss, which closes the form, so abandoning the
        // load also leaves the screen.
        String msg = LocalizationUtils.getLocalizedString(((Fragment)this.context).getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(
                (AppCompatActivity) ((Fragment)this.context).getActivity(),
                msg, true, false, data -> onProgressDismiss(data));
    }
    
    private void showProgressWithCancel(){
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) this.context).getActivity();
        // A detached fragment has no activity, so no dialog is shown.
        if (activity == null) return;

        // Unlike showProgress, cancelling this dialog only clears the download state and keeps the
        // form open.
        DialogHelper.showProgressDialog(
                activity,
                LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess), true, false,
                data -> onProgressCancel(data));
    }

    private void hideProgress(){
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment)this.context).getActivity());
    }

    //Отмена скачивания вложения при отмене индикатора загрузки
    private void onProgressCancel(Bundle data) {
        // Without a running download there is nothing to reset, so cancelling does nothing.
        if (isDownloadAttachmentFired)
            cancelDownloadAttachment();
    }

    //Выполнение действия над документом не чаще одного раза в секунду
    private void doActionIfNotRecent(DocumentAction action) {
        // Example: last accepted click at 5000 ms, a new click at 5600 ms gives 600 < 1000 and is
        // ignored; a click at 6100 ms passes and becomes the new reference.
        final long currentTime = SystemClock.elapsedRealtime();

        if(currentTime - actionsLastClickTime < 1000)
            return;

        // The stored time is read again here, so it can be a few milliseconds later than
        // currentTime.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        this.actionsHandler.doAction(action.action);
    }

    private void cancelDownloadAttachment() {

        // The flag is always cleared; the view tags are cleared only if the view still exists.
        isDownloadAttachmentFired = false;
        Fragment fragment = ((Fragment)context);
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ResourceIds.PresenterObjectTag,null);
        }
    }
    
    /**
     * Two loading flags saved with the form state; each is written to a Parcel as one byte, 1 for
     * true and 0 for false.
     */
    public static class FormState implements android.os.Parcelable {
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {

            @Override
            public FormState createFromParcel(Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(int i) {
                return new FormState[i];
            }
        };
        //Документ загружен
        private boolean isDocumentLoaded;
        //После запроса к хранилищу данных, получен ответ
        private boolean isDocumentRequestDone;

        public FormState() {
            //Первоначальная конфигурация состояния формы
            this.isDocumentLoaded       = false;
            this.isDocumentRequestDone  = false;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: loaded first, then
         * request-done.
         */
        private FormState(Parcel parcel) {
            this.isDocumentLoaded       = parcel.readByte() != 0;
            this.isDocumentRequestDone  = parcel.readByte() != 0;
        }

        /**
         * The accessors are synchronized so that flag writes made in one thread are seen by reads
         * in another.
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            this.isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            this.isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }
    }
    

    /**
     * Static entry points that forward to private handlers: action clicks go through the throttle,
     * a cancelled progress dialog clears download state, and a dismissed request dialog closes the
     * form.
     */
    public static void handleActionClick(IssueAdditionalAccountPetitionViewFormController controller, DocumentAction action) {
        controller.doActionIfNotRecent(action);
    }

    public static void onProgressDialogResult(IssueAdditionalAccountPetitionViewFormController controller, Bundle data) {
        controller.onProgressCancel(data);
    }

    public static void onRequestDoneDialogResult(IssueAdditionalAccountPetitionViewFormController controller, Bundle data) {
        controller.onProgressDismiss(data);
    }
}
