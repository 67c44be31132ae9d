/*
 * Drives the NSO petition edit screen: it gathers a document number, the petition and the
 * investment offer, then builds the form and wires the actions button. The constructor reads
 * ActionID (default "NEW"). "NEW" needs an InvestmentOffer argument and may take a source
 * document, and other ids read BankRecordID; saved state restores the document, offer, number and
 * FormState flags. Each ON_RESUME calls drawForm, which either starts the missing data-worker
 * requests through prepareData or builds the form once. Worker callbacks set FormState flags and
 * call the private onRequestDone, which builds the form when isDataReady holds, or shows an error
 * and closes the screen once every needed request has answered without success. Action results
 * arrive as "ActionResult" local broadcasts, received only between ON_START and ON_STOP.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.TagUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RequestListener;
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
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.google.android.gms.dynamite.FileOpener;

import java.io.File;
import java.util.List;

/**
 * Контроллер формы редактирования Заявки на приобретение НСО.
 */
public class IssueNsoPetitionEditFormController implements IDocumentEditFormController, RequestListener, IExportPresenter, LifecycleEventObserver {
    /**
     * The hosting fragment; its view, activity and lifecycle are used throughout, and the
     * controller observes that lifecycle.
     */
    private final DefaultFragment context;
    /**
     * "NEW" is a fresh petition and the default when no ActionID is given; "EDIT" skips the number
     * request; any other value needs the number, the document and the offer.
     */
    private final String actionId;
    /**
     * Set only when actionId is not "NEW" and sent to the document worker; null for a new
     * petition.
     */
    private final String bankRecordId;
    private final BankDataIndex bankData;
    private final LocalBroadcastManager broadcastManager;
    private final IssueNsoPetitionEditFormBuilder formBuilder;
    private final IssueNsoPetitionDocumentHolder documentHolder;
    private DocumentActionsHandler actionsHandler;
    /**
     * Records which requests have answered and which succeeded; it is saved and restored so a
     * recreated screen does not start requests that are already complete.
     */
    private final FormState formState;
    /**
     * Taken once per controller as today's millis; it is the creation time sent with the number
     * request and the suffix of the worker tags.
     */
    private final long documentCreationTime;
    /**
     * Comes from the arguments, from saved state, or from onLoadDocumentDone; loadOffer reads its
     * fields and createDocument starts from it.
     */
    private IssueNsoPetition sourceDocument;
    /**
     * For "NEW" it comes from the arguments; otherwise it is set by the offer worker result and
     * may be null after a failed or ambiguous answer.
     */
    private InvestmentOffer offer;
    /**
     * Set by onRequestDocumentNumberDone, saved across recreation, and given to createDocument.
     */
    private String obtainedDocumentNumber;
    private TextView actionsButton;
    /**
     * elapsedRealtime of the last accepted actions click, used for the 1000 ms click filter.
     */
    private long actionsLastClickTime;
    /**
     * Kept so the next drawForm can remove the listeners added by the previous one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    // Служебные поля
    private boolean isDownloadAttachmentFired;

    /**
     * Saved values override the arguments: for example, offer A in the arguments and offer B in
     * saved state leaves offer B. For "NEW" the offer argument is checked before saved state is
     * read, so a missing argument throws even if an offer was saved.
     */
    public IssueNsoPetitionEditFormController(@NonNull DefaultFragment fragment, @Nullable Bundle savedState) {
        context = fragment;
        broadcastManager = MBSClient.getAppContext().getLBM();
        Bundle arguments = fragment.requireArguments();
        actionId = arguments.getString("ActionID", "NEW");
        // Without saved state all flags start false, so the first drawForm starts the requests.
        formState = savedState != null ? savedState.getParcelable("FormState") : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();

        if ("NEW".equals(actionId)) {
            offer = arguments.getParcelable("InvestmentOffer");
            if (offer == null) {
                throw new IllegalStateException("InvestmentOffer required for this fragment");
            }
            sourceDocument = arguments.getParcelable("Document");
            bankRecordId = null;
        } else {
            bankRecordId = arguments.getString("BankRecordID");
        }
        if (savedState != null) {
            IssueNsoPetition savedDocument = savedState.getParcelable("Document");
            if (savedDocument != null) {
                sourceDocument = savedDocument;
            }
            InvestmentOffer savedOffer = savedState.getParcelable("InvestmentOffer");
            if (savedOffer != null) {
                offer = savedOffer;
            }
            obtainedDocumentNumber = savedState.getString("DocumentNumber");
        }
        formBuilder = new IssueNsoPetitionEditFormBuilder();
        documentHolder = new IssueNsoPetitionDocumentHolder();
        actionsHandler = new DocumentActionsHandler(context, bankData);
        // Added last, after every final field is set, because the lifecycle registry can call
        // onStateChanged right away to bring the observer up to the fragment's current state.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Строит форму на экране.
     */
    @Override
    public void drawForm() {
        // Looked up again on every call, so the click and keyboard listeners attach to the view
        // the fragment shows now.
        actionsButton = context.get_View().findViewById(ResourceIds.actionsButton);

        // If data is not ready, the missing requests start and onRequestDone builds the form
        // later. If data is ready but the form view is unset, the form is built now. If it is
        // ready and already built, a resume builds nothing again.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            buildForm();
        }
        actionsButton.setOnClickListener(v -> {
            // Drops clicks within 1000 ms of the last accepted one: clicks at 5000 and 5600 ms run
            // once, and a third at 6100 ms runs again.
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHideKeyboard(context.getActivity());
            onActionsButtonClick();
        });

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.get_View().findViewById(ResourceIds.recyclerView);
        // Read once per drawForm and passed to every positioning call, so the button's original
        // bottom margin is the reference.
        int buttonBottomMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // drawForm runs on every ON_RESUME, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            recyclerView.removeOnScrollListener(keyboardScrollListener);
        }
        // Учёт положения клавиатуры
        keyboardLayoutListener = () -> {
            if (context.getContext() != null) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // Перемещение кнопки при прокрутке списка с учётом клавиатуры
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Unlike the layout listener, this one does not check for an attached context
                // before repositioning.
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // Casts the builder's listener; this is null until buildForm has run.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        // Form input is first written into the holder's document, so the saved copy has the user's
        // edits. Before the form exists, the source document is saved instead; the offer and
        // number are saved even when null.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        } else if (sourceDocument != null) {
            outState.putParcelable("Document", sourceDocument);
        }
        outState.putParcelable("InvestmentOffer", offer);
        outState.putString("DocumentNumber", obtainedDocumentNumber);
        outState.putParcelable("FormState", formState);
    }

    /**
     * Сбрасывает признак загрузки вложения и теги представления.
     */
    private void cancelDownloadAttachment() {
        // Clears both view tags that downloadFile and loadOffer set, as well as the download flag.
        isDownloadAttachmentFired = false;

        if (context.getView() != null) {
            context.getView().setTag(null);
            context.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Обрабатывает результат выполнения действия.
     */
    private void catchActionResult(@NonNull ActionScenario scenario) {
        // A visible scenario closes the screen, with RESULT_OK only on success. Otherwise the
        // trace bundle of a PUT step is applied to the holder's document, and the screen stays
        // open.
        if (ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            context.getActivity().finish();
        } else if (scenario.hasAction(ActionType.PUT)) {
            Bundle result = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
            ActionFlow.applyBankResult(documentHolder.getDocument(), result);
        }
    }

    /**
     * Export callbacks take no action on this screen.
     */
    @Override
    public void onExportDone() {
    }

    @Override
    public void onExportFailed() {
    }

    private void buildForm() {
        IssueNsoPetition document;
        // The document is created once, from the number, creation time, bank data, action, source
        // document and offer; later builds reuse the same holder document.
        if (documentHolder.getDocument() == null) {
            document = documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument, offer);
        } else {
            document = documentHolder.getDocument();
        }
        // Must come before formBuilder.buildForm, which looks up the recycler view inside this
        // form view.
        formBuilder.setFormView(context.get_View());
        // Set before buildForm because the builder passes these ids to the fields listener it
        // creates there.
        formBuilder.setAllowedBranchesIds(documentHolder.getAllowedBranchesIds());
        formBuilder.buildForm(document, actionId);
        actionsHandler.setDocument(document);
        // Runs after actionsHandler has the document, so the action list used for the label
        // matches it.
        setupActionsButton();
    }

    private boolean isNeedDocumentNumberRequest() {
        // Every action except "EDIT" needs a number until one is obtained; for example, "NEW" with
        // no number yet returns true.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }

    /**
     * For "NEW", only the number is needed. For "EDIT", the document and the offer must be loaded.
     * Any other id needs all three.
     */
    private boolean isDataReady() {
        boolean isDocumentOk = "NEW".equals(actionId) || formState.isDocumentLoaded();
        return (!isNeedDocumentNumberRequest() || formState.isDocumentNumberObtained())
                && isDocumentOk && (formState.isOfferLoaded() || "NEW".equals(actionId));
    }

    /**
     * Same shape as isDataReady but uses the "answered" flags, so it is true once every needed
     * request has answered, whether or not it succeeded; onRequestDone uses it to tell failure
     * from a pending request.
     */
    private boolean isAllRequestsDone() {
        return (!isNeedDocumentNumberRequest() || formState.isDocumentNumberRequestDone())
                && (formState.isDocumentRequestDone() || "NEW".equals(actionId))
                && (formState.isOfferRequestDone() || "NEW".equals(actionId));
    }

    private void prepareData() {
        // Shown before any request starts; its cancel leaves the screen unless a download is
        // running.
        showProgressWithCancel();

        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }

        // onLoadDocumentDone requests the offer, because it is built from the loaded document's
        // fields. It is requested here again while the document is there but the offer has not
        // answered, as after recreation.
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            // Its answer reaches onLoadDocumentDone or onLoadDocumentFailed, which set the
            // document flags.
            loadDocument();
        }

        if (formState.isDocumentLoaded() && !formState.isOfferRequestDone() && !"NEW".equals(actionId)
                && sourceDocument != null) {
            loadOffer();
        }
    }

    /**
     * Загружает с сервера заявку.
     */
    private void loadDocument() {
        // The tag ends with documentCreationTime, which is fixed for this controller, so repeated
        // loads use the same tag; worker type 154 receives the record id and the document type
        // "MinBalance".
        String tag = "com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker.MinBalance." + documentCreationTime;
        Bundle extras = new Bundle(2);
        extras.putString("BankRecordID", bankRecordId);
        extras.putString("DocumentType", "MinBalance");
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, tag, bankData, 154, extras);
    }

    /**
     * Загружает с сервера предложение.
     */
    private void loadOffer() {
        // Sends the petition's product, currency, amount, periodicity and placement period to
        // worker type 151, the value that onRequestDone and onRequestFailed compare
        // WORKER_DATA_TYPE against.
        Bundle arguments = new Bundle();
        arguments.putString("DocumentType", "MinBalance");
        arguments.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // sourceDocument must already be loaded, or restored after recreation.
        arguments.putString("BankRecordID", sourceDocument.getStringValueByName("ProductId"));
        arguments.putString("CURRENCY_CODE", sourceDocument.getStringValueByName("CurrCodeISO"));
        arguments.putString("MinAmount", sourceDocument.getStringValueByName("Amount"));
        arguments.putString("PAYMENT_PERIODICITY_ID", sourceDocument.getStringValueByName("PaymentPeriodicityId"));
        arguments.putString("StartDatePeriod", sourceDocument.getStringValueByName("PlacementPeriodStartDate"));
        arguments.putString("EndDatePeriod", sourceDocument.getStringValueByName("PlacementPeriodEndDate"));

        String tag = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker." + "." + documentCreationTime;
        // Both view tags set here are cleared again by cancelDownloadAttachment.
        context.get_View().setTag(tag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, tag, bankData, 151, arguments);
    }

    private void onActionsButtonClick() {
        // Writes form input into the document before the action list is read, so actions see
        // current values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());

        List<DocumentAction> actions = actionsHandler.getActionsList();
        // Exactly one action runs at once. Zero or several actions open the chooser dialog.
        if (actions.size() == 1) {
            DocumentAction action = actions.get(0);
            actionsHandler.doAction(action.action);
        } else {
            actionsHandler.showActionsChooseDialog();
        }
    }

    private void onRequestDone() {
        // Called after each request answers; once the data is ready, the form is built and the
        // progress dialog is hidden.
        if (isDataReady()) {
            buildForm();
            hideProgress();
        }

        // Failure is reported only after every needed request has answered. For example, with
        // "EDIT", a loaded document and an empty offer answer, offerLoaded is false but all
        // requests are done, so the warning shows.
        if (!isDataReady() && isAllRequestsDone()) {
            // Обработка ошибки загрузки данных. Выводим сообщение об ошибке, закрываем форму.
            hideProgress();
            String msg = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), msg, args -> {
                if (context.getActivity() != null) {
                    // "NEW" leaves with a back press, and other actions finish the activity, the
                    // same split as the progress cancel.
                    if ("NEW".equals(actionId)) {
                        context.getActivity().onBackPressed();
                    } else {
                        context.getActivity().finish();
                    }
                }
            });
        }
    }

    private void setupActionsButton() {
        // With no button found, there is nothing to label.
        if (actionsButton == null) {
            return;
        }

        List<DocumentAction> actions = actionsHandler.getActionsList();
        // With several actions the label is left unchanged and a click opens the chooser.
        if (actions.size() == 1) {
            actionsButton.setText(actions.get(0).toString());
        }
    }

    /**
     * Отображает индикатор выполнения работы с кнопкой отмены.
     */
    private void showProgressWithCancel() {
        String text = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), text, true, false, args -> {
            // Captured before cancelDownloadAttachment resets the flag, so the branch below still
            // knows a download was running.
            boolean wasDownloadFired = isDownloadAttachmentFired;
            if (wasDownloadFired) {
                cancelDownloadAttachment();
            }
            if (context.getActivity() != null) {
                if (wasDownloadFired) {
                    hideProgress();
                } else if ("NEW".equals(actionId)) {
                    context.getActivity().onBackPressed();
                } else {
                    context.getActivity().finish();
                }
            }
        });
    }

    /**
     * Скачивает файл документа
     *
     * @param documentId ID документа
     */
    public void downloadFile(String documentId) {
        // Without a view nothing starts, because the worker tags are set on that view; offer must
        // be set, since its id is sent as BankRecordID.
        if (context.getView() == null) {
            return;
        }

        showProgressWithCancel();

        // Set after the progress dialog opens, so cancelling that dialog only cancels the download
        // and keeps the screen open.
        isDownloadAttachmentFired = true;

        Bundle arguments = new Bundle(4);
        arguments.putString("ActionID", "DOWNLOAD");
        arguments.putString("BankRecordID", offer.getId());
        arguments.putString("DOCUMENT_ID", documentId);
        arguments.putString("DocumentType", "minBalance");

        String tag = TagUtils.buildTag(new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker."));
        context.getView().setTag(tag);
        context.getView().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, tag, bankData, 156, arguments);
    }

    // Обработчики результатов RequestListener
    @Override
    public void onFileDownloaded(final File downloadedFile) {
        // Progress is hidden and the tags are cleared before the file opens; the file is opened
        // only while the fragment still has a context.
        hideProgress();
        cancelDownloadAttachment();

        Context context = this.context.getContext();
        if (context != null) {
            FileOpener.openFile(context, downloadedFile);
        }
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    /**
     * Обработчик успешного завершения задачи
     *
     * @param args   Bundle с аргументами
     * @param result результат работы в зависимости от задачи
     */
    @Override
    public void onRequestDone(Bundle args, Object result) {
        // Only offer results are handled. A list with exactly one offer sets offer; a null, empty
        // or longer list leaves offer null and offerLoaded false.
        if (args.getInt("WORKER_DATA_TYPE") == 151) {
            List<InvestmentOffer> offers = (List<InvestmentOffer>) result;
            offer = offers != null && offers.size() == 1 ? offers.get(0) : null;
            formState.setOfferLoaded(offer != null);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }
    }

    /**
     * Обработчик при ошибке выполнения задачи
     *
     * @param args   Bundle с аргументами
     * @param errMsg сообщение об ошибке
     */
    @Override
    public void onRequestFailed(Bundle args, String errMsg, String object) {
        // A failed offer request counts as answered without success. errMsg is shown as a toast
        // for every failed request type while the fragment is attached.
        if (args.getInt("WORKER_DATA_TYPE") == 151) {
            formState.setOfferLoaded(false);
            formState.setOfferRequestDone(true);
            onRequestDone();
        }
        if (context.getContext() != null)
            DialogHelper.showToast(context.getContext(), errMsg);

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The receiver is registered on ON_START and removed on ON_STOP, so action results are
        // handled only while the screen is started; every ON_RESUME redraws.
        switch (event) {
            case ON_RESUME:
                drawForm();
                break;

            case ON_START:
                broadcastManager.registerReceiver(pendingActionResultListener, new IntentFilter("ActionResult"));
                break;

            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
        }
    }

    // Обработчики результатов RequestListener
    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        // The number is stored before onRequestDone, so a build started there can pass it to
        // createDocument.
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        // The request has answered but no number was obtained, so isNeedDocumentNumberRequest
        // stays true, isDataReady stays false, and the all-done check can end in the error dialog.
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The document is stored before loadOffer, which reads its fields; onRequestDone then
        // still waits for the offer.
        sourceDocument = (IssueNsoPetition) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        loadOffer();
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        // The offer is also marked answered, since loadOffer needs the document; without this,
        // isAllRequestsDone would never become true and the error would not show.
        formState.setOfferRequestDone(true);
        onRequestDone();
    }

    /**
     * Слушатель результата действия над документом.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "ACTION_SCENARIO" extra is passed on as is to catchActionResult.
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    /**
     * Скрывает индикатор выполнения работы.
     */
    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Запрашивает номер документа.
     */
    @Override
    public void requestDocumentNumber() {
        // The answer reaches onRequestDocumentNumberDone or onRequestDocumentNumberFailed; the tag
        // shares the creation-time suffix with the other workers.
        String tag = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        params.putLong("DateTimeCreate", documentCreationTime);
        params.putString("DocumentName", "MinBalance");
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, tag, bankData, 56, params);
    }

    /**
     * Needs a built form, because it reads the holder's document. putLong unboxes startDate, so
     * the document must have a start date, while the end date is optional; IsPlacementDatesChanged
     * counts as true only when it equals 1.
     */
    public void showNsoOptions() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity == null) return;

        double amount = documentHolder.getDocument().getDoubleValueByName("Amount");
        Long startDate = documentHolder.getDocument().getLongValueByName("PlacementPeriodStartDate");
        Long endDate = documentHolder.getDocument().getLongValueByName("PlacementPeriodEndDate");
        int isDatesChangedInt = documentHolder.getDocument().getIntValueByName("IsPlacementDatesChanged");
        boolean isDatesChanged = isDatesChangedInt == 1;

        Bundle arguments = new Bundle(5);
        arguments.putParcelable("InvestmentOffer", offer);
        arguments.putString("CURRENCY_CODE", documentHolder.getDocument().getStringValueByName("CurrCodeISO"));
        arguments.putDouble("DocumentAmount", amount);
        arguments.putLong("StartDatePeriod", startDate);
        if (endDate != null) {
            arguments.putLong("EndDatePeriod", endDate);
        }
        arguments.putBoolean("IS_DATES_CHANGED", isDatesChanged);
        FormUiUtils.showDocumentPreview(activity, arguments, "NSOOffer");
    }

    /**
     * Holds six flags in pairs: one records success (number obtained, document loaded, offer
     * loaded) and the other records that the request answered at all.
     */
    public static class FormState implements Parcelable {
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;
        private boolean isOfferLoaded;
        private boolean isOfferRequestDone;

        public FormState() {
            isDocumentNumberObtained = false;
            isDocumentNumberRequestDone = false;
            isDocumentLoaded = false;
            isDocumentRequestDone = false;
            isOfferLoaded = false;
            isOfferRequestDone = false;
        }

        /**
         * Reads the bytes in the same order writeToParcel writes them; changing one order without
         * the other would swap flags.
         */
        private FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
            isOfferLoaded = in.readByte() != 0;
            isOfferRequestDone = in.readByte() != 0;
        }

        /**
         * Used by Bundle.getParcelable to rebuild the state saved under "FormState".
         */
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
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (isOfferLoaded ? 1 : 0));
            dest.writeByte((byte) (isOfferRequestDone ? 1 : 0));
        }

        public synchronized boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        public synchronized void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        public synchronized boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        public synchronized void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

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

        public boolean isOfferLoaded() {
            return isOfferLoaded;
        }

        public void setOfferLoaded(boolean offerLoaded) {
            isOfferLoaded = offerLoaded;
        }

        public boolean isOfferRequestDone() {
            return isOfferRequestDone;
        }

        public void setOfferRequestDone(boolean offerRequestDone) {
            isOfferRequestDone = offerRequestDone;
        }
    }

    /**
     * Leaves the screen with the same "NEW"/other split as the error dialog; args is not read.
     */
    public static void dispatchRequestDone(IssueNsoPetitionEditFormController controller, Bundle args) {
        if (controller.context.getActivity() != null) {
            if ("NEW".equals(controller.actionId)) {
                controller.context.getActivity().onBackPressed();
            } else {
                controller.context.getActivity().finish();
            }
        }
    }

    /**
     * Same steps as the cancel handler in showProgressWithCancel, applied to the given controller.
     */
    public static void dispatchProgressCancel(IssueNsoPetitionEditFormController controller, Bundle args) {
        boolean wasDownloadFired = controller.isDownloadAttachmentFired;
        if (wasDownloadFired) {
            controller.cancelDownloadAttachment();
        }
        if (controller.context.getActivity() != null) {
            if (wasDownloadFired) {
                controller.hideProgress();
            } else if ("NEW".equals(controller.actionId)) {
                controller.context.getActivity().onBackPressed();
            } else {
                controller.context.getActivity().finish();
            }
        }
    }

    /**
     * Same click filter and action handling as the listener set in drawForm, applied to the given
     * controller.
     */
    public static void dispatchActionsClick(IssueNsoPetitionEditFormController controller, View view) {
        // Clicks within 1000 ms of the last accepted click are dropped.
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        controller.onActionsButtonClick();
    }

    /**
     * Same repositioning as the layout listener set in drawForm, using the controller's actions
     * button.
     */
    public static void dispatchKeyboardLayout(IssueNsoPetitionEditFormController controller, View activityRoot, RecyclerView recyclerView, int buttonBottomMargin) {
        // The listener can fire after the fragment is detached. It is skipped then.
        if (controller.context.getContext() != null) {
            Keyboard.positionBelowKeyboardInList(activityRoot, recyclerView, controller.actionsButton, buttonBottomMargin);
        }
    }
}
