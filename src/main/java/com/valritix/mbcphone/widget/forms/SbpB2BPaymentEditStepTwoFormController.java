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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CancelConfirmListener;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.List;

/**
 * Контроллер формы второго шага платежа СБП B2B.
 * <p>
 * Ответственность:
 * - Жизненный цикл документа СБП B2B
 * - Создание формы с полями
 * - Выполнение действий с документом
 * - Управление загрузкой данных документа и комиссии
 */
public class SbpB2BPaymentEditStepTwoFormController
        implements IDocumentEditFormController,
        LifecycleEventObserver,
        RequestListener,
        SbpB2BPaymentStepTwoFieldsListener.FormFillListener {

    /** Текущий фрагмент с формой */
    private final DefaultFragment context;

    /** Менеджер локальных broadcast событий */
    private final LocalBroadcastManager broadcastManager;

    /** Состояние формы (загружены ли данные) */
    private final FormState formState;

    /** Идентификатор действия с документом (например, "NEW") */
    private final String actionId;

    /** Идентификатор записи документа в банке */
    private final String bankRecordId;

    /** Данные банка и информационное окружение */
    private final BankDataIndex bankData;

    /** Билдер для создания полей формы */
    private final SbpB2BPaymentEditStepTwoFormBuilder formBuilder;

    /** Holder для документа СБП B2B */
    private final SbpB2BPaymentDocumentHolder documentHolder;

    /** Обработчик действий с документом */
    private final SbpB2BPaymentActionsHandler actionsHandler;

    /** Кнопка действий на форме */
    private TextView actionsButton;

    /** Исходный документ (если передан из списка) */
    private SbpB2BPayment sourceDocument;

    /** Время последнего нажатия на кнопку действий (для предотвращения двойных кликов) */
    private long actionsLastClickTime = 0;

    /** Слушатель изменения разметки корневого view активити */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** Корневое view, на котором зарегистрирован layoutListener */
    private View layoutListenerRoot;

    /** Слушатель прокрутки списка полей */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * BroadcastReceiver для результатов выполнения действий.
     * Передает полученный сценарий в catchActionResult()
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Конструктор контроллера формы.
     *
     * @param context текущий фрагмент
     * @param bundle Bundle с сохраненным состоянием (может быть null)
     */
    public SbpB2BPaymentEditStepTwoFormController(DefaultFragment context, Bundle bundle) {
        this.context = context;
        this.broadcastManager = MBSClient.getAppContext().getLBM();
        // The saved FormState keeps the loaded and request-done flags across recreation. Without
        // it, a document that was already loaded would be requested again.
        this.formState = bundle != null ? bundle.getParcelable("FormState") : new FormState();
        this.actionId = context.requireArguments().getString("ActionID");
        this.bankRecordId = context.requireArguments().getString("BankRecordID", "");
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        this.formBuilder = new SbpB2BPaymentEditStepTwoFormBuilder(bankData);
        this.documentHolder = new SbpB2BPaymentDocumentHolder();
        this.actionsHandler = new SbpB2BPaymentActionsHandler(context, bankData);

        // On first creation the document comes from the fragment arguments. After recreation it
        // comes from the saved bundle, which saveState fills with the synced document under the
        // same "Document" key.
        setupDocumentFromArgs(bundle == null ? context.requireArguments() : bundle);
        // Register last, so lifecycle callbacks that call drawForm see every field above already
        // set.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Строит форму.
     * Создает документ, если его еще нет в holder.
     */
    private void buildForm() {
        // Reuses the document restored from state or arguments. A new one is created from
        // sourceDocument only when the holder is still empty.
        final SbpB2BPayment document = documentHolder.getDocument() == null
                ? documentHolder.createDocument(null, 0, bankData, actionId, sourceDocument)
                : documentHolder.getDocument();

        formBuilder.setFormView(context.get_View());
        formBuilder.setFormFillListener(this);
        formBuilder.buildForm(document, actionId);

        // The actions handler must work on the same instance the form was built from. Otherwise
        // actions would act on stale data.
        actionsHandler.setDocument(document);
        setupActionsButton();
    }

    /**
     * Отрисовывает форму на экране.
     * Инициализирует компоненты, устанавливает слушатели и ждет загрузки данных.
     */
    @Override
    public void drawForm() {

        actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        // While data is not ready, the form is not built here. It is built later from
        // onRequestDone once the load finishes.
        if (!isDataReady()) {
            prepareData();
        } else {
            // The form is built only once per view. resetView clears the form view so that the
            // next resume rebuilds it.
            if (formBuilder.getFormView() == null) {
                buildForm();
            }
        }
        actionsButton.setOnClickListener(view -> onActionsClick(view));

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView rv = context.get_View().findViewById(ResourceIds.recyclerView);

        // The margin is captured before any keyboard adjustment. This lets later repositioning
        // restore the button to its layout value.
        final int originalBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // Repositions the button whenever the root layout changes, for example when the keyboard
        // opens or closes.
        removeLayoutListener();
        layoutListener = () -> updateActionsButtonPosition(activityRootView, rv, originalBottomMargin);
        layoutListenerRoot = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // Scrolling also moves items relative to the keyboard, so the same positioning runs on
        // every scroll. The listener of the previous resume is removed first.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton,
                        originalBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Получает слушатель полей формы.
     * Используется для взаимодействия между полями (например, для расчета комиссии).
     *
     * @return слушатель полей формы
     */
    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Загружает комиссию для документа СБП B2B.
     * <p>
     * Запускает worker для получения информации о комиссии от банка.
     * Результат обработается в onRequestDone().
     * @param branchBankRecordId идентификатор филиала банка отправителя
     * @param payerBic БИК банка плательщика
     * @param payerAccount счет плательщика
     * @param documentAmount сумма документа
     * @param commission текущая комиссия
     */
    public void loadCommission(String branchBankRecordId,
                               String payerBic,
                               String payerAccount,
                               String documentAmount,
                               String commission) {
        // The progress dialog is shown without cancel and is hidden in onRequestDone or
        // onRequestFailed.
        showProgress();
        String workerTag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker."));
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        bundle.putString("BankRecordID", documentHolder.getDocument().getStringValueByName("BankRecordID"));
        bundle.putString("BranchBankRecordId", branchBankRecordId);
        bundle.putString("PayerBIC", payerBic);
        bundle.putString("BIC", documentHolder.getDocument().getStringValueByName("ReceiverSbpBankBIC"));
        bundle.putString("DocumentAmount", documentAmount);
        bundle.putString("Commission", commission);
        bundle.putString("PayerAccount", payerAccount);
        // The worker tag and this controller are stored on the view, presumably so the worker
        // result can be routed back to onRequestDone.
        context.get_View().setTag(workerTag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerTag, bankData, 207, bundle);
    }

    /**
     * Обрабатывает результат выполнения действия с документом.
     * <p>
     * Сценарии:
     * 1. Если сценарий видим - при успехе устанавливает результат активити и выходит
     * 2. Если получение комиссии завершилось неуспешно - обновляет комиссию в форме
     * 3. Иначе, если было действие PUT - применяет его результат к документу
     *
     * @param scenario сценарий действия
     */
    private void catchActionResult(ActionScenario scenario) {
        // A visible scenario always ends the form. RESULT_OK is set first, and only on success, so
        // the caller sees the outcome after the activity closes.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            exit();
        } else {
            final Bundle commissionBundle = scenario.getScenarioTrace()
                    .getBundle(ActionType.SBP_GET_COMMISSION_AND_SHOW_INFO.toString());
            // A commission trace is applied only when the scenario finished without success. In
            // that case the commission the bank returned is written to both the visible field and
            // the document, so they stay consistent.
            if (commissionBundle != null && scenario.isFinished() && !scenario.isSucceeded()) {
                final String commission = commissionBundle.getString("Commission");
                formBuilder.getFieldsListener().updateCommission(commission);
                documentHolder.getDocument().setValueByFieldName("CommissionAmount", commission);
            } else if (scenario.hasAction(ActionType.PUT)) {
                Bundle documentBundle = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), documentBundle);
            }
        }
    }

    /**
     * Устанавливает текст кнопки действий.
     */
    private void setupActionsButton() {
        // The button may not be looked up yet, because buildForm can run from the constructor path
        // before drawForm.
        if (actionsButton == null) return;
        actionsButton.setText(LocalizationUtils
                .getLocalizedString(context.getContext(), StringIds.docAction_SIGN_AND_SEND));
    }

    /**
     * Выходит из формы и завершает активити.
     */
    private void exit() {
        // An activity implementing CancelConfirmListener handles the exit itself. Otherwise the
        // activity is finished only if the fragment is still attached.
        if (context.getActivity() instanceof CancelConfirmListener) {
            ((CancelConfirmListener) context.getActivity()).confirmCancel();
        } else {
            if (context.getActivity() != null) {
                context.getActivity().finish();
            }
        }
    }

    /**
     * Скрывает диалог прогресса.
     */
    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Проверяет, завершены ли все запросы к серверу.
     *
     * @return true если все запросы завершены или это новый документ
     */
    private boolean isAllRequestsDone() {
        // A NEW action counts as done because no document request is ever made for it.
        return formState.isDocumentRequestDone() || "NEW".equals(actionId);
    }

    /**
     * Проверяет, готовы ли данные для отрисовки формы.
     *
     * @return true если данные загружены или это новый документ
     */
    private boolean isDataReady() {
        // A NEW action is always ready, since its document is created locally in buildForm.
        return formState.isDocumentLoaded() || "NEW".equals(actionId);
    }

    /**
     * Обрабатывает нажатие на кнопку действий.
     * Предотвращает двойные клики за счет проверки времени последнего нажатия.
     *
     * @param view кнопка, на которую нажали
     */
    private void onActionsClick(View view) {
        // Clicks within 1000 ms of the last accepted one are ignored. For example, a click at 5400
        // ms after one at 5000 ms is dropped.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1_000) {
            return;
        }
        // The timestamp is recorded only for accepted clicks, so a burst of taps cannot keep
        // extending the window.
        actionsLastClickTime = SystemClock.elapsedRealtime();
        // Focus is cleared first so that the field being edited commits its value before the sync
        // below.
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());
        onActionsButtonClick();
    }

    /**
     * Снимает слушатель разметки, добавленный в drawForm (на паузе и перед повторным добавлением).
     */
    private void removeLayoutListener() {
        if (layoutListenerRoot != null && layoutListener != null) {
            layoutListenerRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        layoutListenerRoot = null;
    }

    /**
     * Обновляет позицию кнопки действий при изменении размера клавиатуры.
     * Корректирует видимость кнопки относительно виртуальной клавиатуры.
     *
     * @param rootView корневое view  */
    private void updateActionsButtonPosition(View rootView, RecyclerView recyclerView, int originalBottomMargin) {
        // The layout listener can fire after the fragment detaches. Without a context, positioning
        // is skipped.
        if (context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(rootView, recyclerView, actionsButton, originalBottomMargin);
        }
    }

    /**
     * Обработчик получения номера документа. Не используется для этого формоконтроллера.
     *
     * @param documentNumber номер документа
     */
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {

    }

    /**
     * Обработчик ошибки при получении номера документа.
     */
    @Override
    public void onRequestDocumentNumberFailed() {
        // Метод не используется для этого формоконтроллера
    }

    /**
     * Запрашивает номер документа. Не используется для этого формоконтроллера.
     */
    @Override
    public void requestDocumentNumber() {
    }

    /**
     * Вызывается когда диалог об ошибке загрузки завершается.
     * Выходит из формы.
     *
     * @param bundle параметры диалога
     */
    private void exitOnRequestDone(Bundle bundle) {
        exit();
    }

    /**
     * Вызывается когда пользователь отменяет загрузку.
     * Выходит из формы.
     *
     * @param bundle параметры отмены
     */
    private void exitOnProgressCancel(Bundle bundle) {
        exit();
    }

    /**
     * Загружает данные документа с сервера.
     * Запускает worker для асинхронной загрузки документа из банка.
     */
    private void loadDocument() {
        // The tag includes the customer and record ids, so requests for different documents get
        // distinct tags.
        final String workerTag = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker.."
                + AccountUtils.getCustomerBankRecordId() + "." + bankRecordId;

        Bundle request = new Bundle();
        request.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());

        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(request, "BankRecordID", bankRecordId)
                .startWorker(context, workerTag, bankData, 204, request);
    }

    /**
     * Обрабатывает нажатие на кнопку действий.
     * <p>
     * Если доступно только одно действие - выполняет его сразу.
     * Если доступно несколько действий - показывает диалог выбора.
     */
    private void onActionsButtonClick() {
        // Form input is copied into the document before the actions are read, because the
        // available actions and their effects depend on the current values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocumentAction> actionsList = actionsHandler.getActionsList();

        // With several actions the user chooses one. Otherwise the single action runs at once.
        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocumentAction documentAction = actionsList.get(0);
            actionsHandler.doAction(documentAction.action);
        }
    }

    /**
     * Подготавливает данные для формы.
     * Показывает диалог загрузки и, если документ еще не загружен, запускает загрузку.
     */
    private void prepareData() {
        showProgressWithCancel();
        // A new document never needs a request. Its form is built directly because isDataReady is
        // already true.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    /**
     * Берет документ из аргументов или сохраненного состояния, если он там есть.
     */
    private void setupDocumentFromArgs(Bundle args) {
        if (args != null && args.containsKey("Document")) {
            sourceDocument = args.getParcelable("Document");
            documentHolder.setDocument(sourceDocument);
            // Both flags follow whether a document was actually present. A "Document" key holding
            // null leaves the form treated as not loaded, so it falls back to loading.
            formState.setDocumentLoaded(sourceDocument != null);
            formState.setDocumentRequestDone(sourceDocument != null);
        }
    }

    /**
     * Показывает диалог прогресса.
     */
    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Показывает диалог прогресса с возможностью отмены.
     */
    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.dataLoadingInProcess);
        // Cancelling the loading dialog leaves the form entirely.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                bundle -> exitOnProgressCancel(bundle));
    }

    /**
     * Обрабатывает изменение состояния заполнения формы.
     * Активирует кнопку действий, если форма заполнена.
     *
     * @param formFilled true если форма заполнена корректно
     */
    @Override
    public void onFormFillStateChanged(boolean formFilled) {
        if (actionsButton != null) {
            actionsButton.setEnabled(formFilled);
        }
    }

    /**
     * Обрабатывает успешную загрузку документа с сервера.
     *
     * @param baseDocument загруженный документ
     */
    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument) {
        // Only sourceDocument is set here. buildForm then creates the holder's document from it,
        // because the holder is still empty.
        sourceDocument = (SbpB2BPayment) baseDocument;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Обрабатывает ошибку при загрузке документа с сервера.
     *
     * @param request параметры запроса о загрузке
     */
    @Override
    public void onLoadDocumentFailed(Bundle request) {
        // The request is marked done but not loaded. onRequestDone then shows the loading error
        // and exits.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    /**
     * Обрабатывает завершение запроса к серверу.
     *
     * @param bundle параметры ответа
     * @param data данные ответа
     */
    @Override
    public void onRequestDone(Bundle bundle, Object data) {
        hideProgress();
        final int type = bundle.getInt("WORKER_DATA_TYPE");

        // 207 is the same worker type that loadCommission passes to startWorker, so only
        // commission results update the field and the document here. Other worker results only
        // close the progress dialog.
        if (type == 207) {
            Bundle result = (Bundle) data;
            final String commission = result.getString("Commission");
            formBuilder.getFieldsListener().updateCommission(commission);
            documentHolder.getDocument().setValueByFieldName("CommissionAmount", commission);
        }
    }

    /**
     * Проверяет завершение запроса документа и обрабатывает результат.
     * Если документ загружен - строит форму.
     * Если запрос завершен, но данные не подготовлены - показывает ошибку.
     */
    private void onRequestDone() {
        // Builds the form and hides progress once data is ready.
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        // The error is shown only when every request has finished without data. While a request is
        // still pending, nothing happens.
        if (!isDataReady() && isAllRequestsDone()) {
            hideProgress();
            String message = LocalizationUtils
                    .getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(),
                    message, bundle -> exitOnRequestDone(bundle));
        }
    }

    /**
     * Обрабатывает ошибку при запросе к серверу.
     *
     * @param data параметры запроса
     * @param operation сообщение об ошибке
     * @param path дополнительные данные ошибки
     */
    @Override
    public void onRequestFailed(Bundle data, String operation, String path) {
        hideProgress();
        if (context.getActivity() != null) {
            DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), operation);
        }
    }

    /**
     * Обрабатывает изменение жизненного цикла фрагмента.
     * На RESUME - отрисовывает форму.
     * На START/STOP - управляет подпиской на результаты действий.
     *
     * @param lifecycleOwner владелец жизненного цикла
     * @param event событие жизненного цикла
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        // The receiver is registered on START and unregistered on STOP, so action results arrive
        // only while the fragment is visible. The form is redrawn on every RESUME.
        switch (event) {
            case ON_RESUME:
                drawForm();
                break;
            case ON_PAUSE:
                removeLayoutListener();
                break;
            case ON_START:
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    /**
     * Очищает состояние формы.
     */
    public void resetView() {
        formBuilder.setFormView(null);
    }

    /**
     * Сохраняет состояние формы перед пересозданием.
     *
     * @param outState Bundle для сохранения
     */
    @Override
    public void saveState(Bundle outState) {
        // The document is synced with the fields before saving, so edits that are not yet
        // committed survive recreation.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Состояние формы.
     * Отслеживает факт загрузки документа.
     */
    public static class FormState implements Parcelable {
        /** Загружены ли данные документа с сервера */
        private boolean isDocumentLoaded;

        /** Завершена ли обработка запроса к серверу */
        private boolean isDocumentRequestDone;

        /**
         * Проверяет загружены ли данные документа.
         *
         * @return true если данные загружены
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        /**
         * Проверяет завершена ли обработка запроса.
         *
         * @return true если обработка завершена
         */
        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        /**
         * Устанавливает статус загрузки документа.
         *
         * @param documentLoaded true если документ загружен
         */
        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        /**
         * Устанавливает статус завершения обработки запроса.
         *
         * @param documentRequestDone true если обработка завершена
         */
        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The read order in FormState(Parcel) must match this write order: loaded first, then
            // request-done.
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
        }

        /** CREATOR для Parcelable сериализации */
        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        /** Конструктор по умолчанию */
        public FormState() {
        }

        /**
         * Конструктор из Parcel для восстановления состояния.
         *
         * @param in Parcel для чтения
         */
        private FormState(Parcel in) {
            // Reads in the same order as writeToParcel. Any nonzero byte means true.
            this.isDocumentLoaded = in.readByte() != 0;
            this.isDocumentRequestDone = in.readByte() != 0;
        }
    }

    public static void updateKeyboardOffset(SbpB2BPaymentEditStepTwoFormController controller, View view, RecyclerView recyclerView, int position) {
        controller.updateActionsButtonPosition(view, recyclerView, position);
    }

    public static void onProgressCancelled(SbpB2BPaymentEditStepTwoFormController controller, Bundle bundle) {
        controller.exitOnProgressCancel(bundle);
    }

    public static void onRequestDoneExit(SbpB2BPaymentEditStepTwoFormController controller, Bundle bundle) {
        controller.exitOnRequestDone(bundle);
    }

    public static void onActionsClick(SbpB2BPaymentEditStepTwoFormController target, View view) {
        target.onActionsClick(view);
    }
}
