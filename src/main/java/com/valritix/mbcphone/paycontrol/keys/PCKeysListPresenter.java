/*
 * Drives the screen that lists the payment-confirmation keys for the selected account. A refresh
 * starts a worker with action "keys_list". onRequestDone hands the returned key ids to the
 * migration manager, then asks PayControlManager to load the records, which come back through
 * onKeysListLoaded or onKeysListLoadFailed into drawList or drawError. drawList also shows a
 * one-time migration warning and toggles the migration menu item; the warning flag survives
 * recreation through saveState and the constructor bundle. The add button leads either to an
 * import-method dialog or to QR import, which first checks camera permission. A removal is
 * confirmed, deleted from the SDK and both preference stores, reported to the server, and followed
 * by a refresh.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.PCKeyFormActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.adapters.PCKeysRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.PCSharedPreferences;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StringResources;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.presenter.RemovableItemsListPresenter;

import R.AccountAccessChecker;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.ItemClickListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.resources.Dimens;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyOperations;

public class PCKeysListPresenter
        extends RemovableItemsListPresenter
        implements ItemClickListener, KeysListListener, DialogActionListener<ScanRequestItem>, ConfirmDialogListener {

    /**
     * Records keys waiting for a signed act and drops removed keys.
     */
    private final PCSharedPreferences pcSharedPreferences;
    private final ActivityResultLauncher importFormLauncher;
    private final ActivityResultLauncher viewFormLauncher;
    private final ActivityResultLauncher migrationFormLauncher;
    /**
     * All four launchers are registered in the constructor, because AndroidX requires
     * registerForActivityResult to be called during fragment initialisation, before the fragment
     * starts.
     */
    private final ActivityResultLauncher permissionRequestLauncher;
    private final PCKeyMigrationManager pcKeyMigrationManager;
    /**
     * Stays null until setMigrationMenuItem is called, so drawList and drawError both check it.
     */
    private MenuItem migrationMenuItem;
    /**
     * Keeps the migration warning to at most one showing per screen, including across recreation.
     */
    private boolean isMigrationRequiredWarningShowed;

    private static final String BUNDLE_KEY_MIGRATION_WARNING_SHOWED = "MIGRATION_WARNING_SHOWED";

    public PCKeysListPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex, Bundle savedInstanceParams) {
        super(fragment, bankDataIndex);
        pcSharedPreferences = new PCSharedPreferences(fragment.getContext());
        workerDataType = 124;
        permissionRequestLauncher = fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(2),
                result -> onPermissionResult((Boolean) result));
        importFormLauncher = fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(3),
                result -> onImportFormResult((ActivityResult) result));
        viewFormLauncher = fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(3),
                result -> onReissueFormResult((ActivityResult) result));
        pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
        migrationFormLauncher = fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(3),
                result -> onMigrationFormResult((ActivityResult) result));
        // A null bundle on first creation leaves the flag false.
        isMigrationRequiredWarningShowed = savedInstanceParams != null && savedInstanceParams.getBoolean(BUNDLE_KEY_MIGRATION_WARNING_SHOWED, false);
    }

    private void onPermissionResult(Boolean granted) {
        // Only the QR path asks for camera permission, so a grant resumes exactly that import.
        if (granted) {
            launchKeyImport(ScanRequestType.SCAN_QR_CODE);
        } else {
            showNeedPermissionMessage();
        }
    }

    private void onImportFormResult(ActivityResult result) {
        // A cancelled import changes nothing and does not refresh. If the result has no intent
        // data, onKeyImported receives null and treats the import as a QR scan.
        if (result.getResultCode() == Activity.RESULT_OK) {
            onKeyImported(result.getData() != null ? result.getData().getExtras() : null);
        }
    }

    private void onReissueFormResult(ActivityResult result) {
        // Only a result flagged as a reissue goes through the post-import dialogs. The list is
        // refreshed whatever the outcome, since the key form may have changed the key.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            if (result.getData().getExtras().getBoolean("IS_PC_KEY_REISSUE", false)) {
                onKeyImported(result.getData().getExtras());
            }
        }
        refreshList();
    }

    private void onMigrationFormResult(ActivityResult result) {
        refreshList();
    }

    private void onActionButtonClick(boolean canIssue, View view) {
        // canIssue is fixed when the button is set up. Without the license, the user goes straight
        // to QR import, and the import-method dialog is skipped.
        if (canIssue) {
            showActionsDialog();
        } else {
            onKeyImportClick(ScanRequestType.SCAN_QR_CODE);
        }
    }

    private void launchDocFromBank(String bankRecordId) {
        // Opens the bank document with this record id in view mode.
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "VIEW", "BankRecordID", bankRecordId);
        FormUiUtils.showDocumentPreview((AppCompatActivity) ((Fragment) workerContext).requireActivity(), params, "DocFromBank");
    }

    private void launchKeyImport(ScanRequestType importMethod) {
        Intent startPCKeyRegister = new Intent();
        startPCKeyRegister.setClass(((Fragment) workerContext).requireActivity(), RegisterPCKeyActivity.class);
        startPCKeyRegister.putExtra("PC_KEY_IMPORT_METHOD", importMethod);
        importFormLauncher.launch(startPCKeyRegister);
    }

    private void launchMigrationForm() {
        Intent startPCKeysMigration = new Intent(((Fragment) workerContext).getContext(), ContainerActivity.class);
        startPCKeysMigration.putExtra("TARGET_FRAGMENT", ActivityScreen.PC_KEYS_MIGRATION_LIST);
        migrationFormLauncher.launch(startPCKeysMigration);
    }

    private void notifyServerKeyRemoved(String pcUserId) {
        // Appending the key id gives each removal its own worker id. The local bundle carries the
        // action and the key id as worker parameters, while the presenter's bankData field is
        // passed separately.
        String workerId = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.".concat(pcUserId);
        Bundle bankData = androidx.mediarouter.media.CommonCalls.bundleOf("PC_ACTION", "key_removed", "PC_KEY_ID", pcUserId);
        MBSClient.getAppContext().getMainDataManager().startWorker(null, workerId, this.bankData, this.workerDataType, bankData);
    }

    private void onKeyImportClick(ScanRequestType importMethod) {
        boolean cameraPermissionGranted = ContextCompat.checkSelfPermission(((Fragment) workerContext).requireContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Camera permission matters only for QR scanning; JSON import launches at once.
        if (importMethod == ScanRequestType.SCAN_QR_CODE && !cameraPermissionGranted) {
            permissionRequestLauncher.launch(Manifest.permission.CAMERA);
        } else {
            launchKeyImport(importMethod);
        }
    }

    private void onKeyImported(Bundle result) {
        // A null result defaults to QR. A result without the extra yields null. Either way the
        // method only refreshes, because follow-up dialogs run only for JSON imports.
        ScanRequestType importMethod = ScanRequestType.SCAN_QR_CODE;
        if (result != null) {
            importMethod = (ScanRequestType) result.getSerializable("PC_KEY_IMPORT_METHOD");
        }
        if (importMethod == ScanRequestType.REQUEST_JSON) {
            FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            // Client signing of a reissue act is required only when the setting equals "1".
            boolean needSignByClient = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.PC_KEY_REISSUE_ACT_SIGNING,
                    functionalitySettings, "DocFromBank", "1");
            boolean canIssueAct = false;
            boolean isReissue = result.getBoolean("IS_PC_KEY_REISSUE", false);

            AccountAccessChecker accountChecker = AccountAccessChecker.getInstance();
            String selectedAccount = AccountUtils.getSelectedAccount();
            if (accountChecker.hasAccount(selectedAccount)) {
                // This check uses the act-issuing license, which differs from the license that
                // setupActionButton checks.
                canIssueAct = ((com.google.android.gms.gcm.MultiRoleHolder) accountChecker.object).hasCustomerLicense(selectedAccount,
                        ClientFeature.PC_ISSUE_KEY_ACT);
            }

            String pcKeyId = result.getString("PC_KEY_ID");
            // A new key needs only the act license. A reissue also needs client signing enabled.
            // For example, a reissue with the license but the setting not "1" falls to the
            // completion message in the else branch.
            if (!isReissue && canIssueAct || isReissue && canIssueAct && needSignByClient) {
                // The key is marked as waiting for its act before any document or warning is
                // shown.
                pcSharedPreferences.saveWaitingForAct(pcKeyId);
                String actDocId = result.getString("BankRecordID");
                // With an act record id, the document opens directly. Otherwise the configured
                // text tells the user an act must be signed.
                if (!TextUtils.isEmpty(actDocId)) {
                    launchDocFromBank(actDocId);
                } else {
                    String message = functionalitySettings.getSettingValue("PayControl",
                            SettingKey.PC_KEY_ISSUE_NEED_SIGN_ACT_TEXT.toString());
                    DialogHelper.showWarningDialog((AppCompatActivity) ((Fragment) workerContext).requireActivity(), message);
                }
            } else {
                String message = StringResources.getLocalizedString(((Fragment) workerContext).requireActivity(),
                                StringIds.pcKeyIssueCompleteIntroductionText)
                        .concat("\n")
                        .concat(ActionFlow.getPayControlIssueText(pcKeyId));
                DialogHelper.showWarningDialog((AppCompatActivity) ((Fragment) workerContext).requireActivity(), message);
            }
        }
        // The refresh runs for every import method, including when no dialog was shown.
        refreshList();
    }

    private void showActionsDialog() {
        String importFromJsonText = StringResources.getLocalizedString(MBSClient.getAppContext(),
                StringIds.pcKeyImportFromJsonAction);
        String importFromQRCodeText = StringResources.getLocalizedString(MBSClient.getAppContext(),
                StringIds.pcKeyImportFromQRCodeAction);

        // The user's choice comes back through onActionClick.
        List<ScanRequestItem> actions = new ArrayList<>(2);
        actions.add(new ScanRequestItem(ScanRequestType.REQUEST_JSON, importFromJsonText));
        actions.add(new ScanRequestItem(ScanRequestType.SCAN_QR_CODE, importFromQRCodeText));
        ActionsDialog<ScanRequestItem> actionsDialog = new ActionsDialog(((Fragment) workerContext).requireContext(), actions);
        actionsDialog.setListener(this);
        actionsDialog.show();
    }

    private void showNeedPermissionMessage() {
        String message = StringResources.getLocalizedString(MBSClient.getAppContext(),
                StringIds.registerPckeyNeedCameraPermissionMessage);
        DialogHelper.showWarningDialog((AppCompatActivity) ((Fragment) workerContext).requireActivity(), message);
    }

    @Override
    public void doRefresh() {
        // The selected account is appended so lists for different accounts use different worker
        // ids. It must be set before the base refresh runs.
        workerId = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker..keys_list.PCKeysListPresenter."
                + AccountUtils.getSelectedAccount();
        super.doRefresh();
    }

    @Override
    public void drawError(String message, String details) {
        // After a failed load the SDK4 flag is cleared and the migration entry hidden, so the menu
        // no longer offers migration.
        pcKeyMigrationManager.clearHasSdk4Keys();

        if (migrationMenuItem != null) {
            migrationMenuItem.setVisible(false);
        }

        super.drawError(message, details);
    }

    @Override
    public void drawList(Bundle workerParameters, Object list) {
        super.drawList(workerParameters, list);
        // The empty view appears only when both the delivered list and the adapter contents are
        // empty.
        boolean listIsNullOrEmpty = list == null || ((List) list).size() <= 0;
        boolean listIsNullOrEmptyRemote = recyclerView.getAdapter().getItemCount() <= 0;
        boolean isEmpty = listIsNullOrEmpty && listIsNullOrEmptyRemote;
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            emptyView.setText(StringResources.getLocalizedString(((Fragment) workerContext).getContext(),
                    StringIds.pckeysNotFound));
        }

        if (!isMigrationRequiredWarningShowed) {
            // The warning needs stored SDK4 keys and a non-empty warning text. If the text is
            // empty, the flag stays false and later draws check again. A positive answer reaches
            // onConfirmDialogResult and opens the migration form.
            if (pcKeyMigrationManager.sharedPrefs.hasSdk4Keys() && !TextUtils.isEmpty(ActionFlow.getPayControlImportWarning())) {
                DialogHelper.showConfirmDialog((AppCompatActivity) ((Fragment) workerContext).getActivity(),
                        ActionFlow.getPayControlImportWarning(), null, this);
                isMigrationRequiredWarningShowed = true;
            }
        }

        if (migrationMenuItem != null) {
            // The menu item follows the stored SDK4 flag on every draw.
            boolean needShow = pcKeyMigrationManager.sharedPrefs.hasSdk4Keys();
            migrationMenuItem.setVisible(needShow);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        // Pads only the bottom of the recycler view, by the last-card dimension.
        int dBottom = ((Fragment) workerContext).getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding);
        this.recyclerView.setPadding(0, 0, 0, dBottom);
        return view;
    }

    @Override
    public void initAdapter() {
        // The presenter handles both remove and click events for each row.
        adapter = new PCKeysRVAdapter<>();
        ((PCKeysRVAdapter) adapter).setOnItemRemoveListener(this);
        ((PCKeysRVAdapter) adapter).setOnItemClickListener(this);
    }

    @Override
    public void onActionClick(ScanRequestItem item) {
        // Routes the dialog choice through the same permission check as the button.
        onKeyImportClick(item.type);
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean isPositive) {
        if (isPositive) {
            // Only a positive answer to the migration warning opens the migration list; a negative
            // one leaves the screen as is.
            launchMigrationForm();
        }
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onItemClick(int i) {
        PCKeyRecord pcKeyInfo = (PCKeyRecord) ((PCKeysRVAdapter) adapter).getItem(i);
        Intent intent = new Intent();
        intent.setClass(((Fragment) workerContext).getActivity(), PCKeyFormActivity.class);
        // The host activity's extras are copied first, so the key record is added on top of them.
        // The form's result returns to onReissueFormResult.
        if (((Fragment) workerContext).getActivity().getIntent().getExtras() != null) {
            intent.putExtras(((Fragment) workerContext).getActivity().getIntent().getExtras());
        }
        intent.putExtra("PC_KEY_INFO", pcKeyInfo);
        viewFormLauncher.launch(intent);
    }

    @Override
    public void onItemRemove(int itemPos) {
        String message = StringResources.getLocalizedString(((Fragment) workerContext).getContext(),
                StringIds.areYouSureToDeletePaycontrolKey);
        // The position is captured now, and the item is read from the adapter only after the user
        // confirms.
        DialogHelper.showConfirmDialog((AppCompatActivity) ((Fragment) workerContext).getActivity(), message, null,
                (bundle, isPositive) -> onItemRemoveConfirmed(itemPos, bundle, isPositive));
    }

    private void onItemRemoveConfirmed(int itemPos, Bundle bundle, boolean isPositive) {
        if (isPositive) {
            // Nothing happens on a negative answer.
            PCKeyRecord pcKeyInfo = (PCKeyRecord) ((PCKeysRVAdapter) adapter).getItem(itemPos);

            PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
            OperationCallback callback = new OperationCallback() {
                @Override
                public void onError(String message) {
                    DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) workerContext).getActivity(), message);
                }

                @Override
                public void onSuccess() {
                    // On success the key id is also cleared from this presenter's preferences, the
                    // server is told, and the list reloads.
                    String keyId = pcKeyInfo.userId;
                    pcSharedPreferences.removeKeyIfNeeded(keyId);
                    notifyServerKeyRemoved(keyId);
                    onRefresh();
                }
            };

            // Removes the key from the SDK storage first, then from the local preferences
            if (!KeyOperations.removeKey((PcUser) pcKeyInfo.sdkKey)) {
                // On failure the user sees a snackbar and neither preference store is touched.
                callback.onError(LocalizationUtils.getLocalizedString(payControlManager.client,
                        StringIds.pckeyDeleteKeyError));
            } else {
                String keyId = pcKeyInfo.userId;
                payControlManager.preferences.removeKeyIfNeeded(keyId);
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onKeysListLoadFailed(String message) {
        // Failures reported by PayControlManager.loadKeysList end up here.
        drawError(message, null);
    }

    @Override
    public void onKeysListLoaded(List<PCKeyRecord> keysList) {
        // Loaded records are drawn with the presenter's own worker parameters.
        drawList(workerParameters, keysList);
    }

    @Override
    public void onRequestDone(Bundle workerParameters, Object list) {
        // The worker returns a map keyed by key ids. The ids go to migrateKeys before the records
        // load. A null result passes null to both calls.
        Map<String, String> convertedKeysList = (Map<String, String>) list;
        List<String> sdk3Keys = list != null ? new ArrayList<>(convertedKeysList.keySet()) : null;
        pcKeyMigrationManager.migrateKeys(sdk3Keys);

        PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
        payControlManager.loadKeysList(convertedKeysList, this);
    }

    public void saveState(Bundle state) {
        // The host must call this when saving state, or the warning can reappear after recreation.
        state.putBoolean(BUNDLE_KEY_MIGRATION_WARNING_SHOWED, isMigrationRequiredWarningShowed);
    }

    public void setMigrationMenuItem(MenuItem migrationMenuItem) {
        // The new item's visibility is set on the next drawList or drawError.
        this.migrationMenuItem = migrationMenuItem;
    }

    public void setupActionButton(Button actionButton) {
        actionButton.setText(StringResources.getLocalizedString(MBSClient.getAppContext(), StringIds.paycontrolAddKey));

        AccountAccessChecker accountChecker = AccountAccessChecker.getInstance();
        String selectedAccount = AccountUtils.getSelectedAccount();
        boolean canIssueAct = false;
        if (accountChecker.hasAccount(selectedAccount)) {
            // The license is checked once per call. The click listener keeps that answer until
            // this method runs again.
            canIssueAct = ((com.google.android.gms.gcm.MultiRoleHolder) accountChecker.object).hasCustomerLicense(selectedAccount,
                    ClientFeature.PC_ISSUE_KEY);
        }
        boolean canIssue = canIssueAct;
        actionButton.setOnClickListener(view -> onActionButtonClick(canIssue, view));
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // The action is added after the base parameters.
        workerParameters.putString("PC_ACTION", "keys_list");
    }

    // Доступ к состоянию для классов обратных вызовов

    public static void onPermissionResult(PCKeysListPresenter owner, Boolean granted) {
        // Each static method forwards to the private instance method of the same name on the given
        // owner.
        owner.onPermissionResult(granted);
    }

    public static void onImportFormResult(PCKeysListPresenter owner, ActivityResult result) {
        owner.onImportFormResult(result);
    }

    public static void onReissueFormResult(PCKeysListPresenter owner, ActivityResult result) {
        owner.onReissueFormResult(result);
    }

    public static void onMigrationFormResult(PCKeysListPresenter owner, ActivityResult result) {
        owner.onMigrationFormResult(result);
    }

    public static void onActionButtonClick(PCKeysListPresenter owner, boolean canIssue, View view) {
        owner.onActionButtonClick(canIssue, view);
    }

    public static void onItemRemoveConfirmed(PCKeysListPresenter owner, int itemPos, Bundle bundle, boolean isPositive) {
        // The owner must still hold an adapter with the same items, because the position is
        // resolved at this point.
        owner.onItemRemoveConfirmed(itemPos, bundle, isPositive);
    }
}
