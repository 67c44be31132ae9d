/*
 * Drives step one of the SBP B2B payment edit screen inside a fragment. The constructor restores
 * FormState and any saved document. Each resume either starts the missing background requests
 * behind a cancellable progress dialog or builds the form. Request callbacks update FormState and
 * call onRequestDone, which builds the form once the needed data is ready, or shows an error and
 * exits once every request has ended without it. The actions button writes the form back into the
 * document and runs an action. Results arrive by local broadcast while the fragment is started and
 * can open step two or close the activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.CancelConfirmListener;
import app.callbacks.RequestListener;
import app.format.ActionFlow;
import app.format.AccountUtils;
import app.format.DateUtils;
import resources.Ids;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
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

public class SbpB2BPaymentEditStepOneFormController implements IDocumentEditFormController,
        LifecycleEventObserver, RequestListener, SbpB2BPaymentStepOneFieldsListener.FormFillListener {

    /**
     * Host fragment, used for its arguments, view, lifecycle and activity.
     */
    private final DefaultFragment context;
    private final BankDataIndex bankData;

    private final LocalBroadcastManager broadcastManager;

    /**
     * "NEW" skips loading an existing document, and "EDIT" skips the document-number request.
     */
    private final String actionId;
    private final String bankRecordId;
    /**
     * Fixed at construction and used both for the new document and in the number request's job ID,
     * so repeated number requests reuse one job ID.
     */
    private final long documentCreationTime;

    private final SbpB2BPaymentEditStepOneFormBuilder formBuilder;
    private final SbpB2BPaymentDocumentHolder documentHolder;
    private final SbpB2BPaymentActionsHandler actionsHandler;
    /**
     * Looked up in drawForm and null before the first draw, hence the null checks in the fill
     * callback and setupActionsButton.
     */
    private TextView actionsButton;

    /**
     * Loaded or restored document, passed to createDocument when the holder has none yet.
     */
    private SbpB2BPayment sourceDocument;
    private final FormState formState;
    /**
     * Set only by the number callback and not written by saveState.
     */
    private String obtainedDocumentNumber;

    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the broadcast to carry an "ACTION_SCENARIO" parcelable extra.
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            catchActionResult(scenario);
        }
    };

    public SbpB2BPaymentEditStepOneFormController(DefaultFragment context, @Nullable Bundle savedInstance) {
        this.context = context;
        broadcastManager = MBSClient.getAppContext().getLBM();

        // A saved "FormState" restores the request flags; otherwise all four flags start false.
        formState = savedInstance != null ? savedInstance.getParcelable("FormState") : new FormState();
        actionId = context.requireArguments().getString("ActionID");
        bankRecordId = context.requireArguments().getString("BankRecordID", "");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        documentCreationTime = DateUtils.todayMillis();
        formBuilder = new SbpB2BPaymentEditStepOneFormBuilder(bankData);
        documentHolder = new SbpB2BPaymentDocumentHolder();
        actionsHandler = new SbpB2BPaymentActionsHandler(context, bankData);

        // Saved state takes priority over the fragment arguments as the source of a "Document".
        setupDocumentFromArgs(savedInstance != null ? savedInstance : context.requireArguments());
        // The observer is added last so every field is set before lifecycle events call back.
        context.getLifecycle().addObserver(this);
    }

    @Override
    public void onRequestDone(Bundle data, Object request) {
    }

    @Override
    public void onRequestFailed(Bundle data, String requestId, String message) {
    }

    @Override
    public void onFormFillStateChanged(boolean isFormFilledCorrectly) {
        // The fill state can change before drawForm has found the button.
        if (actionsButton != null) {
            actionsButton.setEnabled(isFormFilledCorrectly);
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        // The loaded document must be an SbpB2BPayment, or the cast fails.
        this.sourceDocument = (SbpB2BPayment) document;
        formState.setDocumentLoaded(true);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle data) {
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberDone(String documentNumber) {
        formState.setDocumentNumberObtained(true);
        formState.setDocumentNumberRequestDone(true);
        obtainedDocumentNumber = documentNumber;
        onRequestDone();
    }

    @Override
    public void onRequestDocumentNumberFailed() {
        formState.setDocumentNumberObtained(false);
        formState.setDocumentNumberRequestDone(true);
        onRequestDone();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                // Registered on start and removed on stop, so action results sent while the
                // fragment is stopped are not received here.
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                break;
            case ON_STOP:
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                break;
            case ON_RESUME:
                // Runs on every resume, which either restarts data preparation or rebuilds a
                // missing form view.
                drawForm();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form state after each request ends. For example, with actionId "EDIT" and a
     * failed load, isDataReady is false because the document is not loaded and the action is not
     * NEW. isAllRequestsDone is true because no number is needed and the load finished. So the
     * error dialog shows and exits on dismiss.
     */
    private void onRequestDone() {
        boolean buildForm = isDataReady();
        if (buildForm) {
            buildForm();
            hideProgress();
        }
        // Evaluated again after a possible build, so a ready form never also shows the error.
        boolean dataLoadError = !isDataReady() && isAllRequestsDone();
        if (dataLoadError) {
            hideProgress();
            String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.errorLoadingFormData);
            DialogHelper.showWarningWithListener((AppCompatActivity) context.getActivity(), message, bundle -> exit());
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * A request counts as done when its result arrived or when it is not needed, for example
     * loading for "NEW".
     */
    private boolean isAllRequestsDone() {
        return (formState.isDocumentNumberRequestDone() || !isNeedDocumentNumberRequest())
                &&
               (formState.isDocumentRequestDone() || "NEW".equals(actionId));
    }

    /**
     * Same shape as isAllRequestsDone but requires success: for "NEW" only the document number
     * matters, and for "EDIT" only the loaded document.
     */
    private boolean isDataReady() {
        return (formState.isDocumentNumberObtained() || !isNeedDocumentNumberRequest())
                &&
               (formState.isDocumentLoaded() || "NEW".equals(actionId));
    }

    @Override
    public void drawForm() {
        // Looked up on each draw because the fragment view may have been recreated since the last
        // one.
        actionsButton = context.get_View().findViewById(Ids.actionsButton);

        if (!isDataReady()) {
            prepareData();
        } else {
            // Builds only when no form view is set, that is on first draw after data arrives or
            // after resetView.
            if (formBuilder.getFormView() == null) {
                buildForm();
            }
        }
        // The listener is reattached on every draw; the tap timestamp is a field shared with
        // onActionsClicked, so both paths debounce together.
        actionsButton.setOnClickListener(view -> {
            // Ignore repeated taps within a second
            if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
                return;
            }
            actionsLastClickTime = SystemClock.elapsedRealtime();
            Keyboard.clearFocusAndHideKeyboard(context.getActivity());
            onActionsButtonClick();
        });
    }

    private void loadDocument() {
        // The job ID ends with the customer and bank record IDs, so it identifies which document
        // is being loaded.
        String jobID = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker..";
        jobID += AccountUtils.getCustomerBankRecordId() + ".";
        jobID += bankRecordId;
        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(args, "BankRecordID", bankRecordId).submitWorker(context, jobID, bankData, 204, args);
    }


    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.dataLoadingInProcess);
        // Cancelling the progress dialog leaves the screen through exit.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true, false,
                bundle -> exit());
    }

    /**
     * Starts only the requests that are still unmet; their results come back through the
     * onLoadDocument and onRequestDocumentNumber callbacks, which lead to onRequestDone.
     */
    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentNumberObtained() && isNeedDocumentNumberRequest()) {
            requestDocumentNumber();
        }
        if (!formState.isDocumentLoaded() && !"NEW".equals(actionId)) {
            loadDocument();
        }
    }

    private boolean isNeedDocumentNumberRequest() {
        // A number is needed unless an existing document is being edited or one was already
        // obtained.
        return !"EDIT".equals(actionId) && !formState.isDocumentNumberObtained();
    }


    private void setupDocumentFromArgs(@Nullable Bundle savedInstance)  {
        // Runs only when the bundle holds "Document"; a null document leaves both flags false, so
        // prepareData loads it again.
        if (savedInstance != null && savedInstance.containsKey("Document")) {
            sourceDocument = savedInstance.getParcelable("Document");
            documentHolder.setDocument(sourceDocument);
            formState.setDocumentLoaded(sourceDocument != null);
            formState.setDocumentRequestDone(sourceDocument != null);
        }
    }

    private void onActionsButtonClick() {
        // Form input is written into the document first so the available actions reflect the
        // current values.
        formBuilder.syncStructureWithFormData(documentHolder.getDocument());
        actionsHandler.setDocument(documentHolder.getDocument());
        List<DocumentAction> actionsList = actionsHandler.getActionsList();
        // More than one action opens a chooser; otherwise the first one runs directly.
        if (actionsList.size() > 1) {
            actionsHandler.showActionsChooseDialog();
        } else {
            DocumentAction action = actionsList.get(0);
            actionsHandler.doAction(action.action);
        }
    }

    private void buildForm() {
        // The document is created once and reused afterwards, so user edits survive rebuilding the
        // view.
        SbpB2BPayment document = documentHolder.getDocument() == null
                ? documentHolder.createDocument(obtainedDocumentNumber, documentCreationTime, bankData, actionId, sourceDocument)
                : documentHolder.getDocument();
        // Строим форму
        formBuilder.setFormView(context.get_View());
        // Must precede buildForm because the builder passes this listener into the fields listener
        // it creates there.
        formBuilder.setFormFillListener(this);
        formBuilder.buildForm(document, actionId);
        // Инициализация обработчика действий
        actionsHandler.setDocument(document);
        // Sets the label only; enabling follows the fill-state callback.
        setupActionsButton();
    }

    private void setupActionsButton() {
        if (actionsButton == null) {
            return;
        }
        String buttonLabel = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.nextButton);
        actionsButton.setText(buttonLabel);
    }

    public void resetView() {
        // Clearing the builder's view makes the next drawForm rebuild the form.
        formBuilder.setFormView(null);
    }

    @Override
    public void saveState(Bundle outState) {
        // The document is synced before it is parcelled so unsaved input survives recreation;
        // without a document only FormState is saved.
        if (documentHolder.getDocument() != null) {
            formBuilder.syncStructureWithFormData(documentHolder.getDocument());
            outState.putParcelable("Document", documentHolder.getDocument());
        }
        outState.putParcelable("FormState", formState);
    }

    /**
     * Elapsed-realtime millis of the last accepted actions tap.
     */
    private long actionsLastClickTime = 0;

    /**
     * If the scenario has no SBP request-data trace and is visible, the activity finishes, with
     * RESULT_OK on success. Otherwise a PUT result is applied to the document, and a successful
     * request-data trace opens STEP_TWO as an "EDIT" of the returned bank record.
     */
    private void catchActionResult(ActionScenario scenario) {
        Bundle req = scenario.getScenarioTrace().getBundle(ActionType.SBP_REQUEST_DATA_AND_SHOW_INFO.toString());
        if (req == null && ActionFlow.isScenarioVisible(scenario)) {
            if (scenario.isSucceeded()) {
                context.getActivity().setResult(Activity.RESULT_OK);
            }
            exit();
        } else {
            if (scenario.hasAction(ActionType.PUT)) {
                Bundle result = scenario.getScenarioTrace().getBundle(ActionType.PUT.toString());
                ActionFlow.applyBankResult(documentHolder.getDocument(), result);
            }
            if (req != null) {
                SbpB2BPaymentFormActivity context = (SbpB2BPaymentFormActivity) this.context.getActivity();
                if (scenario.isSucceeded() && context != null) {
                    // The fragment's own argument bundle is changed in place and passed to step
                    // two.
                    Bundle data = this.context.requireArguments();
                    data.putString("ActionID", "EDIT");
                    data.putString("BankRecordID", req.getString("BankRecordID"));
                    context.showStep("STEP_TWO", data);
                }
            }
        }
    }

    private void exit() {
        // An activity that implements CancelConfirmListener decides how to close; any other
        // activity is finished, if attached.
        if (context.getActivity() instanceof CancelConfirmListener){
            ((CancelConfirmListener) context.getActivity()).confirmCancel();
        } else {
            if (context.getActivity() != null) context.getActivity().finish();
        }
    }

    /**
     * Requests a new document number
     */
    @Override
    public void requestDocumentNumber() {
        // The job ID includes the creation time, and the request names the document type
        // "SystemFastB2BPay".
        String jobID = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker." + documentCreationTime;
        Bundle data = new Bundle();
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putLong("DateTimeCreate", documentCreationTime);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(data, "DocumentName", "SystemFastB2BPay").submitWorker(context, jobID, bankData, 56, data);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        // The builder's listener must implement IFieldViewListener; before any build this returns
        // null.
        return (IFieldViewListener) formBuilder.getFieldsListener();
    }

    /** Holds the current state of the form */
    public static class FormState implements Parcelable {

        /**
         * Each flag pair separates "request finished" from "request succeeded" so failures can be
         * told from pending work.
         */
        private boolean isDocumentNumberObtained;
        private boolean isDocumentNumberRequestDone;
        private boolean isDocumentLoaded;
        private boolean isDocumentRequestDone;

        public FormState() {
        }

        /**
         * Reads bytes in the same order writeToParcel writes them; changing one order without the
         * other swaps flags.
         */
        protected FormState(Parcel in) {
            isDocumentNumberObtained = in.readByte() != 0;
            isDocumentNumberRequestDone = in.readByte() != 0;
            isDocumentLoaded = in.readByte() != 0;
            isDocumentRequestDone = in.readByte() != 0;
        }

        /**
         * Accessors are synchronized so flag reads and writes from different threads see
         * consistent values.
         */
        synchronized public boolean isDocumentNumberObtained() {
            return isDocumentNumberObtained;
        }

        synchronized public void setDocumentNumberObtained(boolean documentNumberObtained) {
            isDocumentNumberObtained = documentNumberObtained;
        }

        synchronized public boolean isDocumentNumberRequestDone() {
            return isDocumentNumberRequestDone;
        }

        synchronized public void setDocumentNumberRequestDone(boolean documentNumberRequestDone) {
            isDocumentNumberRequestDone = documentNumberRequestDone;
        }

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
            // One byte per flag, 1 for true, in constructor read order.
            dest.writeByte((byte) (isDocumentNumberObtained ? 1 : 0));
            dest.writeByte((byte) (isDocumentNumberRequestDone ? 1 : 0));
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (isDocumentRequestDone ? 1 : 0));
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
     * The bundle is ignored; the controller simply exits.
     */
    public static void finishAfterRequestDone(SbpB2BPaymentEditStepOneFormController controller, Bundle bundle) {
        controller.exit();
    }

    public static void finishAfterProgressCancel(SbpB2BPaymentEditStepOneFormController controller, Bundle bundle) {
        controller.exit();
    }

    /**
     * Same debounce and action path as the button lambda, sharing its last-tap time.
     */
    public static void onActionsClicked(SbpB2BPaymentEditStepOneFormController controller, View view) {
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000L) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(controller.context.getActivity());
        controller.onActionsButtonClick();
    }
}
