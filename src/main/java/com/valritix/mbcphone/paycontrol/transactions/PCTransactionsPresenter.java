/*
 * Builds the payment-control list: each loaded key is followed by its transactions, its operations
 * or a status row. onRequestDone passes key ids to loadKeysList, then onKeysListLoaded loads each
 * key, and onKeyLoaded sorts keys by protection type into three pending maps. Keys without a
 * password load at once, password keys wait for a dialog, and fingerprint keys wait for a scan.
 * Callbacks add rows and done markers to dataMap, and onPCDataLoadingResult(key) clears the
 * markers and drops the key from pending. The list is drawn once all three pending maps are empty.
 * A camera-gated button opens the confirm form, and a RESULT_OK return refreshes the list.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.AppResultContract;

import app.callbacks.ConfirmDialogListener;
import app.callbacks.ItemClickListener;
import app.format.AccountUtils;
import app.format.ActionFlow;
import format.AmountFormatter;
import handlers.OperationCallback;
import app.resources.Dimens;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ConfirmPCOperationActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.adapters.PCTransactionsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.KeyListAuthListener;
import com.valritix.mbcphone.paycontrol.PCKeyFingerprintManager;
import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;
import com.valritix.mbcphone.paycontrol.keys.KeyLoadListener;
import com.valritix.mbcphone.paycontrol.keys.KeysListListener;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.paycontrol.keys.PCKeyMigrationManager;
import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ConfirmResultHandler;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyOperations;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PaymentCryptoCore;

/**
 * Презентер для работы со списком транзакций платежного контроля
 * Генерирует список транзакций в виде списка ключей, к каждому из которых прилегает список его транзакций и операций
 */

public class PCTransactionsPresenter extends PagingListPresenter implements ItemClickListener, KeysListListener, KeyLoadListener<PcUser>, KeyListAuthListener, ConfirmDialogListener{

    /**
     * Attempt count passed to every startCatchFingerprint call, both from onKeysListLoaded and
     * from onConfirmDialogResult.
     */
    private static final int INIT_FINGERPRINT_ATTEMPTS_COUNT = 2;

    private final PCKeyFingerprintManager pcKeyFingerprintManager;

    /**
     * Holds the rows per key, with keys in the order their first row arrived.
     * onPCDataLoadingResult() flattens this into the drawn list, so that order is the screen
     * order.
     */
    private final Map<PCKeyData<PcUser>, List<PCKeyTransactionSource>> dataMap = new LinkedHashMap<>();

    /**
     * Keys still waiting for a result, split by protection type and keyed by key id. The list is
     * drawn only when all three maps are empty, so every key put here must later be removed
     * through removeKeyFromPendingList, or cleared.
     */
    private final Map<String, PCKeyData<PcUser>> keysWithFingerprintMap = new HashMap<>();
    private final Map<String, PCKeyData<PcUser>> keysWithUserPasswordMap = new HashMap<>();
    private final Map<String, PCKeyData<PcUser>> keysWithoutPasswordMap = new HashMap<>();

    private final ActivityResultLauncher permissionRequestLauncher;
    private final ActivityResultLauncher confirmFormLauncher;

    private MenuItem migrationMenuItem;
    private final PCKeyMigrationManager pcKeyMigrationManager;

    public PCTransactionsPresenter(DefaultFragment worker, BankDataIndex bankDataIndex) {
        super(worker, bankDataIndex);
        workerDataType = 124;

        String updateKeysText = LocalizationUtils.getLocalizedString(
                worker.getContext(), StringIds.pcFingerprintUpdateKeysListText);
        // Uses the text from pcFingerprintUpdateKeysListText for the fingerprint prompt, and casts
        // the fragment's activity to AppCompatActivity.
        pcKeyFingerprintManager = new PCKeyFingerprintManager((AppCompatActivity) worker.getActivity(), updateKeysText);

        // The camera permission result comes back through onPermissionResult, which opens the form
        // or shows a warning.
        permissionRequestLauncher = worker.registerForActivityResult(
                new AppResultContract<String, Boolean>(2), granted -> onPermissionResult(granted));

        // The confirm form's result comes back through onConfirmFormResult, which reloads the list
        // only on RESULT_OK.
        confirmFormLauncher = worker.registerForActivityResult(
                new AppResultContract<Intent, ActivityResult>(3), result -> onConfirmFormResult(result));
        pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
     }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // The worker reads this value to choose the keys-list request; it is added on top of the
        // parameters set by the base class.
        workerParameters.putString("PC_ACTION", "keys_list");
    }

    public void setupActionButton(Button button) {
        Context context = MBSClient.getAppContext();
        button.setText(
                LocalizationUtils.getLocalizedString(context, StringIds.paycontrolTransactionScanQrCode)
        );
        // A tap goes through handleActionButtonClick, so the camera permission is checked on every
        // tap and not once at setup.
        button.setOnClickListener(this::handleActionButtonClick);
    }

    private void showNeedPermissionMessage() {
        Context context = MBSClient.getAppContext();
        String message = LocalizationUtils.getLocalizedString(context,StringIds.pctransactionScanQrCodeNeedCameraPermissionMessage);
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).requireActivity();
        DialogHelper.showWarningDialog(activity, message);
    }

    /**
     * Checks the camera permission first: without it, the request launcher asks for it. When it is
     * already granted, the form opens with null, which means no key and no prefilled transaction.
     */
    private void handleActionButtonClick(View v) {
        Context context = ((Fragment) workerContext).requireContext();
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionRequestLauncher.launch(Manifest.permission.CAMERA);
        } else {
            launchConfirmForm(null);
        }
    }

    /**
     * With null, only ConfirmPCTransactionActivity is started, with no extras. With a row, a row
     * without a transaction opens ConfirmPCOperationActivity and a row with one opens
     * ConfirmPCTransactionActivity. The key id, key and password are always added, plus the
     * transaction and the operation id when they are present.
     */
    private void launchConfirmForm(PCKeyTransactionSource data) {
        Intent intent = new Intent();
        if (data != null) {
            Class activityClass = data.getTransaction() == null
                    ? ConfirmPCOperationActivity.class
                    : ConfirmPCTransactionActivity.class;
            intent.setClass(((Fragment) workerContext).requireActivity(),
                    activityClass);
            intent.putExtra("PC_KEY_ID", data.getKeyId());
            intent.putExtra("PC_KEY", (Serializable) data.getKey());
            intent.putExtra("PC_KEY_PASSWORD", data.getKeyPassword());
            if (data.getTransaction() != null) {
                intent.putExtra("PC_TRANSACTION", data.getTransaction());
            }
            if (data.getOperation() != null) {
                intent.putExtra("PC_OPERATION_ID", data.getOperation().id);
            }
        } else {
            intent.setClass(((Fragment) workerContext).requireActivity(),
                    ConfirmPCTransactionActivity.class);
        }
        confirmFormLauncher.launch(intent);
    }

    /**
     * Asks the pay-control manager to load every record by user id, with this presenter as
     * listener, so each result arrives in onKeyLoaded or onKeyLoadFailed.
     */
    private void initKeyData(List<PCKeyRecord> keys){
        for (PCKeyRecord keyRecord : keys) {
            MBSClient.getAppContext().getPayControlManager().loadKey(keyRecord.userId, this);
        }
    }

    @Override
    public void doRefresh() {
        // Формируем идентификатор выполняющегося процесса
        workerId = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker..keys_list.PCTransactionsPresenter." +
                AccountUtils.generateId();

        super.doRefresh();
    }

    public void setMigrationMenuItem(MenuItem item){
        this.migrationMenuItem = item;
    }

    @Override
    public void drawError(String status, String info) {
        // An error clears the stored flag for SDK 4 keys and hides the migration item, so the item
        // is not left showing after a failed load.
        pcKeyMigrationManager.clearHasSdk4Keys();
        if(migrationMenuItem != null){
            migrationMenuItem.setVisible(false);
        }
        super.drawError(status, info);
    }

    @Override
    public void drawList(Bundle params, Object data) {
        super.drawList(params, data);

        // The empty view stays hidden if either the new data or the adapter already has items. For
        // example, a null data list with 3 rows already in the adapter still hides it.
        boolean visibility = (data != null && !((List)data).isEmpty());
        if(!visibility && recyclerView.getAdapter().getItemCount() > 0){
            visibility = true;
        }
        if(emptyView != null){
            emptyView.setVisibility(visibility ? View.GONE : View.VISIBLE);
            Context context = ((Fragment) workerContext).getContext();
            String text = LocalizationUtils.getLocalizedString(context, StringIds.pckeysNotFound);
            emptyView.setText(text);
        }

        // The import warning is shown only while the item is still hidden and SDK 4 keys exist.
        // The visibility is set after this check, so later draws find the item visible and skip
        // the dialog.
        if(migrationMenuItem != null && !migrationMenuItem.isVisible()) {
            if (pcKeyMigrationManager.keysInfo.hasSdk4Keys()) {
                AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
                ConfirmResultHandler resultHandler = new ConfirmResultHandler(activity, 0);
                DialogHelper.showConfirmDialog(activity,
                        ActionFlow.getPayControlImportWarning(),
                        null,
                        resultHandler);
            }
        }

        if(migrationMenuItem != null){
            migrationMenuItem.setVisible(pcKeyMigrationManager.keysInfo.hasSdk4Keys());
        }

    }

    @Override
    public View drawView() {
        View view = super.drawView();

        // Убираем разделитель элементов и задаем нижний отступ списка
        recyclerView.removeItemDecorationAt(0);
        int bottomPadding = ((Fragment) workerContext).getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding);
        recyclerView.setPadding(0, 0, 0, bottomPadding);

        return view;
    }

    @Override
    public void initAdapter() {
        adapter = new PCTransactionsRVAdapter();
        ((PCTransactionsRVAdapter)adapter).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        PCTransactionsRVAdapter adapter = (PCTransactionsRVAdapter) this.adapter;
        // The position indexes straight into the adapter's data. That data is the flattened list,
        // so key header rows are also passed to launchConfirmForm.
        launchConfirmForm(adapter.getData().get(position));
    }

    @Override
    public void loadData() {
        // Empties the rows and all three pending maps before the base load, so a reload never
        // mixes in results from an earlier run.
        dataMap.clear();
        keysWithFingerprintMap.clear();
        keysWithUserPasswordMap.clear();
        keysWithoutPasswordMap.clear();
        super.loadData();
    }

    /**
     * Appends a row to the key's list, creating the list on the key's first row. The put is needed
     * only for a new list, which also fixes the key's place in the LinkedHashMap. It is
     * synchronized on the presenter, the same lock held by addEmptyPCDataInfo and
     * onPCDataLoadingResult(key).
     */
    private synchronized void addPCDataItem(PCKeyData<PcUser> key, PCKeyTransactionSource pcKeyTransactionSource) {
        List<PCKeyTransactionSource> pcKeyDataList;
        if (dataMap.containsKey(key)) {
            pcKeyDataList = dataMap.get(key);
        }
        else {
            pcKeyDataList = new ArrayList<>();
        }
        pcKeyDataList.add(pcKeyTransactionSource);
        dataMap.put(key, pcKeyDataList);
    }

    /**
     * Wraps a key in a row that has no operation and no transaction, only a loading state and an
     * optional error. Rows like this serve both as visible status rows and as the done markers
     * that onPCDataLoadingResult(key) looks for.
     */
    private synchronized void addEmptyPCDataInfo(PCKeyData<PcUser> pcKeyData,
                                    PCTransactionsLoadingState pcTransactionsLoadingState,
                                    String loadingError){
        PCKeyTransactionSource pcKeyTransactionSource =
                new PCKeyTransactionSource() {
                    @Override
                    public String getKeyId() {
                        return pcKeyData.getKeyId();
                    }

                    @Override
                    public PcUser getKey() {
                        return pcKeyData.getKey();
                    }

                    @Override
                    public String getKeyPassword() {
                        return pcKeyData.getKeyPassword();
                    }

                    @Override
                    public PCOperation getOperation() {
                        return null;
                    }

                    @Override
                    public Transaction getTransaction() {
                        return null;
                    }

                    @Override
                    public PCTransactionsLoadingState getLoadingState() {
                        return pcTransactionsLoadingState;
                    }

                    @Override
                    public String getLoadingError() {
                        return loadingError;
                    }
                };
        addPCDataItem(pcKeyData, pcKeyTransactionSource);
    }

    @Override
    public void onKeysListLoaded(List<PCKeyRecord> keys) {
        // A null or empty list draws the empty state at once. Otherwise initKeyData runs, and the
        // pending maps are read right after it, so only keys whose onKeyLoaded has already run by
        // then are handled here.
        if (keys != null && !keys.isEmpty()) {
            initKeyData(keys);

            // Password keys take priority: while that dialog is open the fingerprint scan is not
            // started. onConfirmDialogResult starts the scan later, so the two prompts never
            // overlap.
            if (!keysWithUserPasswordMap.isEmpty()) {
                ArrayList<PCKeyData<PcUser>> pcKeys = new ArrayList<>(keysWithUserPasswordMap.values());
                String confirmText = LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.pckeyNeedPasswordForUpdate);

                Bundle parameters = new Bundle();
                parameters.putSerializable("PC_KEYS", pcKeys);
                parameters.putString("Text", confirmText);

                AppCompatActivity mActivity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
                DialogHelper.showPcKeyPasswordDialog(mActivity, parameters, this);
            }
            else if (!keysWithFingerprintMap.isEmpty()) {
                ArrayList<String> fingerprintKeysIds = new ArrayList<>(keysWithFingerprintMap.keySet());
                pcKeyFingerprintManager.startCatchFingerprint(fingerprintKeysIds, INIT_FINGERPRINT_ATTEMPTS_COUNT, this);
            }

            // Keys without a password start loading here whichever prompt is shown, so their
            // requests run alongside the dialog or the scan.
            if (!keysWithoutPasswordMap.isEmpty()) {
                ArrayList<PCKeyData<PcUser>> pcKeys = new ArrayList<>(keysWithoutPasswordMap.values());
                loadTransactions(pcKeys);
                loadOperations(pcKeys);
            }

            // No key reached any pending map, for example when every loadKey failed, so the empty
            // list is drawn and no completion callback is awaited.
            if (keysWithUserPasswordMap.isEmpty() && keysWithoutPasswordMap.isEmpty() && keysWithFingerprintMap.isEmpty()) {
                drawList(workerParameters, null);
            }
        } else {
            drawList(workerParameters, null);
        }
    }

    /**
     * Success and failure take the same path; what happens next depends only on which key ids have
     * a password in the map.
     */
    @Override
    public void onKeyListAuthSucceeded(Map<String, String> passwords) {
        onKeyListAuthFinished(passwords);
    }

    @Override
    public void onKeyListAuthFailed(Map<String, String> passwords) {
        onKeyListAuthFinished(passwords);
    }

    @Override
    public void onKeyLoaded(PCKeyData<PcUser> pcKeyData) {
        // Sorts the key into the pending map for its protection type, replacing any entry with the
        // same id. A type not covered by these three cases is put in no map, so the list never
        // waits for it.
        switch(pcKeyData.getKeyProtectionType()) {
            case USER_PASSWORD:
                keysWithUserPasswordMap.put(pcKeyData.getKeyId(), pcKeyData);
                break;
            case FINGERPRINT:
                keysWithFingerprintMap.put(pcKeyData.getKeyId(), pcKeyData);
                break;
            case WITHOUT_PASSWORD:
                keysWithoutPasswordMap.put(pcKeyData.getKeyId(), pcKeyData);
        }
    }

    @Override
    public void onKeysListLoadFailed(String errorMessage) {
        drawError(errorMessage, null);
    }

    @Override
    public void onKeyLoadFailed(String errorMessage) {
        // Only a snackbar is shown; this handler adds nothing to the pending maps.
        DialogHelper.showSnackbar((AppCompatActivity)((Fragment) workerContext).getActivity(), errorMessage);
    }

    @Override
    public void onConfirmDialogResult(Bundle params, boolean result) {
        // On confirm, the keys returned under PC_KEYS replace the map entries by id and then load.
        // On cancel, every password key gets a KEY_NOT_AVAILABLE row and the map is cleared, so no
        // password key is left pending.
        if (result) {
            Serializable pcKeyData = params.getSerializable("PC_KEYS");
            ArrayList<PCKeyData<PcUser>> pcKeys = (ArrayList<PCKeyData<PcUser>>)pcKeyData;

            for (PCKeyData<PcUser> pcKey : pcKeys) {
                keysWithUserPasswordMap.put(pcKey.getKeyId(), pcKey);
            }

            loadTransactions(pcKeys);
            loadOperations(pcKeys);
        }
        else {
            for (final PCKeyData<PcUser> pcKeyData : keysWithUserPasswordMap.values()) {
                addEmptyPCDataInfo(pcKeyData,
                        PCTransactionsLoadingState.KEY_NOT_AVAILABLE,
                        null);
            }
            keysWithUserPasswordMap.clear();
        }

        // The fingerprint scan is started only at this point, after the password dialog has
        // closed.
        if (!keysWithFingerprintMap.isEmpty()) {
            ArrayList<String> fingerprintKeysIds = new ArrayList<>(keysWithFingerprintMap.keySet());
            pcKeyFingerprintManager.startCatchFingerprint(fingerprintKeysIds, INIT_FINGERPRINT_ATTEMPTS_COUNT, this);
        }

        // Draws the list at once if nothing is pending any more, for example after a cancel when
        // there are no fingerprint keys and no keys without a password.
        onPCDataLoadingResult();
    }

    private void loadTransactions(List<PCKeyData<PcUser>> pcKeys) {
        // запрашиваем список транзакций
        for (int i = 0; i < pcKeys.size(); i++) {
            PCKeyData<PcUser> pcKey = pcKeys.get(i);
            // One request per key. The callback is given the full key list and this key, together
            // with the number 6.
            PaymentCryptoCore.dispatchGcmRequest(pcKey.getKey(), new com.google.android.gms.gcm.MultiRoleHolder(this, pcKeys, pcKey, 6));
        }
    }

    private void loadOperations(List<PCKeyData<PcUser>> pcKeys) {
        for (int i = 0; i < pcKeys.size(); i++) {
            PCKeyData<PcUser> pcKeyData = pcKeys.get(i);

            // Only keys with protocolVersion 7 or higher request operations. For lower versions an
            // OPERATIONS_LOADING_DONE marker is added at once and completion is checked, so a
            // version 6 key waits only on its transactions.
            if (pcKeyData.getKey().protocolVersion >= 7) {
                PaymentCryptoCore.dispatchCallbackRequest(pcKeyData.getKey(), new OperationCallback(this, 18, pcKeyData, false));
            }
            else {
                addEmptyPCDataInfo(pcKeyData, PCTransactionsLoadingState.OPERATIONS_LOADING_DONE, null);
                onPCDataLoadingResult(pcKeyData);
            }
        }
    }

    private void onFingerprintAuthResult(boolean isNeedShowFingerprintError) {
        if (isNeedShowFingerprintError) {
            //для пользователя был указан неактуальный отпечаток, сообщаем об этом
            AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
            String pcFingerprintErrorText = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorText);
            DialogHelper.showFingerprintDialog(activity, pcFingerprintErrorText, null);
        }

        // Loads transactions and operations for the fingerprint keys still pending. When none
        // remain, the overall completion check runs right away so the list can still be drawn.
        if (!keysWithFingerprintMap.isEmpty()) {
            //продолжаем дальше с указанными отпечатками
            ArrayList<PCKeyData<PcUser>> fingerprintPcKeys = new ArrayList<>(keysWithFingerprintMap.values());
            loadTransactions(fingerprintPcKeys);
            loadOperations(fingerprintPcKeys);
        }
        else {
            //нет ключей, для которых нужно продолжить подгрузку транзакций - сразу вызываем обработчик окончания подгрузки
            onPCDataLoadingResult();
        }
    }

    private void onKeyListAuthFinished(Map<String, String> passwords) {
        // Для ключей с отпечатком, по которым получен пароль, проверяем его; остальные помечаем как недоступные

        ArrayList<String> keysWithFingerprintMapClone = new ArrayList<>(keysWithFingerprintMap.keySet());
        // A key with a password in the map goes on to verification. A key without one gets a
        // KEY_NOT_AVAILABLE row and stops being pending.
        for (String keyId : keysWithFingerprintMapClone) {
            if (passwords != null && passwords.containsKey(keyId)) {
                submitFingerprintPassword(keyId, passwords.get(keyId));
            }
            else {
                PCKeyData<PcUser> removedKeyData = keysWithFingerprintMap.get(keyId);
                addEmptyPCDataInfo(removedKeyData,
                        PCTransactionsLoadingState.KEY_NOT_AVAILABLE,
                        null);
                removeKeyFromPendingList(removedKeyData);
            }
        }

        // Runs after the loop. Ids that had a password are still in the map, so the check is true
        // only when the map holds an id that is not a pending fingerprint key.
        boolean isNeedShowFingerprintError = passwords != null && hasInvalidFingerprint(passwords);
        onFingerprintAuthResult(isNeedShowFingerprintError);
    }

    /**
     * Reads the key by id from keysWithFingerprintMap, so it must be called while the key is still
     * pending. The result goes to the callback, which is given this key and the password.
     */
    private void submitFingerprintPassword(String keyId, String password) {
        PCKeyData<PcUser> pcKeyData = keysWithFingerprintMap.get(keyId);
        com.google.common.reflect.PushRegistrationAndCallbacks passwordCallback = new com.google.common.reflect.PushRegistrationAndCallbacks(this, pcKeyData, password, 6, false);
        KeyOperations.verifyPasswordAsync(pcKeyData.getKey(), password, passwordCallback);
    }

    private boolean hasInvalidFingerprint(Map<String, String> passwords) {
        // Returns true on the first password id that is not a pending fingerprint key. For
        // example, ids {A, B} with only A pending returns true.
        for (String keyId : passwords.keySet()) {
            if (!keysWithFingerprintMap.containsKey(keyId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs each time a key reports that a stage is done. Nothing happens until both the
     * TRANSACTIONS_LOADING_DONE and OPERATIONS_LOADING_DONE markers are in the key's list,
     * whatever order they arrived in.
     */
    private synchronized void onPCDataLoadingResult(PCKeyData<PcUser> pcKeyData) {
        List<PCKeyTransactionSource> pcKeyDataList = dataMap.get(pcKeyData);

        Optional<PCKeyTransactionSource> operationsLoadingDonePCKeyTransactionSourceOptional =
                pcKeyDataList
                        .stream()
                        .filter(pcKeyTransactionSource -> checkOperationsLoadingDone(pcKeyTransactionSource))
                        .findFirst();

        Optional<PCKeyTransactionSource> transactionsLoadingDonePCKeyTransactionSourceOptional =
                pcKeyDataList
                        .stream()
                        .filter(pcKeyTransactionSource -> checkTransactionsLoadingDone(pcKeyTransactionSource))
                        .findFirst();

        if (operationsLoadingDonePCKeyTransactionSourceOptional.isPresent() && transactionsLoadingDonePCKeyTransactionSourceOptional.isPresent()) {
            // A FAILED row is added only when both markers carry an error; its text is the
            // transactions error, a blank line, then the operations error. If only one stage
            // failed, no FAILED row is made.
            boolean isPCKeyDataError =
                    operationsLoadingDonePCKeyTransactionSourceOptional.get().getLoadingError() != null &&
                        transactionsLoadingDonePCKeyTransactionSourceOptional.get().getLoadingError() != null;

            if (isPCKeyDataError) {
                String errorMessage = AmountFormatter.join("\n\n",
                        transactionsLoadingDonePCKeyTransactionSourceOptional.get().getLoadingError(),
                        operationsLoadingDonePCKeyTransactionSourceOptional.get().getLoadingError());
                addEmptyPCDataInfo(pcKeyData, PCTransactionsLoadingState.FAILED, errorMessage);
            }

            // удаляем служебные записи об окончании загрузки транзакций и операций
            pcKeyDataList.removeIf(pcKeyTransactionSource -> checkLoadingFinished(pcKeyTransactionSource));

            // Once the markers are gone, a key with no rows left and no error gets a READY row.
            // For example, a key with 2 transactions keeps those 2 rows, and a key with none gets
            // one READY row.
            if (!isPCKeyDataError && pcKeyDataList.isEmpty()) {
                addEmptyPCDataInfo(pcKeyData, PCTransactionsLoadingState.READY, null);
            }

            // Drops the key from pending and then tries the overall draw, so the last key to
            // finish is the one that draws the list.
            removeKeyFromPendingList(pcKeyData);
            onPCDataLoadingResult();
        }
    }

    /**
     * Draws only when all three pending maps are empty; otherwise it does nothing. Each key, cast
     * to PCKeyTransactionSource, comes first as a header row, followed by its own rows. For
     * example, key K1 with 2 transactions and key K2 with a READY row give K1, t1, t2, K2, READY.
     */
    private void onPCDataLoadingResult() {
        if (keysWithFingerprintMap.isEmpty() && keysWithUserPasswordMap.isEmpty() && keysWithoutPasswordMap.isEmpty()) {
            List<PCKeyTransactionSource> pcKeyTransactionSourceList = new ArrayList<>();
            for (Map.Entry<PCKeyData<PcUser>, List<PCKeyTransactionSource>> entry : dataMap.entrySet()) {
                pcKeyTransactionSourceList.add((PCKeyTransactionSource) entry.getKey());
                pcKeyTransactionSourceList.addAll(entry.getValue());
            }

            drawList(workerParameters, pcKeyTransactionSourceList);
        }
    }

    /**
     * Removes the key from the map for its protection type by key id. A type outside these three
     * cases removes nothing, so that key would stay pending.
     */
    private void removeKeyFromPendingList(PCKeyData<PcUser> removedKeyData) {
        switch(removedKeyData.getKeyProtectionType()) {
            case USER_PASSWORD:
                keysWithUserPasswordMap.remove(removedKeyData.getKeyId());
                break;
            case FINGERPRINT:
                keysWithFingerprintMap.remove(removedKeyData.getKeyId());
                break;
            case WITHOUT_PASSWORD:
                keysWithoutPasswordMap.remove(removedKeyData.getKeyId());
        }
    }

    private void onPermissionResult(Boolean granted) {
        if(granted){
            launchConfirmForm(null);
        }else{
            showNeedPermissionMessage();
        }
    }

    private void onConfirmFormResult(ActivityResult result) {
        // Any other result code, such as a cancel, leaves the list as it is.
        if (result.getResultCode() == Activity.RESULT_OK)
            refreshList();
    }

    private static boolean checkOperationsLoadingDone(PCKeyTransactionSource pcKeyTransactionSource) {
        return pcKeyTransactionSource.getLoadingState() == PCTransactionsLoadingState.OPERATIONS_LOADING_DONE;
    }

    private static boolean checkTransactionsLoadingDone(PCKeyTransactionSource pcKeyTransactionSource) {
        return pcKeyTransactionSource.getLoadingState() == PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE;
    }

    /**
     * True for either kind of done marker. onPCDataLoadingResult(key) uses it to strip both
     * markers from the key's rows before drawing.
     */
    private static boolean checkLoadingFinished(PCKeyTransactionSource pcKeyTransactionSource) {
        return pcKeyTransactionSource.getLoadingState() == PCTransactionsLoadingState.TRANSACTIONS_LOADING_DONE ||
                pcKeyTransactionSource.getLoadingState() == PCTransactionsLoadingState.OPERATIONS_LOADING_DONE;
    }

    @Override
    public void onRequestDone(Bundle params, Object data) {
        // The data maps key ids to names. With null data, both migrateKeys and loadKeysList
        // receive null.
        Map pcKeyIdNameMap = (Map) data;

        ArrayList<String> pcKeyIds = null;
        if (data != null) {
            pcKeyIds = new ArrayList<>(pcKeyIdNameMap.keySet());
        }

        // Migration runs before the keys list is loaded, with the same ids.
        pcKeyMigrationManager.migrateKeys(pcKeyIds);

        MBSClient.getAppContext().getPayControlManager().loadKeysList(pcKeyIdNameMap, this);
    }

    private void requestTransactionsForKey(List<PCKeyData<PcUser>> pcKeys, int pcKeyIndex, List<String> transactionIds){
        // One request is sent per transaction id. Every callback shares the same waiting list, a
        // copy of the ids, and the same StringBuffer for error text. An empty id list sends
        // nothing.
        PCKeyData<PcUser> pcKeyData = pcKeys.get(pcKeyIndex);
        StringBuffer errorMessage = new StringBuffer();
        List<String> waiting = new ArrayList<>(transactionIds);

        for (String transactionId : transactionIds) {
            PaymentCryptoCore.dispatchSignRequest(pcKeyData.getKey(), transactionId,
                    new PCTransactionsLoadCallback(this, pcKeyData, waiting, transactionId, errorMessage, 0));
        }
    }

    /**
     * Same as the transaction requests, but for operations: one request per operation id, each
     * callback sharing the waiting copy and the error buffer.
     */
    private void requestOperationsForKey(PCKeyData<PcUser> pcKeyData, List<String> operationIds) {
        StringBuffer errorMessage = new StringBuffer();
        List<String> waiting = new ArrayList<>(operationIds);

        for (String operationId : operationIds) {
            final PcUser pcUser = pcKeyData.getKey();
            PaymentCryptoCore.dispatchPinRequest(operationId,
                    new PCTransactionsLoadCallback(this, pcKeyData, waiting, operationId, errorMessage, 1), pcUser);
        }
    }

    // Доступ к состоянию для классов обратных вызовов

    public static void onPermissionResult(PCTransactionsPresenter owner, Boolean granted) {
        owner.onPermissionResult(granted);
    }

    public static void onConfirmFormResult(PCTransactionsPresenter owner, ActivityResult result) {
        owner.onConfirmFormResult(result);
    }

    public static void onActionButtonClick(PCTransactionsPresenter owner, View view) {
        owner.handleActionButtonClick(view);
    }

    public static void addEmptyInfoFor(PCTransactionsPresenter owner, PCKeyData<PcUser> keyData, PCTransactionsLoadingState loadingState, String loadingError) {
        owner.addEmptyPCDataInfo(keyData, loadingState, loadingError);
    }

    public static void addDataItemFor(PCTransactionsPresenter owner, PCKeyData<PcUser> keyData, PCKeyTransactionSource source) {
        owner.addPCDataItem(keyData, source);
    }

    public static void onDataLoadingDone(PCTransactionsPresenter owner, PCKeyData<PcUser> keyData) {
        owner.onPCDataLoadingResult(keyData);
    }

    public static void requestOperationsFor(PCTransactionsPresenter owner, PCKeyData<PcUser> keyData, List<String> operationIds) {
        owner.requestOperationsForKey(keyData, operationIds);
    }

    public static void requestTransactionsFor(PCTransactionsPresenter owner, List<PCKeyData<PcUser>> pcKeys, int pcKeyIndex, List<String> transactionIds) {
        owner.requestTransactionsForKey(pcKeys, pcKeyIndex, transactionIds);
    }

    public static void removeKeyFromPending(PCTransactionsPresenter owner, PCKeyData<PcUser> keyData) {
        owner.removeKeyFromPendingList(keyData);
    }

    public static boolean isOperationsLoadingDone(PCKeyTransactionSource source) {
        return checkOperationsLoadingDone(source);
    }

    public static boolean isTransactionsLoadingDone(PCKeyTransactionSource source) {
        return checkTransactionsLoadingDone(source);
    }

    public static boolean isLoadingFinished(PCKeyTransactionSource source) {
        return checkLoadingFinished(source);
    }
}
