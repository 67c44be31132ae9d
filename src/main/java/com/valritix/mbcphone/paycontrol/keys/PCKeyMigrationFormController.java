/*
 * Drives a screen that moves one stored key into a newer SDK. The fragment's arguments supply a
 * PCKeyRecord, and draw fills the view from it and wires the action button. A click checks whether
 * the key already exists by user id; if it does not, the click asks the migration manager to load
 * the key. Once the key is loaded, its protection type leads to a password dialog, a fingerprint
 * capture or a direct submission, and each of these routes ends in submitKeyPassword. pcKeyData is
 * set in onKeyLoaded and read by every later callback, so those callbacks rely on a completed
 * load.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.PCKeyFingerprintManager;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.altatro.paycontrol.sdk.PCKey;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.ConfirmDialogListener;
import tech.brisavik.sdk.core.KeyOperations;

/**
 * The controller passes itself as the callback to the dialog helper, the fingerprint manager and
 * the migration manager, so all results of the migration come back through the interface methods
 * below.
 */
public class PCKeyMigrationFormController implements com.valritix.mbcphone.paycontrol.KeyAuthListener,
        ConfirmDialogListener, KeyLoadListener<PCKey>, ResultCallback {

    /**
     * Stays null until onKeyLoaded runs; the password callbacks and the completion message both
     * dereference it.
     */
    private PCKeyData<PCKey> pcKeyData;
    private final PCKeyMigrationManager pcKeyMigrationManager;
    private final PCKeyFingerprintManager pcKeyFingerprintManager;
    private final DefaultFragment context;
    private final PCKeyRecord pcKeyInfo;
    /**
     * Because the start value is 0, the first click passes as long as the device has been up for
     * more than a second.
     */
    private long actionBtnLastClickTime = 0;

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity) context.requireActivity());
    }

    private void handleActionClick(View view) {
        // For example, a click at 5000 ms stores that time, so a click at 5600 ms is dropped (600
        // < 1000) and one at 6000 ms goes through.
        if (SystemClock.elapsedRealtime() - actionBtnLastClickTime < 1000) {
            return;
        }
        actionBtnLastClickTime = SystemClock.elapsedRealtime();
        doMigration();
    }

    private void hideProgressAndShowError(String message) {
        hideProgress();
        showError(message);
    }

    /**
     * The bundle is ignored; only RESULT_OK is set, with no result data.
     */
    private void finishWithResult(Bundle bundle) {
        context.requireActivity().setResult(Activity.RESULT_OK);
        context.requireActivity().finish();
    }

    private void showCompleteAndFinish() {
        String message = LocalizationUtils.formatLocalizedString(context.getContext(), R.string.pcKeyMigrationDone, pcKeyData.getKeyName());
        // The activity finishes only from this dialog's listener, so the screen stays open until
        // the user dismisses the message.
        DialogHelper.showWarningWithListener((AppCompatActivity) context.requireActivity(), message,
                bundle -> finishWithResult(bundle));
    }

    private void showError(String message) {
        DialogHelper.showWarningDialog((AppCompatActivity) context.requireActivity(), message);
    }

    private void showPCKeyPasswordDialog(PCKeyData<PCKey> keyData) {
        // The single key is copied into an ArrayList so that the value given to putSerializable is
        // declared Serializable.
        ArrayList<PCKeyData<PCKey>> keyList = new ArrayList<>(Collections.singletonList(keyData));
        String text = LocalizationUtils.getLocalizedString(context.getContext(), R.string.pckeyEnterPasswordForAccess);
        Bundle params = new Bundle();
        // onConfirmDialogResult reads the list back under this same key.
        params.putSerializable("PC_KEYS", keyList);
        params.putString("Text", text);
        DialogHelper.showPcKeyPasswordDialog((AppCompatActivity) context.requireActivity(), params, this);
    }

    private void doMigration() {
        PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
        String userId = pcKeyInfo.userId;
        // A key that already exists in the new SDK is not migrated again
        if (KeyOperations.findKeyByName(userId) != null) {
            showError(LocalizationUtils.getLocalizedString(context.getContext(), R.string.pcKeyIsAlreadyMigrated));
        } else {
            // The progress indicator is shown before loading starts; the load and submit callbacks
            // hide it.
            showProgress();
            // The key is loaded by its protection name, and the result arrives in onKeyLoaded or
            // onKeyLoadFailed.
            pcKeyMigrationManager.loadKey(pcKeyInfo.protectionName, this);
        }
    }

    private void showProgress() {
        DialogHelper.showProgressImmediately((AppCompatActivity) context.requireActivity());
    }

    /*
     * -------------------------------------------------Constructor*--------------------------------------------------
     */

    public PCKeyMigrationFormController(DefaultFragment context) {
        this.context = context;
        // If this argument is missing, draw returns early and never sets the click listener, so a
        // migration cannot start.
        pcKeyInfo = (PCKeyRecord) context.getArguments().getSerializable("PC_KEY_INFO");
        pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
        String text = LocalizationUtils.getLocalizedString(context.getContext(), R.string.pcFingerprintAccessKeyText);
        pcKeyFingerprintManager = new PCKeyFingerprintManager((AppCompatActivity) context.requireActivity(), text);
    }

    public void draw() {
        if (pcKeyInfo == null) {
            return;
        }
        // Включаем видимость поля “Имя ключа 1”
        context.get_View().findViewById(R.id.key_name_layout).setVisibility(View.VISIBLE);
        // Выключаем видимость поля “Наименование организации 1”
        context.get_View().findViewById(R.id.organization_name_layout).setVisibility(View.GONE);
        ((TextView) context.get_View().findViewById(R.id.key_name)).setText(pcKeyInfo.getOwner());
        ((TextView) context.get_View().findViewById(R.id.key_type)).setText(pcKeyInfo.getAlgorithm());
        ((TextView) context.get_View().findViewById(R.id.valid_until)).setText(pcKeyInfo.getFingerprint());
        ((TextView) context.get_View().findViewById(R.id.key_id)).setText(pcKeyInfo.userId);
        // The cast assumes sdkKey holds a KeyRecord, as it does when the record was built from the SDK
        // key list.
        boolean isWithPrint = PCKey.isWithFingerPrint(((com.altatro.paycontrol.sdk.KeyRecord) pcKeyInfo.sdkKey).keyFlags);
        // Whether the key's flags mark it as fingerprint-protected decides which usage text is
        // shown.
        String text = PayControlManager.keyUsageText(isWithPrint);
        ((TextView) context.get_View().findViewById(R.id.finger_print_using)).setText(text);
        Button button = context.get_View().findViewById(R.id.actionButton);
        text = LocalizationUtils.getLocalizedString(context.getContext(), R.string.pcKeyDoMigration);
        button.setText(text);
        // Every click passes through the one-second debounce in handleActionClick.
        button.setOnClickListener(view -> handleActionClick(view));
    }

    /*
     * --------------------------------------------------Interfaces---------------------------------------------------
     */

    @Override
    public void onConfirmDialogResult(Bundle params, boolean okResult) {
        if (okResult) {
            // The dialog was given exactly one key, so only the first entry's password is copied
            // into the stored pcKeyData.
            ArrayList<PCKeyData<PCKey>> keyList = (ArrayList<PCKeyData<PCKey>>)params.getSerializable("PC_KEYS");
            PCKeyData<PCKey> data = keyList.get(0);
            pcKeyData.setKeyPassword(data.getKeyPassword());
            showProgress();
            pcKeyMigrationManager.submitKeyPassword(pcKeyData, this);
        } else {
            // A cancelled dialog only clears the progress indicator, and the user can press the
            // button again.
            hideProgress();
        }
    }

    @Override
    public void onError(String message) {
        // The call is posted to the UI thread, so the dialog work runs there whichever thread
        // reports the error.
        context.requireActivity().runOnUiThread(() -> hideProgressAndShowError(message));
    }

    @Override
    public void onKeyAuthFailed() {
        // A failed fingerprint check ends the attempt without showing a message.
        hideProgress();
    }

    @Override
    public void onKeyAuthSucceeded(String password) {
        pcKeyData.setKeyPassword(password);
        showProgress();
        pcKeyMigrationManager.submitKeyPassword(pcKeyData, this);
    }

    @Override
    public void onKeyLoadFailed(String message) {
        hideProgress();
        showError(message);
    }

    @Override
    public void onKeyLoaded(PCKeyData<PCKey> pcKeyData) {
        // Saved for use by the password, fingerprint and success callbacks.
        this.pcKeyData = pcKeyData;
        switch (pcKeyData.getKeyProtectionType()) {
            case USER_PASSWORD:
                hideProgress();
                showPCKeyPasswordDialog(pcKeyData);
                break;

            case FINGERPRINT:
                hideProgress();
                pcKeyFingerprintManager.startCatchFingerprint(pcKeyData.getKeyId(), this);
                break;

            default:
                // Any other protection type is submitted without a password, and the progress
                // indicator stays visible until onSuccess or onError.
                pcKeyMigrationManager.submitKeyPassword(pcKeyData, this);
        }
    }

    @Override
    public void onSuccess() {
        // Runs on the UI thread; the progress indicator is hidden before the completion dialog
        // appears.
        context.requireActivity().runOnUiThread(() -> {
            hideProgress();
            showCompleteAndFinish();
        });
    }

    // Доступ к состоянию для классов обратных вызовов

    public static void runDrawClick(PCKeyMigrationFormController owner, View view) {
        owner.handleActionClick(view);
    }

    public static void runFinishAction(PCKeyMigrationFormController owner, Bundle result) {
        owner.finishWithResult(result);
    }
}
