/*
 * Runs the screen where the user confirms or declines a payment transaction, as a small step
 * machine over key loading, transaction loading, showing the transaction and resolving it. Intent
 * extras or the saved bundle decide where it starts: a saved step wins, a transaction passed in
 * the intent starts at viewing, and otherwise the key is loaded first. Key and fix callbacks, the
 * action dialog and the static helpers all move the machine on through doNextStep, which advances
 * the step, draws it and starts its work. A separate status field records whether the flow is
 * fresh, running, finished or failed, and draw() uses it to redraw correctly after the activity is
 * recreated. saveState and initState must use the same bundle keys so that the flow resumes where
 * it stopped.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.dialogs.PCOnlineConfirmFailedFragment;
import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.keys.PCKeyAccessListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.FlowType;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PaymentCryptoCore;

/**
 * Handles the activity and actions on transaction confirm/decline screen.<br>
 */
public class ConfirmPCTransactionController implements DialogActionListener<PCTransactionChoice>, PCKeyAccessListener, PCTransactionFixListener {

    /**
     * Steps run in this order, though loading the transaction is skipped when one is already
     * known; nextStep holds the transitions.
     */
    private static final int STEP_LOAD_KEY = 1;
    private static final int STEP_LOAD_TRANSACTION = 2;
    private static final int STEP_VIEW_TRANSACTION = 3;
    private static final int STEP_FIX_TRANSACTION = 4;

    private final AppCompatActivity context;
    private final PCKeyProvider keyProvider;
    private final PCTransactionFixer transactionFixer;
    private final ActivityResultLauncher<Intent> qrScannerLauncher;
    /**
     * Holds one of the STEP_ constants and survives recreation through saveState.
     */
    private int currentStep;
    /**
     * Kept apart from currentStep: the step says where the flow is, while the status says whether
     * work should start (EMPTY), is under way, or has ended in success or failure.
     */
    private volatile TransactionStatus state;
    private Transaction pcTransaction;
    private String errors;
    private PCTransactionAction resolution;
    /**
     * Built only when the transaction view is first drawn, so it is null until then.
     */
    private List<PCTransactionChoice> transactionActions;
    private String pcTransactionId;
    /**
     * Set only by a failed fix; if it is non-null, the failure dialog offers this code in place of
     * the plain error.
     */
    private String pcTransactionShortCode;
    /**
     * Zero means no expiry is known; saveState skips it then, and initState reads it back as 0
     * anyway.
     */
    private long codeExpiredTime;
    private String pcKeyId;
    /**
     * Not saved, so a recreated controller starts this false and draw() may start the load again.
     */
    private boolean transactionLoadStarted;

    /**
     * Constructor.
     *
     * @param context Hosting activity
     * @param savedInstanceState State of the hosting activity
     */
    public ConfirmPCTransactionController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        // The key provider gets the same saved bundle, so its own state is restored along with the
        // controller's.
        keyProvider = new PCKeyProvider(context, savedInstanceState);
        keyProvider.setListener(this);
        PcUser pcKey = null;
        if (context.getIntent().getExtras() != null) {
            pcKey = (PcUser)context.getIntent().getExtras().getSerializable("PC_KEY");
        }
        if (pcKey != null) {
            // A key passed in the intent is set directly, together with its password from the same
            // extras.
            keyProvider.setKey(pcKey, context.getIntent().getExtras().getString("PC_KEY_PASSWORD"));
        }
        transactionFixer = new PCTransactionFixer(context, keyProvider, savedInstanceState);
        transactionFixer.setListener(this);
        // Runs after the provider and fixer exist, and before draw() is called, because draw()
        // depends on the step and status set here.
        initState(savedInstanceState);
        // AndroidX needs result launchers to be registered before the activity is started, so
        // registration happens here at construction.
        qrScannerLauncher = context.registerForActivityResult(new androidx.fragment.app.AppResultContract<Intent, ActivityResult>(3),
                res -> handleQrScanResult(context, res));
    }

    /**
     * Shows the progress dialog itself, because drawStep draws nothing for STEP_LOAD_KEY; the key
     * provider answers through onPCKeyAccessed or onPCKeyAccessError.
     */
    private void loadKey() {
        showProgress();
        keyProvider.loadKey(pcKeyId);
    }

    @Override
    public void onPCKeyAccessed() {
        // Once the key is ready, the flow moves from STEP_LOAD_KEY to loading or viewing the
        // transaction.
        doNextStep();
    }

    @Override
    public void onPCKeyAccessError(String error) {
        this.errors = error;
        this.state = TransactionStatus.FAILED;
        // With no error text there is nothing to show, so the screen closes at once without a
        // dialog.
        if (!TextUtils.isEmpty(this.errors)) {
            showError();
        } else {
            context.finish();
        }
    }

    private void doLoadTransaction() {
        // Set before the request goes out, so a later draw() by this same controller does not send
        // it a second time.
        transactionLoadStarted = true;
        PaymentCryptoCore.dispatchSignRequest(
                keyProvider.provideKey(),
                pcTransactionId,
                new CallbackRelay(this, 2));
    }

    /**
     * Only draws; it never starts work. STEP_LOAD_KEY draws nothing here, and no step hides the
     * progress dialog except viewing.
     */
    private void drawStep() {
        switch (currentStep) {
            case STEP_FIX_TRANSACTION:
            case STEP_LOAD_TRANSACTION: {
                showProgress();
                break;
            }
            case STEP_VIEW_TRANSACTION: {
                drawTransaction();
                hideProgress();
                break;
            }
        }
    }

    private void drawTransaction() {
        final ViewGroup container = context.findViewById(ResourceIds.stepContainer);
        // The view is added only once; a later redraw of the viewing step finds the child already
        // there and keeps the existing view and actions list.
        if (container.getChildCount() > 0) {
            return;
        }

        setupTransactionActions();

        TextView pcTransactionView = (TextView) context.getLayoutInflater().inflate(LayoutIds.pctransaction_view_layout, null);
        // The description holds the transaction text, which is rendered as Markdown.
        Markwon.create(context).setMarkdown(pcTransactionView, pcTransaction.description);

        // The toolbar title changes to the resolution title only when the transaction is shown.
        TextView toolbarTitle = context.findViewById(ResourceIds.appbar).findViewById(ResourceIds.title);
        String sTitle = LocalizationUtils.getLocalizedString(context, StringIds.pctransactionResolution);
        toolbarTitle.setText(sTitle);

        context.findViewById(ResourceIds.step_layout).setVisibility(View.VISIBLE);
        container.addView(pcTransactionView);
        // The actions button opens the confirm/decline dialog; onActionClick then moves the flow
        // to STEP_FIX_TRANSACTION.
        context.findViewById(ResourceIds.actionsButton).setOnClickListener(this::handleDrawTransactionClick);
    }

    /**
     * Drawing has to come before the step's work so that progress is on screen while that work is
     * in flight.
     */
    private void doNextStep() {
        nextStep();
        drawStep();
        doStepIfNeeded();
    }

    /**
     * STEP_VIEW_TRANSACTION has no case because it waits for the user, so nothing starts until an
     * action is chosen.
     */
    private void doStepIfNeeded() {
        switch (currentStep) {
            case STEP_LOAD_TRANSACTION: {
                doLoadTransaction();
                break;
            }
            case STEP_LOAD_KEY: {
                loadKey();
                break;
            }
            case STEP_FIX_TRANSACTION: {
                // The chosen resolution goes to the fixer, which replies through
                // onPCTransactionFixed or onPCTransactionFixError.
                transactionFixer.fixPCTransaction(pcTransaction, resolution);
                break;
            }
        }
    }

    @Override
    public void onPCTransactionFixed() {
        // Any resolution other than CONFIRM, null included, is recorded as DECLINED.
        state = resolution == PCTransactionAction.CONFIRM ?
                TransactionStatus.CONFIRMED : TransactionStatus.DECLINED;
        showComplete();
    }

    @Override
    public void onPCTransactionFixError(
            String code,
            long codeExpired,
            String errors) {
        pcTransactionShortCode = code;
        codeExpiredTime = codeExpired;
        this.errors = errors;
        state = TransactionStatus.FAILED;
        // A returned short code means the transaction can still be resolved with that code, so the
        // code dialog is shown in place of the plain error.
        if (pcTransactionShortCode != null) {
            showOnlineConfirmFailed();
        } else {
            showError();
        }
    }

    private void hideProgress() {
        DialogHelper.hideProgress(context);
    }

    /**
     * For each field, saved state wins over intent extras, and intent extras win over defaults.
     * For example, a fresh start whose intent carries PC_TRANSACTION gets state EMPTY, step
     * STEP_VIEW_TRANSACTION and that transaction.
     */
    private void initState(Bundle savedInstanceState) {
        state = savedInstanceState != null ? (TransactionStatus)savedInstanceState.getSerializable("STATE") :
                TransactionStatus.EMPTY;
        resolution = savedInstanceState != null ?
                (PCTransactionAction)savedInstanceState.getSerializable("PC_TRANSACTION_RESOLUTION") : null;
        // A transaction already in the intent means the key and load steps are skipped on a fresh
        // start.
        currentStep = savedInstanceState != null && savedInstanceState.containsKey("PC_CONFIRM_TRANSACTION_STEP") ?
                savedInstanceState.getInt("PC_CONFIRM_TRANSACTION_STEP") :
                context.getIntent().getExtras() != null && context.getIntent().getExtras().containsKey("PC_TRANSACTION") ?
                        STEP_VIEW_TRANSACTION : STEP_LOAD_KEY;
        // Defaults to an empty string, not null.
        errors = savedInstanceState != null && savedInstanceState.containsKey("Errors") ?
                savedInstanceState.getString("Errors") : "";
        pcTransaction = savedInstanceState != null && savedInstanceState.containsKey("PC_TRANSACTION") ?
                (Transaction)savedInstanceState.getSerializable("PC_TRANSACTION") :
                context.getIntent().getExtras() != null ?
                        (Transaction)context.getIntent().getExtras().getSerializable("PC_TRANSACTION") : null;
        pcTransactionId = savedInstanceState != null && savedInstanceState.containsKey("PC_TRANSACTION_ID") ?
                savedInstanceState.getString("PC_TRANSACTION_ID") :
                context.getIntent().getExtras() != null ?
                        context.getIntent().getExtras().getString("PC_TRANSACTION_ID") : null;
        pcTransactionShortCode = savedInstanceState != null && savedInstanceState.containsKey("PC_TRANSACTION_SHORT_CODE") ?
                savedInstanceState.getString("PC_TRANSACTION_SHORT_CODE") : null;
        codeExpiredTime = savedInstanceState != null && savedInstanceState.containsKey("PC_CODE_EXPIRED_TIME") ?
                savedInstanceState.getLong("PC_CODE_EXPIRED_TIME") : 0;
        pcKeyId = savedInstanceState != null && savedInstanceState.containsKey("PC_KEY_ID") ?
                savedInstanceState.getString("PC_KEY_ID") :
                context.getIntent().getExtras() != null ?
                        context.getIntent().getExtras().getString("PC_KEY_ID") : null;
    }

    /**
     * STEP_FIX_TRANSACTION has no successor, so calling this again leaves the step where it is.
     * Example: at STEP_LOAD_KEY with a transaction taken from a QR code, the next step is
     * STEP_VIEW_TRANSACTION (3), not STEP_LOAD_TRANSACTION (2).
     */
    private void nextStep() {
        Integer step = null;
        switch (currentStep) {
            case STEP_LOAD_KEY: {
                step = pcTransaction != null ? STEP_VIEW_TRANSACTION : STEP_LOAD_TRANSACTION;
                break;
            }
            case STEP_LOAD_TRANSACTION: {
                step = STEP_VIEW_TRANSACTION;
                break;
            }
            case STEP_VIEW_TRANSACTION: {
                step = STEP_FIX_TRANSACTION;
                break;
            }
        }
        if (step != null) {
            currentStep = step;
        }
    }

    /**
     * Draws the screen with dependent from {@link #currentStep} and {@link #state}
     */
    public void draw() {
        // Until either a transaction or its id is known (for example before a QR code is scanned),
        // there is nothing to load or show.
        if (pcTransaction == null && pcTransactionId == null) {
            return;
        }

        // EMPTY means a fresh start, so it is the only state that begins step work. IN_PROCESS
        // only redraws the current step, except that a recreated controller starts again a
        // transaction load in flight when state was saved (the old load answers the old one).
        switch (state) {
            case EMPTY: {
                state = TransactionStatus.IN_PROCESS;
                drawStep();
                doStepIfNeeded();
                break;
            }
            case CONFIRMED:
            case DECLINED: {
                showComplete();
                break;
            }
            case FAILED: {
                // The code dialog applies only to a failed fix; failures at earlier steps show the
                // error text.
                if (currentStep == STEP_FIX_TRANSACTION && pcTransactionShortCode != null) {
                    showOnlineConfirmFailed();
                } else {
                    showError();
                }
                break;
            }
            default: {
                drawStep();
                // Only a load that this instance has not yet started is sent; other in-progress
                // steps are just redrawn.
                if (currentStep == STEP_LOAD_TRANSACTION && !transactionLoadStarted) {
                    doLoadTransaction();
                }
            }
        }
    }

    public void openQrScanner() {
        String sHint = LocalizationUtils.getLocalizedString(context,
                StringIds.paycontrolScanTransactionQrValueTitle);
        Intent scanner = new Intent(context, QrScannerActivity.class);
        // The scanner gets an action id and a localized hint; its result comes back through
        // qrScannerLauncher to handleQrScanResult.
        scanner.putExtra("ActionID", "SCAN_PC_QR_CODE");
        scanner.putExtra("Hint", sHint);
        qrScannerLauncher.launch(scanner);
    }

    private void handleQrScanResult(AppCompatActivity activity, ActivityResult result) {
        // Any result other than RESULT_OK, a cancelled scan included, closes the screen.
        if (result.getResultCode() == Activity.RESULT_OK) {
            String data = result.getData().getStringExtra("DATA");
            processQrCode(data);
        } else {
            activity.finish();
        }
    }

    private void processQrCode(String data) {
        // Only a QR value that the SDK classes as a PCTransaction flow is parsed; any other value
        // leaves the transaction null.
        pcTransaction = PCSDK.analyzeQRValue(data) == FlowType.PCTransaction ?
                PaymentCryptoCore.parseIncomingMessage(data) : null;
        if (pcTransaction != null) {
            // The merchant id becomes the key id, so loadKey later asks the provider for the key
            // that matches this transaction.
            pcKeyId = pcTransaction.merchantId;
        } else {
            String sMessage = LocalizationUtils.getLocalizedString(context,
                    StringIds.paycontrolQrCodeIsNotTransaction);
            // Dismissing this message closes the screen, because there is no transaction to work
            // on.
            DialogHelper.showMessageDialog(context, sMessage, null,
                    this::closeScreen);
        }
    }

    /**
     * Shows the resolution actions when {@link ResourceIds#actionsButton} is clicked
     * @param view {@link ResourceIds#actionsButton}
     */
    private void handleDrawTransactionClick(View view) {
        showActionsDialog();
    }

    private void showActionsDialog() {
        ActionsDialog<PCTransactionChoice> dialog =
                new ActionsDialog<>(context, transactionActions);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Confirm comes first and decline second, and each carries its action, which onActionClick
     * reads back.
     */
    private void setupTransactionActions() {
        String sConfirm = LocalizationUtils.getLocalizedString(context, StringIds.pctransactionConfirm);
        String sDecline = LocalizationUtils.getLocalizedString(context, StringIds.pctransactionDecline);
        transactionActions = new ArrayList<>();
        transactionActions.add(new PCTransactionChoice(sConfirm, PCTransactionAction.CONFIRM));
        transactionActions.add(new PCTransactionChoice(sDecline, PCTransactionAction.DECLINE));
    }

    /**
     * Handles resolution action on the {@link ActionsDialog}
     *
     * @param choice Chosen action
     */
    @Override
    public void onActionClick(PCTransactionChoice choice) {
        // The resolution is stored before advancing, because the fix step and the result dialogs
        // read it.
        resolution = choice.action;
        doNextStep();
    }

    /**
     * Cancelling leaves the flow at STEP_VIEW_TRANSACTION, so the actions button can open the
     * dialog again.
     */
    @Override
    public void onDialogCancel() { }

    /**
     * Shows simple dialog describing a transaction resolution
     */
    private void showComplete() {
        // Any status other than CONFIRMED gets the declined text; this is called only for
        // CONFIRMED or DECLINED.
        String sComplete = state == TransactionStatus.CONFIRMED ?
                LocalizationUtils.getLocalizedString(context, StringIds.pctransactionConfirmed) :
                LocalizationUtils.getLocalizedString(context, StringIds.pctransactionDeclined);
        showWarningDialog(sComplete);
    }

    private void showWarningDialog(String message) {
        DialogHelper.showWarningWithListener(context, message,
                this::handleWarningDialogDismissed);
    }

    private void handleWarningDialogDismissed(Bundle result) {
        // The screen closes only once the flow is finished or failed; a warning dismissed in any
        // other status leaves it open.
        if (state == TransactionStatus.FAILED ||
                state == TransactionStatus.CONFIRMED ||
                state == TransactionStatus.DECLINED) {
            // Only a confirmed or declined transaction reports RESULT_OK; on failure the activity
            // finishes with whatever result was set before.
            if (state != TransactionStatus.FAILED) {
                context.setResult(Activity.RESULT_OK);
            }
            context.finish();
        }
    }

    private void handleOnlineConfirmFailedDismissed(Bundle result) {
        // Unlike a plain failure, dismissing the code dialog reports RESULT_OK.
        context.setResult(Activity.RESULT_OK);
        context.finish();
    }

    private void closeScreen(Bundle result) {
        context.finish();
    }

    private void showError() {
        // Reuses the warning dialog, so its dismissal follows the status rules in
        // handleWarningDialogDismissed.
        showWarningDialog(errors);
    }

    private void showOnlineConfirmFailed() {
        // The message depends on what the user chose: a failed confirm gets one text and a failed
        // decline the other.
        String confirmFailedText = resolution == PCTransactionAction.CONFIRM ?
                LocalizationUtils.getLocalizedString(context, StringIds.pctransactionOnlineConfirmFailed) :
                LocalizationUtils.getLocalizedString(context, StringIds.pctransactionOnlineDeclineFailed);
        // The key must be available here, because its sign-code timeout is passed to the dialog as
        // CODE_TIME.
        PcUser key = keyProvider.provideKey();
        Bundle arguments = androidx.mediarouter.media.CommonCalls.bundleOf("PC_ONLINE_CONFIRM_FAILED_TEXT",
                confirmFailedText);
        arguments.putString("PC_CONFIRMATION_CODE", pcTransactionShortCode);
        arguments.putString("Errors", errors);
        arguments.putLong("PC_CODE_EXPIRED_TIME", codeExpiredTime);
        arguments.putInt("CODE_TIME",
                key.getTimeout(CodeType.PC_CODE_TYPE_SIGN));
        // The fragment is tagged and checked by that tag, so redrawing a FAILED state after
        // recreation does not stack a second copy.
        if (!DialogHelper.isDialogShown(context, "PCOnlineConfirmFailedDialog")) {
            DialogHelper.dismissDialog(context, "PCOnlineConfirmFailedDialog");
            PCOnlineConfirmFailedFragment fragment = new PCOnlineConfirmFailedFragment();
            fragment.setArguments(arguments);
            fragment.setListener(this::handleOnlineConfirmFailedDismissed);
            fragment.show(context.getSupportFragmentManager(), "PCOnlineConfirmFailedDialog");
        }
    }

    private void showProgress() {
        DialogHelper.showProgressImmediately(context);
    }

    // Доступ к состоянию контроллера для классов обратных вызовов

    public static AppCompatActivity getActivity(ConfirmPCTransactionController controller) {
        // The static helpers from here down give outside classes access to this controller's
        // private state and handlers, with the controller passed in explicitly.
        return controller.context;
    }

    public static String getPcTransactionId(ConfirmPCTransactionController controller) {
        return controller.pcTransactionId;
    }

    public static void setErrorMessage(ConfirmPCTransactionController controller, String errors) {
        controller.errors = errors;
    }

    public static void setState(ConfirmPCTransactionController controller, TransactionStatus state) {
        controller.state = state;
    }

    public static void setPcTransaction(ConfirmPCTransactionController controller, Transaction pcTransaction) {
        controller.pcTransaction = pcTransaction;
    }

    // A load answers the controller that started it. Once that screen is destroyed (recreated),
    // the answer is dropped: the new screen's controller loads again.
    public static void refreshView(ConfirmPCTransactionController controller) {
        // Shows the current error text, and only while the screen that owns this controller is
        // still alive.
        if (!controller.context.isDestroyed()) {
            controller.showError();
        }
    }

    public static void proceedToNextStep(ConfirmPCTransactionController controller) {
        // The same destroyed-screen guard as in refreshView keeps the step machine of a dead
        // screen from advancing.
        if (!controller.context.isDestroyed()) {
            controller.doNextStep();
        }
    }

    public static void onDrawTransactionClick(ConfirmPCTransactionController controller, View view) {
        controller.handleDrawTransactionClick(view);
    }

    public static void onWarningDialogDismissed(ConfirmPCTransactionController controller, Bundle result) {
        controller.handleWarningDialogDismissed(result);
    }

    public static void onQrCodeInvalidDismissed(ConfirmPCTransactionController controller, Bundle result) {
        controller.closeScreen(result);
    }

    public static void onOnlineConfirmFailedDismissed(ConfirmPCTransactionController controller, Bundle result) {
        controller.handleOnlineConfirmFailedDismissed(result);
    }

    /**
     * Must be called from the host's state saving so that initState can rebuild the flow; the key
     * provider and fixer save their own state into the same bundle.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("PC_CONFIRM_TRANSACTION_STEP",
                currentStep);
        savedInstanceState.putSerializable("STATE", state);
        savedInstanceState.putSerializable("PC_TRANSACTION_RESOLUTION", resolution);
        savedInstanceState.putString("Errors", errors);
        // Optional values are written only when set, so on restore containsKey fails and initState
        // falls back to the intent extras or defaults.
        if (pcTransaction != null) {
            savedInstanceState.putSerializable("PC_TRANSACTION", pcTransaction);
        }
        if (pcTransactionId != null) {
            savedInstanceState.putString("PC_TRANSACTION_ID", pcTransactionId);
        }
        if (pcTransactionShortCode != null) {
            savedInstanceState.putString("PC_TRANSACTION_SHORT_CODE", pcTransactionShortCode);
        }
        if (codeExpiredTime > 0) {
            savedInstanceState.putLong("PC_CODE_EXPIRED_TIME", codeExpiredTime);
        }
        if (pcKeyId != null) {
            savedInstanceState.putString("PC_KEY_ID",
                    pcKeyId);
        }

        keyProvider.saveState(savedInstanceState);
        transactionFixer.saveState(savedInstanceState);
    }
}
