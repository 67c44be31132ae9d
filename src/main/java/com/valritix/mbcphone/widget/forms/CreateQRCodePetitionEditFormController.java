/*
 * Prepares and drives the edit form for the QR code petition. On each resume it either starts the
 * loads the form needs (dictionaries, a document number unless the action is EDIT, the source
 * document unless the action is NEW) or builds the form from data already held. Progress on those
 * loads is kept in FormState, and onRequestDone builds the form once everything is ready or shows
 * an error once every request has finished without the data. The actions button syncs the form
 * into the document before running an action. Action results arrive by local broadcast only
 * between ON_START and ON_STOP, and saveState with the constructor carries the document, flags,
 * number and source document across recreation.
 */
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryLoadListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Контроллер работы с формой редактирования документа "Заявление на создание QRC-кода"
 */
public class CreateQRCodePetitionEditFormController implements IDocumentEditFormController,
        LifecycleEventObserver, DictionaryLoadListener {

    // Номер документа
    private String obtainedDocumentNumber;

    // Исходный документ (для копирования)
    private CreateQRCodePetition sourceDocument;

    // Получатель уведомлений о результате выполнения операции
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scenario is read from the "ACTION_SCENARIO" parcelable extra of the broadcast.
            ActionScenario actionsScenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            // This runs only while the receiver is registered, which onStateChanged limits to the
            // span between ON_START and ON_STOP.
            catchActionResult(actionsScenario);
        }
    };

    // Время предыдущего нажатия на кнопку выбора действия
    private long actionsLastClickTime = 0;

    // Слушатели позиционирования относительно клавиатуры
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Kept together with keyboardLayoutListener so a later drawForm call can remove the old
     * instances before adding new ones.
     */
    private RecyclerView.OnScrollListener keyboardScrollListener;

    // Контекст формы
    private final DefaultFragment context;

    // диспетчер локального оповещения
    private final LocalBroadcastManager broadcastManager;

    // Состояние формы
    private final FormState formState;

    // Идентификатор действия
    private final String actionId;

    // Идентификатор удаленного документа (для загрузки)
    private final String bankRecordId;

    // Тип документа (для создания или загрузки)
    private final String qrType;

    // Данные о настройках и справочниках банка
    private final BankDataIndex bankData;

    // Дата+время создания документа
    private final long documentCreationTime;

    // Билдер формы
    private final CreateQRCodePetitionEditFormBuilder formBuilder;

    // Контроллер документа
    private final CreateQRCodePetitionDocumentHolder documentHolder;

    // Обработчик действий с документом
    private final CreateQRCodePetitionActionsHandler actionsHandler;

    /**
     * Конструктор
     *
     * @param backendFragment - фрагмент поддержки формы
     * @param savedInstanceState - состояние формы
     */
    public CreateQRCodePetitionEditFormController(DefaultFragment backendFragment, Bundle savedInstanceState) {
        // The fragment provides the view, activity and context for every UI step and is passed as
        // the owner of all loadData calls.
        this.context = backendFragment;
        // The same local broadcast manager must be used for registering and for unregistering the
        // receiver in onStateChanged.
        this.broadcastManager = MBSClient.getAppContext().getLBM();

        // Получение состояния формы
        formState = savedInstanceState != null
                ? savedInstanceState.getParcelable("FormState")
                : new FormState();

        // Получение аргументов, переданных фрагменту формы
        Bundle formArguments = backendFragment.requireArguments();
        // A null action ID equals neither "NEW" nor "EDIT", so such a form asks for both a
        // document number and the source document.
        actionId = formArguments.getString("ActionID");
        // Defaults to an empty string; it goes into both the request ID and the BankRecordID
        // parameter of loadDocument.
        bankRecordId = formArguments.getString("BankRecordID", "");
        // When the argument is absent, "02" is passed to createDocument as the type of a new
        // document.
        qrType = formArguments.getString("TYPE", "02");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Taken once at construction and never restored from saved state, so a recreated
        // controller builds its request IDs from a fresh value.
        documentCreationTime = DateUtils.todayMillis();

        // Создание билдера формы и контроллера документа
        formBuilder = new CreateQRCodePetitionEditFormBuilder(bankData);
        // The holder starts empty, and buildForm creates the document on first use unless one is
        // restored just below.
        documentHolder = new CreateQRCodePetitionDocumentHolder();

        // Восстановление контроллера документа
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            CreateQRCodePetition d = savedInstanceState.getParcelable("Document");
            // The restored document makes buildForm reuse it instead of creating a new one, which
            // keeps the user's edits.
            documentHolder.setDocument(d);
        }
        if (savedInstanceState != null) {
            // The number and source document are restored together with the FormState flags, so a
            // recreated controller sees them as already obtained and does not request them again.
            obtainedDocumentNumber = savedInstanceState.getString("DocumentNumber");
            sourceDocument = savedInstanceState.getParcelable("SourceDocument");
        }
        // Создаем обработчик действий и подписываемся на изменения состояния
        actionsHandler = new CreateQRCodePetitionActionsHandler(backendFragment, bankData, false);
        // After this registration onStateChanged receives the fragment's events, and ON_RESUME is
        // what triggers drawForm.
        backendFragment.getLifecycle().addObserver(this);
    }

    /**
     * Создание формы
     */
    private void buildForm() {
        // Если документ недоступен, то создаем новый
        CreateQRCodePetition d = documentHolder.getDocument() == null
                ? documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime,
                bankData, actionId, sourceDocument, qrType)
                : documentHolder.getDocument();

        // The view must be set before buildForm, because the builder looks up its list in it;
        // drawForm also uses a null form view to tell that the form was never built.
        formBuilder.setFormView(context.get_View());
        // The builder copies document values into the fields and attaches the adapter with its
        // fields listener.
        formBuilder.buildForm(d, actionId);

        // The handler must hold the same document before setupActionsButton asks it for the list
        // of actions.
        actionsHandler.setDocument(d);
        setupActionsButton();
    }

    /**
     * Обработка результата действий. Завершает Activity с результатом, что документ создан
     *
     * @param actionsScenario - сценарий, полученный после действий с документом
     */
    private void catchActionResult(ActionScenario actionsScenario) {
        // A visible scenario ends the screen: the activity is finished, with RESULT_OK only when
        // the scenario succeeded.
        if (ActionFlow.isScenarioVisible(actionsScenario)) {
            if (actionsScenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (actionsScenario.hasAction(ActionType.PUT)) {
            // The PUT step's result is stored in the scenario trace under the name of
            // ActionType.PUT.
            Bundle putData = actionsScenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), putData);
        }
    }

    /**
     * Скрытие индикации процесса загрузки данных
     */
    private void hideProgress() {
        // The cast requires the fragment's activity to be an AppCompatActivity.
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Проверка, все ли запросы выполнены
     *
     * @return true - все запросы выполнены/неактуальны, false - нет
     */
    private boolean isAllRequestsDone() {
        // Each of the three requests counts as finished when it completed or was never needed; for
        // example, with action NEW and a failed dictionary load, a completed dictionary request
        // gives true here while isDataReady stays false.
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentRequestDone() || "NEW".equals(actionId)) &&
                formState.isDictionariesRequestDone();
    }

    /**
     * Проверка, готовы ли все данные
     *
     * @return true - данные готовы, false - нет
     */
    private boolean isDataReady() {
        // Same structure as isAllRequestsDone, but each part requires success, so a failed load
        // keeps this false.
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest()) &&
                (formState.isDocumentLoaded() || "NEW".equals(actionId)) &&
                formState.isDictionariesLoaded();
    }

    /**
     * Проверка, нужен ли номер документа
     *
     * @return true - нужен, false - нет
     */
    private boolean isNeedDocumentNumberRequest() {
        // For EDIT no number is ever requested; for other actions one is needed until a number has
        // been obtained.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * Загрузка справочников
     */
    private void loadDictionaries() {
        // Параметры запроса
        String requestID = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker."
                + documentCreationTime;
        // The request ID ends with documentCreationTime, which ties it to this controller
        // instance.
        Bundle requestParameters = new Bundle();
        ArrayList<String> dictionaryList = new ArrayList<>();
        // Only the "TSP" dictionary set is requested.
        dictionaryList.add("TSP");
        requestParameters.putStringArrayList("DictionarySet", dictionaryList);
        // The dictionaries are loaded for the current customer.
        requestParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());

        // The request goes through the main data manager with the shared bankData.
        MBSClient.getAppContext().getMainDataManager()
                .loadData(this.context, requestID, bankData, 62, requestParameters);
    }

    /**
     * Загрузка исходного документа
     */
    private void loadDocument() {
        // Идентификатор запроса
        String requestID = "com.valritix.mbcphone.threads.worker.CreateQRCodePetitionGetDataWorker.."
                + AccountUtils.getCustomerBankRecordId()
                + "." + bankRecordId;
        // Параметры запроса
        Bundle requestParameters = new Bundle();
        // Both the request ID and this parameter carry the same bankRecordId.
        requestParameters.putString("BankRecordID", bankRecordId);
        // The document type is fixed to "SystemFastPayQR", the same name requestDocumentNumber
        // passes.
        requestParameters.putString("DocumentType", "SystemFastPayQR");

        MBSClient.getAppContext().getMainDataManager().loadData(this.context, requestID, bankData,
                177, requestParameters);
    }

    /**
     * Обработка нажатия на кнопку "Действия"
     */
    private void onActionsButtonClick() {
        // The form is synced into the document first, so the actions see the user's current input.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        // The handler gets the document again so that it works with the synced one.
        actionsHandler.setDocument(documentHolder.getDocument());
        List<DocumentAction> actions = actionsHandler.getActionsList();
        // With several actions the user picks one in a dialog.
        if (actions.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            // Если одно действие, то даже не спрашиваем, что делать - выполним его
            DocumentAction action = actions.get(0);
            // The single entry is run directly; setupActionsButton disables the button when the
            // list is empty.
            actionsHandler.doAction(action.action);
        }
    }

    /**
     * Обработка готовности отдельного запроса
     */
    private void onRequestDone() {
        // Если все загрузили, то строим форму
        if (isDataReady()) {
            // Called after every completion, so the form is built as soon as the last needed
            // request succeeds.
            buildForm();
            // The progress dialog is closed only after the form has been built.
            hideProgress();
        }
        // Если это последний запрос, а данных всё еще нет, то выводим сообщение об ошибке
        if (!isDataReady() && isAllRequestsDone()) {
            // Reached when every request has finished but at least one needed load failed.
            hideProgress();
            // The error text comes from the localized errorLoadingFormData string.
            String errorMessage = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(),
                    errorMessage,
                    (args) -> {
                        // The activity may already be gone when the user confirms the dialog,
                        // hence the null check before finishing.
                        if (context.getActivity() != null) {
                            context.getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Shows the progress dialog and starts only the loads whose data is still missing; the replies
     * arrive through the listener methods below.
     */
    private void prepareData() {
        showProgressWithCancel();
        if(!formState.isDictionariesLoaded()) {
            // The done flag is cleared before a new dictionary load, so an earlier failed attempt
            // does not count as finished.
            formState.setDictionariesRequestDone(false);
            loadDictionaries();
        }
        // Numbers are requested only for actions other than EDIT and only while none has been
        // obtained.
        if(!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()){
            requestDocumentNumber();
        }
        // A NEW document has no source document to load.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Настройка кнопки "Действия"
     */
    private void setupActionsButton() {
        // The button may be absent from the view, in which case setup is skipped.
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        if(actionsButton == null){
            return;
        }
        List<DocumentAction> actionsList = actionsHandler.getActionsList();
        // With no available actions the button is disabled.
        actionsButton.setEnabled(actionsList.size() > 0);
        if (actionsList.size() == 1) {
            // A single action names the button, matching onActionsButtonClick, which runs that
            // action without a dialog.
            actionsButton.setText(actionsList.get(0).toString());
        }
    }

    /**
     * Shows a loading dialog whose cancel callback finishes the activity.
     */
    private void showProgressWithCancel() {
        String progressMessage = LocalizationUtils.getLocalizedString(
                context.getContext(), StringIds.dataLoadingInProcess);
        // The two flags are passed to the dialog helper together with the cancel callback.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(),
                progressMessage, true, false,
                (Bundle args) -> {
                    if (context.getActivity() != null) {
                        // Cancelling the load closes the whole screen rather than showing a
                        // half-built form.
                        context.getActivity().finish();
                    }
                });
    }

    /**
     * Отрисовка формы
     */
    @Override
    public void drawForm() {
        // drawForm runs on every ON_RESUME; while data is missing it only starts loading, and
        // onRequestDone builds the form later.
        if (!isDataReady()) {
            prepareData();
        }else if(formBuilder.getFormView() == null){
            // Data is ready but the form was never built, for example after recreation with
            // restored flags, so it is built right away.
            buildForm();
        }
        Button actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);
        // Replacing the click listener on each call leaves only one handler on the button.
        actionsButton.setOnClickListener(v -> {
            // Повторное нажатие на кнопку действий раньше чем через секунду игнорируем
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            // Focus is cleared before the sync so that the value being typed reaches the field
            // data.
            Keyboard.clearFocusAndHideKeyboard(context.getActivity());
            // After this the document carries the form's current values.
            onActionsButtonClick();
        });

        // Позиционирование списка и кнопки относительно клавиатуры
        View rootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        // The same list is used for the keyboard positioning and for the scroll listener.
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // The cast requires the actions button to sit in a RelativeLayout; its bottom margin is
        // read once and passed to every positioning call.
        int mainViewMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        // The layout listener and scroll listener from an earlier drawForm call are removed before
        // new ones are added.
        if (keyboardLayoutListener != null) {
            // drawForm runs on every resume, so without this removal layout listeners would pile
            // up on the root view.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        // The same holds for the list's scroll listeners.
        if (keyboardScrollListener != null) {
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> {
            // The listener can still fire after the fragment has lost its context, in which case
            // positioning is skipped.
            if (context.getContext() != null) {
                // Called on every global layout pass of the root, including the ones caused by the
                // keyboard opening or closing.
                Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, mainViewMargin);
            }
        };
        // The listener is kept in a field so the next drawForm can remove it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                        // Scrolling also repositions the button, using the list passed in by the
                        // callback.
                        Keyboard.positionBelowKeyboardInList(rootView, view, actionsButton, mainViewMargin);
                    }
                };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(
                keyboardScrollListener);
    }

    /**
     * Предоставление слушателя изменений в полях формы
     *
     * @return слушатель изменений в полях формы
     */
    @Override
    public IFieldViewListener getFieldsListener() {
        // The cast requires the builder's listener to also implement IFieldViewListener.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    /**
     * Обработка успешной загрузки словарей
     */
    @Override
    public void onLoadDictionariesDone(Bundle taskArguments) {
        // Both flags are set before onRequestDone, which reads them.
        formState.setDictionariesLoaded(true);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Обработка ошибки загрузки словарей
     *
     * @param taskArguments запрос на загрузку
     */
    @Override
    public void onLoadDictionariesFailed(Bundle taskArguments) {
        // A failed load marks the request done but not loaded, which lets onRequestDone show the
        // error once the other requests finish.
        formState.setDictionariesLoaded(false);
        formState.setDictionariesRequestDone(true);
        onRequestDone();
    }

    /**
     * Получение уведомления об успешной загрузке исходного документа
     *
     * @param loadedDocument загруженный документ
     */
    @Override
    public void onLoadDocumentDone(BaseDocument loadedDocument) {
        // The loaded document is stored as the source document and is passed to createDocument
        // when the form is built.
        this.sourceDocument = (CreateQRCodePetition) loadedDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Получение уведомления о неуспешной загрузке исходного документа
     *
     * @param taskArguments запрос на загрузку
     */
    @Override
    public void onLoadDocumentFailed(Bundle taskArguments) {
        // Same failure pattern as the dictionary load.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Получение уведомления об успешном завершении запроса номера документа
     *
     * @param documentNumber номер документа
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // The flags are set before onRequestDone reads them.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        // The number is used by buildForm when it creates a new document and is kept in saveState.
        this.obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    /**
     * Получение уведомления о неуспешном завершении запроса номера документа
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        // The request counts as finished without a number, which leads to the error dialog once
        // the other requests are done.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    /**
     * Получение уведомления об изменении состояния фрагмента
     *
     * @param source владелец жизненного цикла
     * @param event событие
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only these three events are handled; the rest are ignored.
        switch (event) {
            case ON_STOP:
                // Unregistering on stop means broadcasts sent while the screen is stopped do not
                // reach catchActionResult.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            case ON_START:
                // Registers the result receiver with the local broadcast manager under
                // "ActionResult" while the fragment is started.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult",
                        broadcastManager, pendingActionResultListener);
                break;
            case ON_RESUME:
                // Each resume redraws, which either starts loading or builds the form.
                drawForm();
                break;
        }
    }

    /**
     * Обработка запроса на создание номера документа
     */
    @Override
    public void requestDocumentNumber() {
        // Получим идентификатор запроса
        String requestID = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker."
                + documentCreationTime;
        // Параметры запроса
        Bundle requestInputParameters = new Bundle();
        // The number is requested for the current customer.
        requestInputParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        // The creation time sent here is the same value used in the request ID.
        requestInputParameters.putLong("DateTimeCreate", documentCreationTime);

        // Отправим запрос
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(requestInputParameters, "DocumentName", "SystemFastPayQR")
                .loadData(this.context, requestID, bankData, 56, requestInputParameters);
    }

    /**
     * Сохранение состояния формы
     *
     * @param outState - данные состояния формы
     */
    @Override
    public void saveState(Bundle outState) {
        // Если документ доступен, то сохраним его значения
        if (documentHolder.getDocument() != null) {
            // Syncing first saves the user's unsaved edits in the document.
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            // The document is stored only when one exists.
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        // The flags are saved so the restored controller knows which loads already finished.
        outState.putParcelable("FormState", formState);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        // The source document may be null, as for NEW.
        outState.putParcelable("SourceDocument", sourceDocument);
    }
    /**
     * Состояние фрагмента формы для работы с ним
     */
    public static class FormState implements Parcelable {

        /**
         * Required by Parcelable so the Bundle in the constructor can rebuild the state.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                // Delegates to the private constructor, which reads the flags in write order.
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                // Only sizes the array; its entries stay null.
                return new FormState[size];
            }
        };
        /**
         * Each pair of flags separates "the data arrived" from "the request finished",
         * successfully or not.
         */
        private boolean isDocumentNumberObtained = false;
        private boolean isDocumentNumberRequestDone = false;
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;
        private boolean isDictionariesLoaded = false;
        /**
         * All six flags start false, so a new form treats every load as still pending.
         */
        private boolean isDictionariesRequestDone = false;

        public FormState() {
            // NOP
        }

        /**
         * The read order must match writeToParcel exactly, or flags get swapped on restore.
         */
        private FormState(Parcel in) {
            // Any non-zero byte reads as true.
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isDictionariesLoaded = in.readByte() != 0;
            isDictionariesRequestDone = in.readByte() != 0;
        }

        /**
         * The getters and setters are synchronized on the FormState instance.
         */
        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            // Checked by isAllRequestsDone.
            return isDictionariesRequestDone;
        }

        public synchronized boolean isDocumentLoaded() {
            // Checked by isDataReady and by prepareData.
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentNumberObtained() {
            // Checked by isNeedDocumentNumberRequest and isDataReady.
            return isDocumentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            // Checked by isAllRequestsDone.
            return isDocumentNumberRequestDone;
        }

        public synchronized boolean isDocumentRequestDone() {
            // Checked by isAllRequestsDone.
            return isDocumentRequestDone;
        }

        public synchronized void setDictionariesLoaded(boolean dictionariesLoaded) {
            // Set by the dictionary callbacks.
            isDictionariesLoaded = dictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(boolean dictionariesRequestDone) {
            // Also reset to false by prepareData before a new dictionary load.
            isDictionariesRequestDone = dictionariesRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            // Set by the source document callbacks.
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            // Set by the document number callbacks.
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            // Set by the document number callbacks.
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            // Set by the source document callbacks.
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public int describeContents() {
            // No special contents such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // One byte per flag, 1 for true and 0 for false, in the same order as the reading
            // constructor.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            // Second byte: number request finished.
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            // Third byte: source document loaded.
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            // Fourth byte: source document request finished.
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            // Fifth byte: dictionaries loaded.
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            // Sixth byte: dictionaries request finished.
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }
    }

    /**
     * Does what the click lambda in drawForm does and shares the same actionsLastClickTime, so
     * clicks through either path throttle each other.
     */
    public static void handleActionsButtonClick(CreateQRCodePetitionEditFormController controller, View view) {
        // Clicks within 1000 ms of the last accepted click are dropped.
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        // Stores the time of the accepted click for the next comparison.
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        // Syncs the form into the document and runs or offers the actions.
        controller.onActionsButtonClick();
    }

    /**
     * Same check and positioning as the layout listener in drawForm, with all views and the margin
     * passed in.
     */
    public static void handleLayoutChanged(CreateQRCodePetitionEditFormController controller, View rootView, RecyclerView recyclerView, Button actionsButton, int margin) {
        // A null context means the form is gone, so positioning is skipped.
        if (controller.context.getContext() != null) {
            // Places the actions button and list relative to the keyboard.
            Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, margin);
        }
    }

    /**
     * Same behaviour as the cancel callback of the progress dialog.
     */
    public static void handleProgressCancel(CreateQRCodePetitionEditFormController controller, Bundle args) {
        // The activity may already be gone, so it is finished only when present.
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }

    /**
     * Same behaviour as the confirm callback of the error dialog in onRequestDone.
     */
    public static void handleRequestDoneCancel(CreateQRCodePetitionEditFormController controller, Bundle args) {
        // The activity is finished only when still present.
        if (controller.context.getActivity() != null) {
            controller.context.getActivity().finish();
        }
    }
}
