package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.google.android.gms.dynamite.FileOpener;

import java.io.File;

/**
 * Controller for the CreditTerms edit screen. It loads the document, builds the form, runs
 * document actions and downloads attachments.
 */
public class CreditTermsEditFormController implements IDocumentEditFormController, IExportPresenter, LifecycleEventObserver {

    private final DefaultFragment context;
    private final BankDataIndex bankData;
    private final String actionId;
    private final String bankRecordId;
    private final FormState formState;
    private final CreditTermsEditFormBuilder formBuilder;
    private final LocalBroadcastManager broadcastManager;
    private final DocumentActionsHandler actionsHandler;

    private CreditTerms sourceDocument;
    private boolean isDownloadAttachmentFired;
    private long actionsLastClickTime;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    /**
     * Receives the "ActionResult" broadcast. It is registered only between ON_START and ON_STOP.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public CreditTermsEditFormController(DefaultFragment context, Bundle bundle) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();

        // "NEW" is the default action. The cancel handlers treat it as a back press instead of
        // finish().
        actionId = context.requireArguments().getString("ActionID", "NEW");
        // After recreation the saved load flags come back from the bundle, so a document that was
        // already loaded is not requested again.
        formState = bundle != null ? (FormState) bundle.getParcelable("FormState") : new FormState();
        if (bundle != null) {
            sourceDocument = (CreditTerms) bundle.getParcelable("Document");
        }
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        bankRecordId = context.requireArguments().getString("BankRecordID");
        formBuilder = new CreditTermsEditFormBuilder();
        actionsHandler = new DocumentActionsHandler(context, bankData);

        // Подписываемся на события изменения состояния жизненного цикла фрагмента.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Отрисовка формы.
     */
    @Override
    public void drawForm() {
        // Called again on every ON_RESUME. The getFormView check stops an already built form from
        // being rebuilt.
        if (!isDataReady()) {
            // Если данные не готовы - запускаем процесс их подготовки.
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            // Если данные уже готовы - стучимся в строитель формы.
            // Если форма уже готова - ничего не делаем.
            buildForm();
        }

        // Вешаем обработчик нажатия для основной кнопки формы.
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // Listeners are attached on every drawForm call, including each resume. Each replaces the
        // old one.
        actionsButton.setOnClickListener(view -> handleActionsClick(view));

        //
        //  Вешаем поддержку подъема основной кнопки формы над клавиатурой
        //
        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView formRecyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionsButton.getLayoutParams();
        // Stores the button's original bottom margin so Keyboard can restore it once the keyboard
        // closes.
        int originActionsButtonMargin = lp.bottomMargin;

        //
        //  Настраиваем слушатель изменения размера окна с помощью которого контролируем
        //  появление клавиатуры на экране.
        //
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            formRecyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> handleLayoutChanged(activityRootView,
                formRecyclerView, actionsButton, originActionsButtonMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        //
        //  Настраиваем слушатель скроллинга формы, с помощью которого контролируем положение
        //  основной кнопки формы, которая должная привязываться
        //  к позиции последнего редактируемого поля.
        //
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, originActionsButtonMargin);
            }
        };
        formRecyclerView.addOnScrollListener(keyboardScrollListener);

    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        sourceDocument = (CreditTerms) document;
        formState.setDocumentLoaded(true);
        // The request is marked done in both the success and failure callbacks. onRequestDone
        // relies on this to tell failure apart from still loading.
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        // documentLoaded is false and the request is done, so onRequestDone shows the
        // loading-error dialog.
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onExportDone() {
    }
    @Override
    public void onExportFailed() {
    }

    @Override
    public void onRequestDocumentNumberDone(String newDocumentNumber) {
    }
    @Override
    public void onRequestDocumentNumberFailed() {
    }
    @Override
    public void requestDocumentNumber() {
        // Метод сейчас ничего не делает.
    }

    /**
     * Обработчик событий изменения состояния жизненного цикла фрагмента. (#onResume, #onStop и т.п.)
     *
     * @param source Источник события
     * @param event  Событие
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // При возвращении в состояние RESUME перерисовываем форму.
                drawForm();
                break;
            case ON_START:
                // При старте подписываемся на широковещательное сообщение
                // о завершении запуска сценария выполнения действий над документом.
                CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                // При остановке отписуемся от широковещательного сообщения
                // о завершении запуска сценария выполнения действий над документом.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Copies form edits into the document before it is parcelled, so the restored document
        // keeps the user's input.
        if (sourceDocument != null) {
            // При сохранении состояния фрагмента синхронизируем контент формы с данными документа.
            formBuilder.syncStructureWithFormData(sourceDocument);
            outState.putParcelable("Document", sourceDocument);
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Запускает скачивание вложения, если фрагмент прикреплён к активности.
     *
     * @param bankRecordId Идентификатор вложения
     * @param name         Имя вложения
     */
    public void shareAttachment(String bankRecordId, String name) {
        if (context.getActivity() == null) {
            return;
        }
        downloadAttachment(bankRecordId, name);
    }

    /**
     * Метод для загрузки прикрепленного файла
     */
    private void downloadAttachment(String attachmentBankRecordID, String attachmentName) {
        if (context.getView() == null) {
            return;
        }
        showProgressWithCancel();
        // Set before the worker starts, so a cancel from the progress dialog is treated as a
        // download cancel and not as leaving the form.
        isDownloadAttachmentFired = true;
        Bundle requestData = CommonCalls.bundleOf("ActionID", "DOWNLOAD",
                "DocumentType", "CreditTerms");
        // Needs sourceDocument to be loaded. Without it this line throws a NullPointerException.
        requestData.putString("DOCUMENT_ID", sourceDocument.getStringValueByName("BankRecordID"));
        requestData.putString("BankRecordID", attachmentBankRecordID);
        requestData.putString("Name", attachmentName);

        String workerTag = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker."));
        // сохраняем во вью тег задачи и ссылку на презентер
        context.getView().setTag(workerTag);
        // The view tag and the presenter tag tie the worker result back to this controller.
        // cancelDownloadAttachment clears both.
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 95, requestData);
    }

    /**
     * Метод для отмены загрузки прикрепленного файла.
     */
    private void cancelDownloadAttachment() {
        // Clears the flag first, so a later progress cancel closes the form instead of acting as a
        // download cancel.
        isDownloadAttachmentFired = false;
        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    private void buildForm() {
        formBuilder.setFormView(context.get_View());
        formBuilder.buildForm(sourceDocument, actionId);
        actionsHandler.setDocument(sourceDocument);
    }

    /**
     * Определяет, готовы ли данные для отрисовки формы.
     *
     * @return true - данные готовы, форма может быть отрисована.
     */
    private boolean isDataReady() {
        return formState.isDocumentLoaded();
    }

    /**
     * Определяет, завершены ли все запросы на подготовку данных для отрисовки формы.
     *
     * @return true - все запросы завершены, если готовность формы не достигнута - смысла продолжать нет!
     */
    private boolean isAllRequestsDone() {
        return formState.isDocumentRequestDone();
    }

    /**
     * Метод подготовки данных для отрисовки формы.
     */
    private void prepareData() {
        showProgressWithCancel();
        // Если документ еще не загружен, то вызываем сервис его загрузки.
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Метод запуска метода загрузки документа.
     */
    private void loadDocument() {
        String workerTag = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker."));
        Bundle requestData = new Bundle(3);
        String accountOwnerId = AccountUtils.getCustomerBankRecordId();
        requestData.putString("CustomerBankRecordId", accountOwnerId);
        requestData.putString("BankRecordID", bankRecordId);
        requestData.putString("DocumentType", "CreditTerms");

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 167, requestData);
    }

    /**
     * Обработчик события готовности всех запросов подготовки данных для формы.
     */
    private void onRequestDone() {
        // Если данные готовы - отрисовываем форму.
        if (isDataReady()) {
            // buildForm runs before the dialog is hidden, so the form is ready when the progress
            // dialog closes.
            buildForm();
            hideProgress();
        }

        // Если хоть один запрос завершился неудачей, то все данные мы получить не сможем.
        // Выводим сообщение и закрываем процесс отрисовки формы.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String error = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(),
                    error, extra -> handleRequestDoneCancel(extra));
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // The dialog can be cancelled. Its cancel is routed to handleProgressCancel.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                extra -> handleProgressCancel(extra));
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Обработчик нажатия на кнопку действий.
     */
    private void onActionsButtonClick() {
        // Copies the form into the document first, so the actions run on the current edits.
        formBuilder.syncStructureWithFormData(sourceDocument);
        actionsHandler.setDocument(sourceDocument);
        actionsHandler.showActionsChooseDialog();
    }

    private void catchActionResult(ActionScenario scenario) {
        if (ActionFlow.isScenarioVisible(scenario)) {
            // Если сценарий имеет видимое выполнение, то, если завершился успехом, выставляем
            // результат активности в RESULT_OK и закрываем форму редактирования.
            // Если же завершился ошибкой, то закрываем форму с RESULT_CANCELED.
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            // For a visible scenario the form always closes. RESULT_OK is set only on success,
            // otherwise the default result is left.
            context.getActivity().finish();
        } else if (scenario.hasAction(ActionType.PUT)) {
            // Если нет видимого результата сценария, пытаемся обработать результат метода
            // редактирования документа в сценарии выполнения действий.
            Bundle traceData = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            // For a hidden scenario that contains PUT, the bank's PUT result is applied to the
            // document and the form stays open.
            ActionFlow.applyBankResult(sourceDocument, traceData);
        }
    }

    private void handleLayoutChanged(View activityRootView, RecyclerView formRecyclerView, TextView actionsButton, int originActionsButtonMargin) {
        // The layout callback can fire after the fragment detaches. Without a context the button
        // is not moved.
        if (context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(activityRootView, formRecyclerView, actionsButton, originActionsButtonMargin);
        }
    }

    private void handleActionsClick(View view) {
        // Ignores clicks that come less than 1000 ms after the last accepted click, so one dialog
        // opens per double tap.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    private void handleProgressCancel(Bundle extra) {
        // The flag is saved before cancelDownloadAttachment clears it, so the branch below still
        // knows a download was running.
        boolean wasDownloadFired = isDownloadAttachmentFired;
        if (wasDownloadFired) {
            cancelDownloadAttachment();
        }
        if (context.getActivity() != null) {
            if (wasDownloadFired) {
                // Cancelling a download only hides the progress dialog. Cancelling the load closes
                // the screen.
                hideProgress();
            } else if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    private void handleRequestDoneCancel(Bundle extra) {
        // закрытие формы документа
        if (context.getActivity() != null) {
            if ("NEW".equals(actionId)) {
                context.getActivity().onBackPressed();
            } else {
                context.getActivity().finish();
            }
        }
    }

    @Override
    public void onFileDownloaded(File file) {
        hideProgress();
        // Clears the download flag and the view tags on success too, so the next progress cancel
        // behaves as a load cancel.
        cancelDownloadAttachment();
        Context context = this.context.getContext();
        if (context != null) {
            FileOpener.openFile(context, file);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Состояние формы.
     */
    public static class FormState implements Parcelable {

        /**
         * The two flags are written to the parcel in this order, one byte each (1 = true). The
         * Parcel constructor reads them in the same order.
         */
        private boolean isDocumentLoaded;      // Флаг завершения получения данных с сервера.
        private boolean isDocumentRequestDone;  // Флаг завершения запроса данных с сервера.

        public FormState() {
        }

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
         * The accessors are synchronized because worker callbacks and the UI can use the same
         * state.
         */
        synchronized public boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        synchronized public void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        synchronized public boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        synchronized public void setDocumentRequestDone(boolean documentRequestDone) {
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

    public static void runLayoutChanged(CreditTermsEditFormController controller, View view, RecyclerView recyclerView, TextView textView, int position) {
        controller.handleLayoutChanged(view, recyclerView, textView, position);
    }

    public static void runActionsClick(CreditTermsEditFormController controller, View view) {
        controller.handleActionsClick(view);
    }

    public static void runRequestDoneCancel(CreditTermsEditFormController controller, Bundle extra) {
        controller.handleRequestDoneCancel(extra);
    }

    public static void runProgressCancel(CreditTermsEditFormController controller, Bundle extra) {
        controller.handleProgressCancel(extra);
    }
}
