/*
 * Runs one action scenario's screen as a state machine: uiState (an ActionDialog value) picks what
 * to show, and actionData holds that state's parameters. The ActionScenarioExecutor built here is
 * handed this controller, and it gets back dialog results, picked items, location, key and
 * presenter callbacks through catchUIActionDone, catchWorkResult and its listener roles. The
 * activity's lifecycle drives the flow: ON_RESUME starts or resumes work and registers two local
 * broadcast receivers, and ON_PAUSE removes them. saveState and the constructor's restore step
 * carry the state, its data and the presenter's and key provider's own state across activity
 * recreation.
 */
package com.valritix.mbcphone.widget.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.AlertDialogResultListener;
import app.callbacks.ConfirmDialogListener;
import geolocation.GeolocationMode;
import app.format.ActionFlow;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.dialogs.PrintFormFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.paycontrol.PCOfflineActionFixPresenter;
import com.valritix.mbcphone.paycontrol.PCOnlineActionFixPresenter;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.toolset.utils.ConfirmClickListener;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.widget.action.model.ActionDialog;
import com.valritix.mbcphone.widget.action.model.ActionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Acts as the view for the scenario and as the listener for every dialog it opens, so each
 * callback below reads uiState to tell which dialog it came from.
 */
public class ActionFormController implements ActionFixView, DialogActionListener, LifecycleEventObserver,
        ConfirmDialogListener, AlertDialogResultListener, ItemPickerListener {

    /**
     * Keys under which saveState stores actionData and uiState, and under which initState reads
     * them back.
     */
    private static final String BUNDLE_KEY_DATA = "ACTION_DATA";
    private static final String BUNDLE_KEY_STATE = "UI_STATE";

    private final AppCompatActivity activity;
    private final GeolocationManager geolocationManager;
    private final LocalBroadcastManager broadcastManager;
    private final ActionManager actionManager;
    private final ActionScenarioExecutor scenarioExecutor;

    /**
     * Stays null until the first state is drawn; ON_RESUME uses that to choose between starting
     * the scenario and resuming a restored state.
     */
    private ActionDialog uiState;
    private Bundle actionData;
    /**
     * True only between ON_RESUME and ON_PAUSE, so onDismiss ignores dialog dismissals that happen
     * while the activity is not resumed.
     */
    private boolean canWork;
    /**
     * Set when a crypto profile is picked from the list dialog and cleared on dismissal, so a
     * dismissal that follows a pick does not end the screen.
     */
    private CryptoKeyInfo selectedKeyInfo;

    /**
     * Only built for the ACTION_FIX state; its concrete type depends on the confirmation type in
     * actionData.
     */
    private ActionFixPresenter actionFixPresenter;
    private PCKeyProvider pcKeyProvider;

    /**
     * Restores the saved state before adding the lifecycle observer, because a new observer is
     * brought up to the activity's current state at once and may get ON_RESUME straight away,
     * which reads uiState. Location results go to the scenario executor, not to this controller.
     */
    public ActionFormController(AppCompatActivity context, Bundle savedInstanceState) {
        activity = context;
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        actionManager = MBSClient.getAppContext().getActionManager();
        scenarioExecutor = new ActionScenarioExecutor(this);
        geolocationManager = new GeolocationManager(activity, GeolocationMode.SINGLE_REQUESTS);
        geolocationManager.setListener(scenarioExecutor);

        initState(savedInstanceState);

        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onActionClick(Object o) {
        // Casts the generic callback argument, so anything other than a String throws
        // ClassCastException.
        onActionClick((String) o);
    }

    @Override
    public void onItemClick(Object o) {
        // Same pattern for the item picker: the argument must be a CryptoKeyInfo.
        onItemClick((CryptoKeyInfo) o);
    }

    //<editor-fold desc="BroadcastReceivers">
    private final BroadcastReceiver pendingWorkResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only registered while resumed; a result that arrives during a pause is picked up by
            // resumeStateIfNeeded in the PROGRESS state.
            askActionManagerForWorkResult();
        }
    };
    private final BroadcastReceiver printFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing the print form ends the whole screen with a success result.
            finish(true);
        }
    };
    //</editor-fold>

    public boolean canHandleAuthCode() {
        // True only while the fix step is shown with an SMS presenter that currently accepts a
        // code; enterAuthCode relies on this check before it casts.
        return uiState == ActionDialog.ACTION_FIX
                && actionFixPresenter instanceof SMSActionFixPresenter
                && ((SMSActionFixPresenter) actionFixPresenter).canHandleAuthCode();
    }

    private void askActionManagerForWorkResult() {
        // A null result means nothing is pending, so nothing is forwarded. During the fix step the
        // presenter consumes the result, and in every other state the executor does.
        ActionResult result = actionManager.giveOutPendingWorkResult();
        if (result != null) {
            if (uiState == ActionDialog.ACTION_FIX) {
                actionFixPresenter.catchWorkResult(result);
            } else {
                scenarioExecutor.catchWorkResult(result);
            }
        }
    }

    private void createActionFixPresenter(Bundle savedInstanceState) {
        // The AuthType entry chooses the presenter class; a confirmation type with no case leaves
        // the presenter field unchanged.
        ConfirmationType confirmationType = (ConfirmationType) actionData.getSerializable("AuthType");
        switch (confirmationType) {
            case E_TOKEN:
                actionFixPresenter = new ETokenActionFixPresenter(activity, savedInstanceState);
                break;
            case PAY_CONTROL:
                String pcKeyId = actionData.getString("PC_KEY_ID");
                // An online PayControl presenter needs a key provider. With a saved bundle a new
                // provider is rebuilt from it; otherwise the one already held in the field, such
                // as the one made for PC_KEY_ACCESS, is reused. Either way its listener is pointed
                // at the executor again.
                if (ActionFlow.isPayControlRequired(pcKeyId)) {
                    pcKeyProvider = (savedInstanceState != null)
                            ? new PCKeyProvider(activity, savedInstanceState)
                            : pcKeyProvider;
                    pcKeyProvider.setListener(scenarioExecutor);
                    actionFixPresenter = new PCOnlineActionFixPresenter(activity, pcKeyProvider, savedInstanceState);
                } else {
                    actionFixPresenter = new PCOfflineActionFixPresenter(activity, savedInstanceState);
                }
                break;
            case SMS:
                actionFixPresenter = new SMSActionFixPresenter(activity, savedInstanceState);
                break;
        }
    }

    /**
     * Builds a one-entry bundle holding only the ServerControls text; it becomes the yes/no
     * dialog's parameters, and the dialog label reads the text back from it.
     */
    private Bundle createControlsConfirmParams() {
        String text = actionData.getString("ServerControls");
        return androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "ServerControls", text);
    }

    /**
     * Opens the UI for the current state. States with no case, such as PC_KEY_ACCESS, SHARE_FILE
     * and PRINT_FORM, draw nothing here. GEOLOCATION shares the progress display because it waits
     * for a location fix.
     */
    private void drawState() {
        String text;
        String title;
        switch (uiState) {
            case ACTION_FIX:
                actionFixPresenter.draw();
                break;
            case ACTION_DONE_ALERT:
            case ACTION_FAILED_ALERT:
                text = actionData.getString("Text");
                DialogHelper.showWarningWithListener(activity, text, this);
                break;
            case SELECT_SIGN_TYPE_DIALOG:
                text = actionData.getString("Title");
                ArrayList<CryptoKeyInfo> cryptoProfiles = actionData.getParcelableArrayList("Profiles");
                DialogHelper.showSimpleListDialog(activity, cryptoProfiles, text, this);
                break;
            case PROGRESS:
            case GEOLOCATION: {
                showProgress();
                break;
            }
            case HARD_CONTROLS_ALERT: {
                // IS_CRITICAL_CONTROL_ERRORS picks the heading: the hard-controls warning when
                // true, the soft-controls warning when false.
                String controls = actionData.getString("ServerControls");
                boolean isCritical = actionData.getBoolean("IS_CRITICAL_CONTROL_ERRORS");
                AppCompatActivity activity = this.activity;
                int colorTitle = ThemeResources.getThemeColor(activity, StringIds.key_dialogTitleTextColor,
                        ColorRes.dialog_title_text_color);
                int colorMessage = ThemeResources.getThemeColor(activity, StringIds.key_dialogMessageTextColor,
                        ColorRes.dialog_message_text_color);
                String prefix = isCritical
                        ? LocalizationUtils.getLocalizedString(activity, StringIds.hardControlsWarnMessage)
                        : LocalizationUtils.getLocalizedString(activity, StringIds.dialogWarningDocumentSoftControls);
                text = prefix.concat("\n").concat(controls);
                SpannableString spannable = new SpannableString(text);
                // Title color covers the prefix and message color covers the trailing controls
                // text, leaving the newline between them unstyled. Example: prefix 10 chars,
                // controls 5 chars gives 16 chars of text, so title spans 0..10, the newline sits
                // at 10 and message spans 11..16.
                spannable.setSpan(new ForegroundColorSpan(colorTitle), 0, prefix.length(), 0);
                spannable.setSpan(new ForegroundColorSpan(colorMessage), spannable.length() - controls.length(), spannable.length(), 0);
                DialogHelper.showMessageDialog(activity, spannable, null, this);
                break;
            }
            case CONTROLS_CONFIRM: {
                AppCompatActivity activity = this.activity;
                Bundle params = createControlsConfirmParams();

                // The controls text is shown in an inflated layout, and the yes/no answer arrives
                // in onConfirmDialogResult.
                StyledAlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(activity, StyleRes.BasicAlertDialog);
                dialogBuilder.setTitle(LocalizationUtils.getLocalizedString(activity, StringIds.attention));
                View view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_server_controls, null);
                ((TextView) view.findViewById(ResourceIds.controlsText)).setText(params.getString("ServerControls"));
                dialogBuilder.setView(view);

                DialogHelper.showYesNoDialog(dialogBuilder, params, this);
                break;
            }
            case SELECT_FORWARD_FORMAT_DIALOG: {
                // The chosen format comes back through onActionClick(Object) and is forwarded to
                // the executor under Format.
                ArrayList items = ActionFlow.getExportFormats(true);
                ActionsDialog dialog = new ActionsDialog(activity, items);
                dialog.setListener(this);
                dialog.show();
                break;
            }
            case INPUT_NAME_DIALOG:
                // The entered name comes back through onConfirmDialogResult under Text.
                final int maxLength = actionData.getInt("MAX_LENGTH");
                DialogHelper.showTextInputDialog(activity, actionData, this, maxLength);
                break;

            case SBP_PAM_CONFIRM:
            case SBP_PAM_ERROR_ALERT:
            case SBP_PAYMENT_DONE_ALERT:
                title = actionData.getString("Title");
                text = actionData.getString("Text");
                String positiveBtnText = actionData.getString("labelButtonPositive");
                // Only the PAM confirmation gets the custom two-button layout; the error and
                // payment-done alerts use the standard done dialog.
                if (uiState == ActionDialog.SBP_PAM_CONFIRM) {
                    String negativeBtnText = actionData.getString("labelButtonNegative");
                    Collection<SimpleDictItem> dictionary
                            = actionData.getParcelableArrayList("DICTIONARY_ITEMS");

                    AppCompatActivity activity = this.activity;
                    View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.dialog_action_warning_layout, null);
                    TextView titleView = dialogView.findViewById(ResourceIds.title);
                    TextView messageTextView = dialogView.findViewById(ResourceIds.messageText);
                    ViewGroup detailsContainerView = dialogView.findViewById(ResourceIds.details_container);
                    TextView positiveButton = dialogView.findViewById(ResourceIds.action_button);
                    TextView negativeButton = dialogView.findViewById(ResourceIds.optional_action_button);

                    titleView.setText(title);
                    messageTextView.setText(text);
                    positiveButton.setText(positiveBtnText);
                    negativeButton.setText(negativeBtnText);

                    // Each dictionary entry becomes one label/value row; with no dictionary the
                    // details area is hidden rather than left empty.
                    if (dictionary != null) {
                        for (SimpleDictItem item : dictionary) {
                            View rowView = LayoutInflater.from(activity)
                                    .inflate(LayoutIds.label_value_view_layout, detailsContainerView, false);
                            TextView label = rowView.findViewById(ResourceIds.label);
                            TextView value = rowView.findViewById(ResourceIds.value);
                            label.setText(item.getKey());
                            value.setText(item.getValue());
                            detailsContainerView.addView(rowView);
                        }
                    } else {
                        detailsContainerView.setVisibility(View.GONE);
                    }

                    AlertDialog.Builder dialogBuilder = new StyledAlertDialog.Builder(this.activity, StyleRes.BasicAlertDialog);
                    dialogBuilder.setView(dialogView);
                    // The dialog cannot be cancelled, so it closes only through its two buttons.
                    dialogBuilder.setCancelable(false);
                    AlertDialog dialog = dialogBuilder.show();
                    // Click listeners are attached after show() because each needs the dialog
                    // instance; the two buttons pass different indexes to the same confirm
                    // callback.
                    positiveButton.setOnClickListener(new ConfirmClickListener(dialog, this, 0));
                    negativeButton.setOnClickListener(new ConfirmClickListener(dialog, this, 1));

                } else {
                    // Only SBP_PAYMENT_DONE_ALERT is shown as a success; SBP_PAM_ERROR_ALERT shows
                    // as a failure.
                    boolean isSuccess = uiState == ActionDialog.SBP_PAYMENT_DONE_ALERT;
                    DialogHelper.showActionDoneDialog(activity, title, text, positiveBtnText, isSuccess, false, this, null);
                }

                break;
            case SBP_COMMISSION_CONFIRM:
                text = actionData.getString("Text");
                DialogHelper.showConfirmDialog(activity, text, null, this);
                break;
            case SBP_EDIT_PREVIEW:
                // The edit-preview state has no UI of its own and ends the screen at once with
                // success.
                finish(true);
                break;
        }
    }

    /**
     * Redraws the current state, such as after recreation; does nothing before any state exists.
     */
    public void draw() {
        if (uiState != null) {
            drawState();
        }
    }

    @Override
    public void drawActionState(ActionDialog state, Bundle data) {
        // Leaving the fix step hides the action bar and content views before the next state is
        // shown.
        if (uiState == ActionDialog.ACTION_FIX) {
            hideContent();
        }
        // State and data must be set first, because the presenter setup, progress handling,
        // drawing and work start below all read them.
        uiState = state;
        actionData = data;
        Keyboard.hideKeyboardFromActivity(activity);
        // Passes no saved bundle, so a new state always gets fresh presenter and provider objects.
        initPresenterIfNeeded(null);
        // Runs before drawing, so a stale progress dialog is not left over the new dialog, while
        // the progress states keep theirs.
        hideProgressIfNeeded();
        drawState();
        // Work starts only after drawing, so the presenter, key loading or location request begins
        // once the UI for the state is up.
        startWorkIfNeeded();
    }

    public void enterAuthCode(String authCode) {
        if (canHandleAuthCode()) {
            ((SMSActionFixPresenter) actionFixPresenter).enterAuthCode(authCode);
        }
    }

    @Override
    public void finish(boolean success) {
        // The executor is told the outcome first. RESULT_OK is set only on success; otherwise the
        // activity keeps its default result, RESULT_CANCELED.
        scenarioExecutor.setScenarioFinished(success);
        Keyboard.hideKeyboardFromActivity(activity);
        if (success) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    /**
     * Hides the action bar and the appbar and content views, leaving only dialogs on screen.
     */
    private void hideContent() {
        activity.getSupportActionBar().hide();
        activity.findViewById(ResourceIds.appbar).setVisibility(View.GONE);
        activity.findViewById(ResourceIds.content).setVisibility(View.GONE);
    }

    private void hideProgressIfNeeded() {
        if (uiState != ActionDialog.GEOLOCATION && uiState != ActionDialog.PROGRESS) { // progress states keep the progress shown
            DialogHelper.hideProgress(activity);
        }
    }

    /**
     * Only ACTION_FIX and PC_KEY_ACCESS need objects; both are wired to the executor so their
     * outcomes reach the scenario. Other states create nothing.
     */
    private void initPresenterIfNeeded(Bundle savedInstanceState) {
        switch (uiState) {
            case ACTION_FIX: {
                createActionFixPresenter(savedInstanceState);
                actionFixPresenter.setActionData(actionData);
                actionFixPresenter.setCallback(scenarioExecutor);
                break;
            }
            case PC_KEY_ACCESS:
                pcKeyProvider = new PCKeyProvider(activity, savedInstanceState);
                pcKeyProvider.setListener(scenarioExecutor);
                break;
        }
    }

    /**
     * Without a saved bundle both fields start null, which makes ON_RESUME start the scenario from
     * scratch.
     */
    private void initState(Bundle savedInstanceState) {
        uiState = (savedInstanceState != null)
                ? (ActionDialog) savedInstanceState.getSerializable(BUNDLE_KEY_STATE)
                : null;
        actionData = (savedInstanceState != null)
                ? savedInstanceState.getBundle(BUNDLE_KEY_DATA)
                : null;
        if (uiState != null) {
            // The same saved bundle is passed on so the presenter or key provider can read back
            // what saveState wrote into it.
            initPresenterIfNeeded(savedInstanceState);
        }
    }

    @Override
    public void logout() {
        MBSClient.getAppContext().getLogoffManager().doLogoffLocallyAndGoAuth();
    }

    @Override
    public void onAlertDialogResult(Bundle bundle) {
        // Only alert states end the screen here. The outcome is success for ACTION_DONE_ALERT and
        // SBP_PAYMENT_DONE_ALERT and failure for the others, including HARD_CONTROLS_ALERT. Other
        // states ignore the result.
        switch (uiState) {
            case ACTION_FAILED_ALERT:
            case ACTION_DONE_ALERT:
            case SBP_PAYMENT_DONE_ALERT:
            case SBP_PAM_ERROR_ALERT:
            case HARD_CONTROLS_ALERT:
                boolean isSuccess = uiState == ActionDialog.ACTION_DONE_ALERT
                        || uiState == ActionDialog.SBP_PAYMENT_DONE_ALERT;
                finish(isSuccess);
        }
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // Declining any confirm dialog ends the screen with failure. Confirming continues the
        // scenario, and for the name input the typed Text is passed on as Name.
        if (confirmed) {
            if (uiState == ActionDialog.INPUT_NAME_DIALOG) {
                Bundle result = new Bundle();
                String templateName = bundle.getString("Text");
                result.putString("Name", templateName);
                scenarioExecutor.catchUIActionDone(result);
            } else {
                scenarioExecutor.catchUIActionDone(null);
            }
        } else {
            finish(false);
        }
    }

    @Override
    public void onDialogCancel() {
        // Cancelling a dialog always ends the screen with failure.
        finish(false);
    }

    public void onActionClick(String action) {
        // Wraps the chosen export format in a one-entry bundle under Format for the executor.
        Bundle data = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Format", action);
        scenarioExecutor.catchUIActionDone(data);
    }

    @Override
    public void onDismiss() {
        // A list dialog closed without a pick while the screen is resumed ends it with failure;
        // after a pick or during a pause the dismissal is ignored. The pick is then cleared for
        // the next dialog.
        if (canWork && selectedKeyInfo == null) {
            finish(false);
        }
        selectedKeyInfo = null;
    }

    public void onItemClick(CryptoKeyInfo item) {
        // Recorded before forwarding so the following dismissal is not taken as a cancel.
        selectedKeyInfo = item;
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("CRYPTO_PROFILE", item);
        scenarioExecutor.catchUIActionDone(bundle);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_STOP:
                // Stopping or pausing hides the soft keyboard so it does not stay open over
                // another screen.
                Keyboard.hideKeyboardFromActivity(activity);
                break;
            case ON_RESUME:
                // The first resume with no state starts the scenario; later resumes continue the
                // restored or current state.
                canWork = true;
                if (uiState == null) {
                    scenarioExecutor.startWork();
                } else {
                    resumeStateIfNeeded();
                }
                // Receivers are registered on every resume and removed on every pause, so each
                // registration is matched by one unregister.
                androidx.mediarouter.media.CommonCalls.registerReceiver("PendingWorkResult", broadcastManager, pendingWorkResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("PrintFormClosed", broadcastManager, printFormClosedListener);
                break;
            case ON_PAUSE:
                Keyboard.hideKeyboardFromActivity(activity);
                // Cleared before the receivers are removed, so dismissals from here on no longer
                // finish the screen.
                canWork = false;
                broadcastManager.unregisterReceiver(pendingWorkResultListener);
                broadcastManager.unregisterReceiver(printFormClosedListener);
                break;
        }
    }

    public void saveState(Bundle outState) {
        // The state is always written, even when null; the data is written only when present. The
        // provider and presenter write their own entries into the same bundle.
        outState.putSerializable(BUNDLE_KEY_STATE, uiState);
        if (actionData != null) {
            outState.putBundle(BUNDLE_KEY_DATA, actionData);
        }
        if (pcKeyProvider != null) {
            pcKeyProvider.saveState(outState);
        }
        if (actionFixPresenter != null) {
            actionFixPresenter.saveState(outState);
        }
    }

    @Override
    public void shareFile(File file) {
        // Set before handing the file to another app, so the next resume sees SHARE_FILE and ends
        // the screen with success.
        uiState = ActionDialog.SHARE_FILE;
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, file);
    }

    @Override
    public void showAlertAndFinish(String message, boolean success) {
        // The alert state records the outcome, so onAlertDialogResult finishes with the matching
        // success value when the alert is closed.
        uiState = success
                ? ActionDialog.ACTION_DONE_ALERT
                : ActionDialog.ACTION_FAILED_ALERT;
        hideProgressIfNeeded();
        DialogHelper.showWarningWithListener(activity, message, this);
    }

    @Override
    public void showErrorToastAndFinish(String message) {
        // Shows a toast and ends with failure straight away, with no dialog to acknowledge.
        DialogHelper.showToast(activity, message);
        finish(false);
    }

    @Override
    public void showOperationDoneAndFinish(String title, String message, String acceptButtonTitle, boolean success, boolean showSimpleConfirm) {
        // A success shows as a payment-done alert and a failure as a failed alert, so closing it
        // finishes with the matching result.
        uiState = success
                ? ActionDialog.SBP_PAYMENT_DONE_ALERT
                : ActionDialog.ACTION_FAILED_ALERT;
        hideProgressIfNeeded();
        DialogHelper.showActionDoneDialog(activity, title, message, acceptButtonTitle, success, showSimpleConfirm, this, null);
    }

    @Override
    public void showPrintForm(File file) {
        // The screen then waits for the print form closed broadcast, whose receiver finishes with
        // success.
        uiState = ActionDialog.PRINT_FORM;
        final int fileArgumentsCount = 1;
        Bundle arguments = new Bundle(fileArgumentsCount);
        arguments.putSerializable("DATA", file);
        PrintFormFragment dialog = new PrintFormFragment();
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "printForm");
    }

    private void resumeStateIfNeeded() {
        // Reacts to a resume in a state that waited on something outside the screen; other states
        // keep whatever dialog is already shown.
        switch (uiState) {
            case GEOLOCATION:
                // A location request pending when paused is run again.
                geolocationManager.runLocationRequest();
                break;
            case SHARE_FILE:
                // Coming back from the app that opened the shared file counts as success.
                finish(true);
                break;
            case PROGRESS:
                // Receivers are off while paused, so a result may already be waiting; it is
                // fetched here.
                askActionManagerForWorkResult();
                break;
        }
    }

    private void showProgress() {
        // A stop button is offered only for the three action IDs checked below; pressing it ends
        // the screen with failure. Other actions, or missing data, get a plain progress display.
        String actionId = (actionData != null)
                ? actionData.getString("ActionID")
                : null;
        if (actionId != null) {
            boolean showBreakButton = "VERIFY_SIGN".equals(actionId)
                    || "DOCUMENT_FORWARD".equals(actionId)
                    || "PRINT_FORM".equals(actionId);
            if (showBreakButton) {
                String text = LocalizationUtils.getLocalizedString(activity, StringIds.actionInProcess);
                DialogHelper.showProgressDialog(activity, text, true, false, bundle -> finish(false));
                return;
            }
        }
        DialogHelper.showProgressImmediately(activity);
    }

    private void startWorkIfNeeded() {
        // Starts the background step that goes with the new state. Its outcome reaches the
        // executor, which is the presenter's callback and the provider's and geolocation manager's
        // listener.
        switch (uiState) {
            case ACTION_FIX:
                actionFixPresenter.startWork();
                break;
            case PC_KEY_ACCESS:
                // The key to load is named by the PC_KEY_ID entry of the state's data.
                String keyId = actionData.getString("PC_KEY_ID");
                pcKeyProvider.loadKey(keyId);
                break;
            case GEOLOCATION:
                geolocationManager.runLocationRequest();
                break;
        }
    }
}
