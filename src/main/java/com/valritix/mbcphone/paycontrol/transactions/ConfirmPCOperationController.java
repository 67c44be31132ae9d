/*
 * Drives a screen that confirms or declines a payment operation in four ordered steps: get the
 * user key, load the operation's transactions, let the user pick transactions and choose an
 * action, then apply that action. Key results come back through PCKeyAccessListener and fix
 * results through PCOperationFixListener. The list load reports back through the public static
 * accessors at the bottom of the class, which write fields and then advance or show an error. Each
 * step change runs nextStep, then drawStep, then doStepIfNeeded. All progress lives in fields that
 * saveState writes to a Bundle and initState reads back when the activity is recreated.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import app.picker.PickEnabledListener;
import resources.AppResources;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.PCOperationDataRVAdapter;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.keys.PCKeyAccessListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.multiaction.PCDataSelectionController;
import com.valritix.mbcphone.widget.multiaction.model.PCDataItemPicker;

import java.util.ArrayList;
import java.util.Arrays;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PaymentCryptoCore;

public class ConfirmPCOperationController
        implements PCKeyAccessListener, PCOperationFixListener, DialogActionListener<PCTransactionChoice>, ItemClickListener, PickEnabledListener {

    /**
     * Step numbers run 1 to 4 in the order nextStep walks them, and they are saved to the Bundle
     * as a plain int, so their values must stay stable.
     */
    private static final int STEP_LOAD_KEY = 1, STEP_LOAD_OPERATION = 2, STEP_SELECT_TRANSACTIONS = 3, STEP_FIX_OPERATION = 4;

    private static final String BUNDLE_KEY_ALL_COUNT = "ALL_COUNT";
    private static final String BUNDLE_KEY_SUCCESS_COUNT = "SUCCESS_COUNT";
    private static final String BUNDLE_KEY_CURRENT_STEP = "CURRENT_STEP";
    private static final String BUNDLE_KEY_STATE = "STATE";

    private static final String BUNDLE_KEY_RESOLUTION = "RESOLUTION";
    private static final String BUNDLE_KEY_TRANSACTION_LIST = "TRANSACTION_LIST";
    private static final String BUNDLE_KEY_SELECTION_IDS = "SELECTION_IDS";

    /**
     * The hosting activity, used for intent extras, view lookups, dialogs and finishing the
     * screen.
     */
    private final AppCompatActivity context;
    private final String pcOperationId;
    private final String pcKeyId;
    private final PCKeyProvider keyProvider;
    private final PCOperationFixer operationFixer;

    private final PCDataItemPicker itemPicker;

    private int currentStep;
    /**
     * Volatile makes writes from other threads visible here; setState writes this field from
     * outside the class.
     */
    private volatile TransactionState state;
    /**
     * Message shown by showError; it is an empty string on a fresh start, not null.
     */
    private String errors;

    /**
     * Action chosen in the dialog; it is applied at STEP_FIX_OPERATION and decides between
     * CONFIRMED and DECLINED.
     */
    private PCTransactionAction resolution;
    /**
     * Transactions shown at STEP_SELECT_TRANSACTIONS, filled by setPcTransactionList and saved
     * whole in the Bundle.
     */
    private ArrayList<Transaction> pcTransactionList;

    /**
     * Result counts shown in the completion message; both stay 0 until the fix reports.
     */
    private int successCount;

    private int allCount;

    /**
     * Not saved in the Bundle, so every new controller starts with false; draw uses this to
     * restart a load that was in flight.
     */
    private boolean operationLoadStarted;

    public ConfirmPCOperationController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        pcOperationId = context.getIntent().getExtras().getString("PC_OPERATION_ID");
        pcKeyId = context.getIntent().getExtras().getString("PC_KEY_ID");

        // The provider restores its own saved state and reports key results back through this
        // controller.
        keyProvider = new PCKeyProvider(context, savedInstanceState);
        keyProvider.setListener(this);

        // A key passed in the intent is handed over at once; initState then starts at
        // STEP_LOAD_OPERATION because PC_KEY is present.
        PcUser userKey = (PcUser) context.getIntent().getExtras().getSerializable("PC_KEY");
        if (userKey != null) {
            keyProvider.setKey(userKey, context.getIntent().getExtras().getString("PC_KEY_PASSWORD"));
        }

        // The fixer gets this controller as its listener, so onPCTransactionGroupFixed or
        // onPCOperationFixError follows fixPCOperation.
        operationFixer = new PCOperationFixer(context, keyProvider, this, savedInstanceState);

        // Created before initState, which restores the saved selection into it.
        itemPicker = new PCDataItemPicker();

        initState(savedInstanceState);
    }

    public void draw() {
        //init state
        switch (state) {
            // Only a fresh start runs a step here. Any other saved state only redraws, except that
            // an operation load in flight when state was saved is started again by a recreated
            // controller (the old load answers the old one); a resume does not start it twice.
            case EMPTY:
                state = TransactionState.IN_PROCESS;
                drawStep();
                doStepIfNeeded();
                break;
            case FAILED:
                showError();
                break;
            case CONFIRMED:
            case DECLINED:
                showComplete();
                break;
            default:
                drawStep();
                if (currentStep == STEP_LOAD_OPERATION && !operationLoadStarted) {
                    doLoadOperationData();
                }
                break;
        }
    }

    /**
     * Must write every key that initState reads, or a recreated screen restarts from defaults.
     */
    public void saveState(Bundle outState) {
        outState.putInt(BUNDLE_KEY_CURRENT_STEP, currentStep);
        outState.putSerializable(BUNDLE_KEY_STATE, state);
        outState.putString("Errors", errors);

        // An empty selection is not written; on restore the missing key gives null, which is
        // passed to setSelection.
        if (!itemPicker.getSelection().isEmpty()) {
            outState.putStringArray(BUNDLE_KEY_SELECTION_IDS, itemPicker.getSelection().stream().toArray(String[]::new));
        }
        // Null resolution or list are skipped; getSerializable then returns null on restore,
        // matching the unsaved value.
        if (resolution != null) {
            outState.putSerializable(BUNDLE_KEY_RESOLUTION, resolution);
        }
        if (pcTransactionList != null) {
            outState.putSerializable(BUNDLE_KEY_TRANSACTION_LIST, pcTransactionList);
        }

        keyProvider.saveState(outState);
        operationFixer.saveState(outState);

        // Written every time, so on restore getInt reads the stored counts.
        outState.putInt(BUNDLE_KEY_ALL_COUNT, allCount);
        outState.putInt(BUNDLE_KEY_SUCCESS_COUNT, successCount);
    }

    @Override
    public void onItemClick(int position) {
        // Toggles one transaction in the picker and refreshes only that row, whose look depends on
        // the picker shared through the adapter.
        PCOperationDataRVAdapter adapter = (PCOperationDataRVAdapter) ((RecyclerView)
                context.findViewById(ResourceIds.recyclerView)).getAdapter();

        Transaction item = adapter.getItem(position);
        if (itemPicker.isItemSelected(item)) {
            itemPicker.unpickItem(item);
        }
        else {
            itemPicker.pickItem(item);
        }

        adapter.notifyItemChanged(position);
    }

    @Override
    public void onSelectionChanged() {
        final PCOperationDataRVAdapter adapter = (PCOperationDataRVAdapter) ((RecyclerView) context
                .findViewById(ResourceIds.recyclerView)).getAdapter();

        if (itemPicker.isSelectAllMode()) {
            itemPicker.pickAll(adapter.getData());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPCTransactionGroupFixed(int all, int success) {
        // Any resolution other than CONFIRM, including null, ends as DECLINED.
        state = (resolution == PCTransactionAction.CONFIRM) ? TransactionState.CONFIRMED : TransactionState.DECLINED;
        // Counts are stored before showComplete, which formats them into the message.
        allCount = all;
        successCount = success;
        showComplete();
    }

    @Override
    public void onPCOperationFixError(String errors) {
        this.errors = errors;
        state = TransactionState.FAILED;
        showError();
    }

    @Override
    public void onPCKeyAccessed() {
        doNextStep();
    }

    @Override
    public void onPCKeyAccessError(String errors) {
        this.errors = errors;
        state = TransactionState.FAILED;
        // A null error closes the screen without a dialog, and without setting a result.
        if (this.errors != null) {
            showError();
        }
        else {
            context.finish();
        }
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onActionClick(PCTransactionChoice actionWrapper) {
        resolution = actionWrapper.action;
        doNextStep();
    }

    private void initState(Bundle savedInstanceState) {
        state = (savedInstanceState != null) ?
                (TransactionState) savedInstanceState.getSerializable(BUNDLE_KEY_STATE) : TransactionState.EMPTY;
        // Without a saved step, the intent decides: with a PC_KEY extra it starts at 2
        // (STEP_LOAD_OPERATION), otherwise at 1 (STEP_LOAD_KEY).
        currentStep = (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_CURRENT_STEP)) ?
                savedInstanceState
                        .getInt(BUNDLE_KEY_CURRENT_STEP) :
                (context.getIntent().getExtras() != null && context.getIntent().getExtras().containsKey("PC_KEY")) ?
                        STEP_LOAD_OPERATION :
                        STEP_LOAD_KEY;
        resolution = (savedInstanceState != null) ?
                (PCTransactionAction) savedInstanceState.getSerializable(BUNDLE_KEY_RESOLUTION) : null;
        errors = (savedInstanceState != null && savedInstanceState
                .containsKey("Errors")) ? savedInstanceState.getString("Errors") : "";
        String[] selectedIds = (savedInstanceState != null) ? savedInstanceState.getStringArray(BUNDLE_KEY_SELECTION_IDS) : null;
        // The listener is set after the selection is restored, so the restore goes in before any
        // selection callback is registered.
        itemPicker.setSelection((selectedIds != null) ? Arrays.asList(selectedIds) : null);
        itemPicker.setOnSelectionListener(this);

        pcTransactionList = (savedInstanceState != null) ?
                (ArrayList<Transaction>) savedInstanceState.getSerializable(BUNDLE_KEY_TRANSACTION_LIST) : null;
        allCount = (savedInstanceState != null) ? savedInstanceState.getInt(BUNDLE_KEY_ALL_COUNT) : 0;

        successCount = (savedInstanceState != null) ? savedInstanceState.getInt(BUNDLE_KEY_SUCCESS_COUNT) : 0;
    }

    /**
     * Runs when the warning dialog closes; in states that are not final it does nothing and the
     * screen stays open.
     */
    private void handleWarningDismissed(Bundle bundle) {
        // close the screen once the operation has reached a final state
        if (state == TransactionState.FAILED || state == TransactionState.CONFIRMED || state == TransactionState.DECLINED) {
            // Only CONFIRMED and DECLINED report RESULT_OK; FAILED finishes without setting a
            // result.
            if (state != TransactionState.FAILED) {
                context.setResult(Activity.RESULT_OK);
            }
            context.finish();
        }
    }

    /**
     * Advances, then redraws for the new step, then starts that step's work.
     */
    private void doNextStep() {
        nextStep();
        drawStep();
        doStepIfNeeded();
    }

    /**
     * Each step moves to the next (for example 3 becomes 4). STEP_FIX_OPERATION has no case, so it
     * stays at 4 and a further doNextStep repeats its draw and work.
     */
    private void nextStep() {
        Integer nextStep = null;
        switch (currentStep) {
            case STEP_LOAD_KEY:
                nextStep = STEP_LOAD_OPERATION;
                break;
            case STEP_LOAD_OPERATION:
                nextStep = STEP_SELECT_TRANSACTIONS;
                break;
            case STEP_SELECT_TRANSACTIONS:
                nextStep = STEP_FIX_OPERATION;
                break;
        }
        if (nextStep != null) {
            currentStep = nextStep;
        }
    }

    /**
     * STEP_LOAD_KEY draws nothing here; loadKey shows its own progress.
     */
    private void drawStep() {
        switch (currentStep) {
            case STEP_LOAD_OPERATION:
            case STEP_FIX_OPERATION:
                showProgress();
                break;
            case STEP_SELECT_TRANSACTIONS:
                drawTransactions();
                hideProgress();
                break;
        }
    }

    /**
     * STEP_SELECT_TRANSACTIONS has no work; it waits for onActionClick.
     */
    private void doStepIfNeeded() {
        switch (currentStep) {
            case STEP_LOAD_KEY:
                loadKey();
                break;
            case STEP_LOAD_OPERATION:
                doLoadOperationData();
                break;
            case STEP_FIX_OPERATION:
                // Sends the picked transactions and the stored resolution for this operation.
                operationFixer.fixPCOperation(pcOperationId, itemPicker.getSelection(), resolution);
                break;
        }
    }

    private void loadKey() {
        showProgress();

        keyProvider.loadKey(pcKeyId);
    }

    private void doLoadOperationData() {
        // Set before dispatching, so draw does not start a second load for the same controller.
        operationLoadStarted = true;
        // try load operation data for pc key
        PcUser userKey = keyProvider.provideKey();
        // The key comes from the provider, which is filled either from the intent or by loadKey.
        PaymentCryptoCore.dispatchPinRequest(pcOperationId, new CallbackRelay(this, 1), userKey);
    }

    private void hideProgress() {
        DialogHelper.hideProgress(context);
    }

    private void showProgress() {
        DialogHelper.showProgressImmediately(context);
    }

    private void showComplete() {
        // The template gets total, successes and failures; for example all 5 and success 3 give 5,
        // 3, 2.
        showWarningDialog(LocalizationUtils.formatLocalizedString(context, AppResources.pcoperationProcessingResultTmpl,
                allCount, successCount, allCount - successCount));
    }

    private void showError() {
        showWarningDialog(errors);
    }

    private void showWarningDialog(String message) {
        DialogHelper.showWarningWithListener(context,
                message,
                this::handleWarningDismissed);
    }

    /**
     * Builds a new selection controller on each draw, bound to the shared picker, then fills the
     * list.
     */
    private void drawTransactions() {
        setupViewVisibility();

        ViewGroup selectionControlsContainer = context.findViewById(ResourceIds.edit_selection_controls_container);
        ViewGroup buttonsContainer = context.findViewById(ResourceIds.btn_actions);
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(ResourceIds.content);
        PCDataSelectionController controller = new PCDataSelectionController(fragment, selectionControlsContainer,
                buttonsContainer, itemPicker, this);
        controller.switchEditMode();

        drawList();
    }

    private void setupViewVisibility() {
        // Hides the normal app bar and shows the selection controls and list in its place.
        context.getSupportActionBar().hide();
        context.findViewById(ResourceIds.appbar).setVisibility(View.GONE);
        context.findViewById(ResourceIds.edit_selection_controls_container).setVisibility(View.VISIBLE);
        context.findViewById(ResourceIds.recyclerView).setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is set on each draw, but the shared picker keeps the selection marks across
     * redraws.
     */
    private void drawList() {
        //init recycler view and adapter

        PCOperationDataRVAdapter adapter = new PCOperationDataRVAdapter();

        RecyclerView recyclerView = context.findViewById(ResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setItemPicker(itemPicker);

        // Data is set last, after the click listener and picker are attached.
        adapter.setData(pcTransactionList);
    }

    // Доступ к состоянию контроллера для классов обратных вызовов

    public static AppCompatActivity getActivity(ConfirmPCOperationController controller) {
        return controller.context;
    }

    public static String getPcOperationId(ConfirmPCOperationController controller) {
        return controller.pcOperationId;
    }

    public static void setErrorMessage(ConfirmPCOperationController controller, String errors) {
        controller.errors = errors;
    }

    /**
     * Writes the state without redrawing; the caller decides what is shown next.
     */
    public static void setState(ConfirmPCOperationController controller, TransactionState state) {
        controller.state = state;
    }

    /**
     * Must be called before proceedToNextStep from STEP_LOAD_OPERATION, because the next step
     * draws this list.
     */
    public static void setPcTransactionList(ConfirmPCOperationController controller, ArrayList<Transaction> pcTransactionList) {
        controller.pcTransactionList = pcTransactionList;
    }

    // A load answers the controller that started it. Once that screen is destroyed (recreated),
    // the answer is dropped: the new screen's controller loads again.
    public static void refreshView(ConfirmPCOperationController controller) {
        // Shows the current errors text in the warning dialog, only while the activity is alive.
        if (!controller.context.isDestroyed()) {
            controller.showError();
        }
    }

    public static void proceedToNextStep(ConfirmPCOperationController controller) {
        // Skipped on a destroyed activity, so no step runs on a screen that is gone.
        if (!controller.context.isDestroyed()) {
            controller.doNextStep();
        }
    }

    /**
     * Array factory of the selection ids saved in saveState.
     */
    public static String[] newArray(int size) {
        return new String[size];
    }
}
