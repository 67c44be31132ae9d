/*
 * Drives the screen that shows one PC key record: it reads the record, decides once whether the
 * key has expired, fills the views and offers a list of actions on the bottom button. An action
 * leads to a recognition-act export, a reissue petition form, a petition preview or a reissue
 * registration. Results come back through two activity-result launchers and three local
 * broadcasts, whose receivers are live only between ON_START and ON_STOP. The receivers write
 * keyAlias and keyVersion back into the record and rebuild the action list, so those two fields
 * carry the reissue state. Static helpers forward calls from separate listener objects to the
 * private methods.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.AppResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.activities.ReissuePCKeyPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.forms.IExportPresenter;
import com.google.android.gms.gcm.MultiRoleHolder;

import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tech.brisavik.sdk.core.PcUser;

public class PCKeyFormController implements LifecycleEventObserver, IExportPresenter, DialogActionListener {

    /**
     * Hosting activity, used for view lookup, dialogs, launcher registration and lifecycle
     * observation.
     */
    private final AppCompatActivity context;
    /**
     * The reference is final, but the broadcast receivers change its keyAlias and keyVersion, and
     * saveState writes the record with those changes.
     */
    private final PCKeyRecord pcKeyInfo;
    /**
     * Fixed at construction; when true the warning button is shown and the action button stays
     * disabled, and nothing later recomputes it.
     */
    private final boolean isKeyExpired;
    /**
     * Rebuilt in place by buildKeyUiActions; the actions dialog is handed this same list.
     */
    private final List<PCKeyActionItem> keyUiActions;

    private final ActivityResultLauncher<Intent> documentFormLauncher;
    /**
     * Reissue registration results go to a PCKeyCallbackAdapter rather than to this controller.
     */
    private final ActivityResultLauncher<Intent> reissueLauncher;

    /**
     * Must be created while the activity is being created, because AndroidX rejects
     * registerForActivityResult once the lifecycle has reached STARTED, and the lifecycle observer
     * is attached here too.
     */
    public PCKeyFormController(AppCompatActivity context, Bundle savedInstanceState) {
        this.context = context;
        // Saved state takes precedence over the launching intent, so changes written by saveState
        // survive recreation; both sources use the same PC_KEY_INFO key.
        this.pcKeyInfo = savedInstanceState != null ? (PCKeyRecord) savedInstanceState.getSerializable("PC_KEY_INFO") :
                (PCKeyRecord) context.getIntent().getExtras().getSerializable("PC_KEY_INFO");
        // False when no record was found; otherwise the PcUser key's expiry date is compared with
        // today through DateUtils.fieldDifference, and a negative difference counts as expired.
        this.isKeyExpired = pcKeyInfo != null
                && DateUtils.fieldDifference(((PcUser) pcKeyInfo.sdkKey).expiryDate.getTime(), DateUtils.todayMillis()) < 0;
        this.keyUiActions = new ArrayList<>();

        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        documentFormLauncher =
                context.registerForActivityResult(actionManager.getDocumentFormForResultContract(),
                        actionManager);
        reissueLauncher = context.registerForActivityResult(new AppResultContract(3),
                new PCKeyCallbackAdapter(context, 0));

        // Registering here makes onStateChanged receive ON_START and ON_STOP, which attach and
        // detach the broadcast receivers.
        context.getLifecycle().addObserver(this);
    }

    // Entry points used by the listener objects of this form
    public static void onActionButtonClick(PCKeyFormController controller, View view) {
        controller.showActionsDialog(view);
    }

    public static void onRegisterResult(AppCompatActivity activity, ActivityResult result) {
        // Delegates to finishWithResult, which acts only on RESULT_OK.
        finishWithResult(activity, result);
    }

    public static void onWarningButtonClick(PCKeyFormController controller, View view) {
        controller.handleWarningClick(view);
    }

    public static void onProgressCancel(PCKeyFormController controller, Bundle bundle) {
        controller.onProgressDismiss(bundle);
    }

    public static void onPopupActionClick(PCKeyFormController controller, String item) {
        controller.downloadRecognitionAct(item);
    }

    /**
     * Builds the bottom-button menu: the recognition act is always offered first, then at most one
     * reissue step chosen from the record. With keyAlias empty and both the license and
     * auto-processing on, the create action is added; with keyAlias set and keyVersion 10, the
     * update action; with keyAlias set and any other version, the preview action. Example:
     * keyAlias empty but the reissue license missing leaves only the recognition act.
     */
    private void buildKeyUiActions() {
        R.AccountAccessChecker roleManager = R.AccountAccessChecker.getInstance();
        String currentUser = AccountUtils.getCustomerBankRecordId();
        boolean isPrivateClient = roleManager.isAdvancedAllowed(currentUser);
        // Short-circuits, so the license holder is queried only when isAdvancedAllowed is true.
        boolean hasReissueFeature = isPrivateClient &&
                ((MultiRoleHolder) roleManager.object).hasCustomerLicense(currentUser, ClientFeature.PC_REISSUE_KEY);
        FunctionalitySettings settings = CommonCalls.functionalitySettings();
        // True only when the PC_KEY_REISSUE_AUTO_PROCESSING setting in the PayControl group equals
        // 1.
        boolean isIssuingAutoProcessing = CommonCalls.settingEquals(SettingKey.PC_KEY_REISSUE_AUTO_PROCESSING, settings, "PayControl", "1");
        boolean isNewContext = TextUtils.isEmpty(pcKeyInfo.keyAlias);
        boolean isViewDocAction = !TextUtils.isEmpty(pcKeyInfo.keyAlias) && pcKeyInfo.keyVersion != 10;
        boolean isCreateNewAction = !TextUtils.isEmpty(pcKeyInfo.keyAlias) && pcKeyInfo.keyVersion == 10;
        String recognitionActAction = LocalizationUtils.getLocalizedString(context, StringIds.pcKeySendRecognitionActAction);
        String reissueAction = LocalizationUtils.getLocalizedString(context, StringIds.pcKeyReissueAction);
        String reissueDocAction = LocalizationUtils.getLocalizedString(context, StringIds.pcKeyReissueDocPreviewAction);
        String reissueDoneAction = LocalizationUtils.getLocalizedString(context, StringIds.pcKeyReissueCompleteAction);
        // Cleared first because setupActionButton rebuilds the list each time a receiver changes
        // the record, and items would otherwise pile up.
        keyUiActions.clear();
        keyUiActions.add(new PCKeyActionItem(PCKeyAction.RECOGNITION_ACT, recognitionActAction));
        if (hasReissueFeature && isIssuingAutoProcessing && isNewContext) {
            keyUiActions.add(new PCKeyActionItem(PCKeyAction.REISSUE_DOC_CREATE, reissueAction));
        } else if (isViewDocAction) {
            keyUiActions.add(new PCKeyActionItem(PCKeyAction.REISSUE_DOC_PREVIEW, reissueDocAction));
        } else if (isCreateNewAction) {
            keyUiActions.add(new PCKeyActionItem(PCKeyAction.UPDATE_KEY, reissueDoneAction));
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Events other than ON_START and ON_STOP match no case and are ignored.
        switch (event) {
            case ON_START -> {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                // Receivers are active only while the activity is started, so broadcasts sent
                // while it is stopped never reach this form.
                CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                CommonCalls.registerReceiver("DocumentFormClosed", broadcastManager, documentFormClosedListener);
                CommonCalls.registerReceiver("DocPreviewFormClosed", broadcastManager, previewFormClosedListener);
            }
            case ON_STOP -> {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                // Each receiver registered in ON_START is unregistered here, keeping registration
                // paired across every start and stop cycle.
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
                broadcastManager.unregisterReceiver(previewFormClosedListener);
            }
        }
    }

    /**
     * Expects the activity layout to be inflated, since every view is looked up by id; with no
     * record it returns before touching any view.
     */
    public void draw() {
        if (pcKeyInfo == null) {
            return;
        }
        context.findViewById(ResourceIds.key_name_layout).setVisibility(View.VISIBLE);
        context.findViewById(ResourceIds.organization_name_layout).setVisibility(View.VISIBLE);

        ((TextView) context.findViewById(ResourceIds.key_name)).setText(pcKeyInfo.getOwner());
        ((TextView) context.findViewById(ResourceIds.key_type)).setText(pcKeyInfo.getAlgorithm());
        ((TextView) context.findViewById(ResourceIds.valid_until)).setText(pcKeyInfo.getFingerprint());
        ((TextView) context.findViewById(ResourceIds.key_id)).setText(pcKeyInfo.userId);
        ((TextView) context.findViewById(ResourceIds.organization_name)).setText(pcKeyInfo.keyName);

        // Assumes the stored SDK key is an PcUser; any other key type throws ClassCastException here
        // and in the expiry check.
        String keyUsageText = PayControlManager.keyUsageText(((PcUser) pcKeyInfo.sdkKey).hasFlagSet());
        ((TextView) context.findViewById(ResourceIds.finger_print_using)).setText(keyUsageText);

        // The crypto profile row is revealed only for a non-empty storagePath; otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(pcKeyInfo.storagePath)) {
            ((TextView) context.findViewById(ResourceIds.crypto_profile_name)).setText(pcKeyInfo.storagePath);
            context.findViewById(ResourceIds.crypto_profile_name_layout).setVisibility(View.VISIBLE);
        }

        // Only an expired key gets the visible warning button and its click handler.
        if (isKeyExpired) {
            View warningBtn = context.findViewById(ResourceIds.warningBtn);
            warningBtn.setVisibility(View.VISIBLE);
            warningBtn.setOnClickListener(new PCKeyClickListener(this, 1));
        }

        setupActionButton();
    }

    public void saveState(Bundle outState) {
        // Call from the activity's onSaveInstanceState; the constructor reads the same key back,
        // including any keyAlias and keyVersion changes made by the receivers.
        outState.putSerializable("PC_KEY_INFO", pcKeyInfo);
    }

    /**
     * Runs from draw and again after each record change from the receivers. An expired key leaves
     * the button disabled with no click listener; otherwise the action list is rebuilt and a
     * listener attached.
     */
    private void setupActionButton() {
        Button bottomBtn = context.findViewById(ResourceIds.actionButton);
        bottomBtn.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.documentActions));
        if (!isKeyExpired) {
            buildKeyUiActions();
            bottomBtn.setOnClickListener(new PCKeyClickListener(this, 0));
        } else {
            bottomBtn.setEnabled(false);
        }
    }

    private void handleWarningClick(View view) {
        showKeyExpiredWarning();
    }

    private void showActionsDialog(View view) {
        // The dialog shares keyUiActions, and a chosen item comes back through
        // onActionClick(Object).
        ActionsDialog<PCKeyActionItem> dialog = new ActionsDialog<>(context, keyUiActions);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Dispatches a chosen menu item, with one branch for each action buildKeyUiActions can add.
     */
    public void onActionClick(PCKeyActionItem item) {
        switch (item.action) {
            case RECOGNITION_ACT -> showFormatChooseDialog();
            case REISSUE_DOC_CREATE -> onReissueDocCreationClick();
            case REISSUE_DOC_PREVIEW -> showReissueDocPreview();
            case UPDATE_KEY -> launchReissue();
        }
    }

    private void onReissueDocCreationClick() {
        // Creation proceeds only when retryCount equals 3 and a storage path exists; retryCount 3
        // with an empty path shows the no-crypto-profile warning, and any other count shows the
        // reissue-only warning.
        if (pcKeyInfo.retryCount == 3) {
            if (!TextUtils.isEmpty(pcKeyInfo.storagePath)) {
                launchReissueDocCreation();
            } else {
                showNoCryptoProfileWarning();
            }
        } else {
            showICReissueOnlyWarning();
        }
    }

    /**
     * Cancelling the progress dialog only hides it; the result bundle is not read.
     */
    private void onProgressDismiss(Bundle result) {
        hideProgress();
    }

    private void hideProgress() {
        DialogHelper.hideProgress(context);
    }

    /**
     * Shows a progress dialog, then starts the recognition-act export in the chosen format on the
     * content fragment; the IExportPresenter callbacks below hide the dialog again.
     */
    private void downloadRecognitionAct(String format) {
        showProgress();
        BankDataIndex dataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        DefaultFragment content = (DefaultFragment) context.getSupportFragmentManager().findFragmentById(ResourceIds.content);

        Bundle arguments = new Bundle();
        arguments.putString("PC_KEY_ID", pcKeyInfo.userId);
        arguments.putAll(ActionFlow.buildFormatBundle(format));
        arguments.putString("ActionID", "DOWNLOAD");
        arguments.putString("ExportType", "PcKeyRecognitionAct");

        // The plain tag and the PresenterObjectTag keyed tag are separate View slots, so the
        // second call does not overwrite the worker name set by the first.
        content.get_View().setTag("com.valritix.mbcphone.threads.worker.ExportDataWorker.PcKeyRecognitionAct");
        content.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startSimpleWorker(content, "com.valritix.mbcphone.threads.worker.ExportDataWorker.PcKeyRecognitionAct",
                dataIndex, 80, arguments);
    }

    /**
     * Applies a finished action scenario to the record. A PUT step with a result bundle stores
     * BankRecordID as keyAlias and Status as keyVersion (Bundle.getInt yields 0 when Status is
     * absent). A successful REFUSE clears keyAlias, so buildKeyUiActions treats the key as having
     * no petition again. Either branch rebuilds the button.
     */
    private void catchActionResult(ActionScenario result) {
        Bundle actionResult = result.getScenarioTrace().getBundle(ActionType.PUT.toString());
        if (result.hasAction(ActionType.PUT) && actionResult != null) {
            String keyAlias = actionResult.getString("BankRecordID");
            int keyVersion = actionResult.getInt("Status");
            pcKeyInfo.keyAlias = keyAlias;
            pcKeyInfo.keyVersion = keyVersion;
            setupActionButton();
        } else if ("REFUSE".equals(result.getUiAction()) && result.isSucceeded()) {
            pcKeyInfo.keyAlias = null;
            // With keyAlias null the version is never consulted by buildKeyUiActions, and
            // MIN_VALUE can never equal 10.
            pcKeyInfo.keyVersion = Integer.MIN_VALUE;
            setupActionButton();
        }
    }

    /**
     * Opens the petition form in NEW mode with the whole record; its result goes to the
     * ActionManager, which was registered as the callback for documentFormLauncher.
     */
    private void launchReissueDocCreation() {
        Intent actionIntent = new Intent(context, ReissuePCKeyPetitionFormActivity.class);
        actionIntent.putExtra("ActionID", "NEW");
        actionIntent.putExtra("PC_KEY_INFO", pcKeyInfo);
        documentFormLauncher.launch(actionIntent);
    }

    /**
     * Starts registration in reissue mode with the existing SDK key and keyLabel as the bank
     * record id; the result goes to the adapter registered for reissueLauncher.
     */
    private void launchReissue() {
        Intent intent = new Intent(context, RegisterPCKeyActivity.class);
        intent.putExtra("PC_KEY_IMPORT_METHOD", ScanRequestType.REQUEST_JSON);
        intent.putExtra("IS_PC_KEY_REISSUE", true);
        intent.putExtra("PC_KEY", pcKeyInfo.sdkKey);
        intent.putExtra("PC_KEY_BANK_RECORD_ID", pcKeyInfo.keyLabel);
        reissueLauncher.launch(intent);
    }

    /**
     * Only RESULT_OK finishes this activity, forwarding the result data to its caller; any other
     * code leaves the form open.
     */
    private static void finishWithResult(AppCompatActivity activity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, result.getData());
            activity.finish();
        }
    }

    private void showReissueDocPreview() {
        // Opens the existing petition in VIEW mode, looked up by keyAlias.
        Bundle previewBundle = CommonCalls.bundleOf("ActionID", "VIEW");
        previewBundle.putString("BankRecordID", pcKeyInfo.keyAlias);
        FormUiUtils.showDocumentPreview(context, previewBundle, "RegenReqPcKey");
    }

    /**
     * The format dialog uses a separate PCKeyFormDialogListener, so its string items never reach
     * onActionClick(Object), which casts to PCKeyActionItem.
     */
    private void showFormatChooseDialog() {
        ArrayList<String> formats = ActionFlow.getExportFormats(true);
        ActionsDialog<String> dialog = new ActionsDialog<>(context, formats);
        dialog.setListener(new PCKeyFormDialogListener(this));
        dialog.show();
    }

    private void showProgress() {
        String msg = LocalizationUtils.getLocalizedString(context, StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog(context, msg, true, false, new PCKeyFormDialogListener(this));
    }

    private void showICReissueOnlyWarning() {
        FunctionalitySettings settings = CommonCalls.functionalitySettings();
        // Warning text comes from the PayControl settings group, not from localized strings.
        String mess = settings.getSettingValue("PayControl",
                SettingKey.PC_KEY_IC_REISSUE_ONLY_TEXT.toString());

        DialogHelper.showWarningDialog(context, mess);
    }

    private void showNoCryptoProfileWarning() {
        FunctionalitySettings settings = CommonCalls.functionalitySettings();
        String mess = settings.getSettingValue("PayControl",
                SettingKey.PC_KEY_REISSUE_NO_CRYPTO_PROFILE.toString());

        DialogHelper.showWarningDialog(context, mess);
    }

    private void showKeyExpiredWarning() {
        // Formats the PcUser expiry date, or the placeholder DateUtils supplies, into the
        // localized expired-warning template.
        String date = DateUtils.formatDateOrPlaceholder(((PcUser) pcKeyInfo.sdkKey).expiryDate.getTime());
        String mess = LocalizationUtils.formatLocalizedString(context, StringIds.pcKeyExpiredWarningTmpl, date);

        DialogHelper.showWarningDialog(context, mess);
    }

    /**
     * The cast holds because only the actions dialog, built over keyUiActions, has this controller
     * as its listener.
     */
    @Override
    public void onActionClick(Object item) {
        onActionClick((PCKeyActionItem) item);
    }

    @Override
    public void onDialogCancel() {

    }

    /**
     * Left empty: the progress dialog is hidden only by the two failure callbacks and
     * onFileDownloaded.
     */
    @Override
    public void onExportDone() {

    }

    @Override
    public void onExportFailed() {
        hideProgress();
    }

    @Override
    public void onFileDownloadFailed() {
        hideProgress();
    }

    @Override
    public void onFileDownloaded(File file) {
        // The progress dialog is hidden before the file is handed to another application.
        hideProgress();
        com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, file);
    }

    /**
     * Handles ActionResult broadcasts; an intent without extras or without an ACTION_SCENARIO
     * parcelable is ignored.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ActionScenario scenario = null;

            if (intent.getExtras() != null)
                scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");

            if (scenario != null)
                catchActionResult(scenario);

        }
    };

    /**
     * Handles DocumentFormClosed exactly like the ActionResult receiver, so a scenario from either
     * broadcast updates the record the same way.
     */
    private final BroadcastReceiver documentFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ActionScenario scenario = null;

            if (intent.getExtras() != null)
                scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");

            if (scenario != null)
                catchActionResult(scenario);
        }
    };

    /**
     * Unlike the other receivers, this one updates only keyVersion from the document status and
     * keeps keyAlias. Example: with an alias set, status 10 turns the preview action into the
     * update action on rebuild.
     */
    private final BroadcastReceiver previewFormClosedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ReissuePCKeyPetition document = null;
            if (intent.getExtras() != null)
                document = intent.getExtras().getParcelable("Document");
            if (document != null && pcKeyInfo != null) {
                pcKeyInfo.keyVersion = document.getStatus();
                setupActionButton();
            }
        }
    };

    // Доступ к состоянию для классов обратных вызовов

    public static void onProgressDismiss(PCKeyFormController owner, Bundle result) {
        // Same forwarding as onProgressCancel under another name.
        owner.onProgressDismiss(result);
    }

    /**
     * Same forwarding as onActionButtonClick under another name.
     */
    public static void showActionsDialog(PCKeyFormController owner, View view) {
        owner.showActionsDialog(view);
    }

    /**
     * Same forwarding as onWarningButtonClick under another name.
     */
    public static void onWarningClick(PCKeyFormController owner, View view) {
        owner.handleWarningClick(view);
    }

    /**
     * See {@link #onRegisterResult(AppCompatActivity, ActivityResult)}.
     */
    public static void handleRegisterResult(AppCompatActivity activity, ActivityResult result) {
        onRegisterResult(activity, result);
    }

    /**
     * See {@link #onPopupActionClick(PCKeyFormController, String)}.
     */
    public static void requestRecognitionAct(PCKeyFormController controller, String item) {
        onPopupActionClick(controller, item);
    }
}
