/*
 * Confirms or declines a single PayControl transaction with a key from a PCKeyProvider, and
 * reports the outcome to a PCTransactionFixListener set through setListener. fixPCTransaction
 * resets the per-run fields and starts an AuthTask thread with the transaction in a one-element
 * list and a PCTransactionFixerCallback wrapped in a MultiRoleBinding. The static accessors let
 * that callback store errors, the short code, the result and the code expiry, and then call
 * finish. canWork, cleared on ON_STOP and set on ON_RESUME, gates both sending and notifying.
 * saveState and the Bundle constructor argument carry the transaction, resolution, stage, result,
 * short code, expiry and errors across recreation, and the key is fetched again afterwards.
 */
package com.valritix.mbcphone.paycontrol.transactions;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.google.firebase.messaging.MultiRoleBinding;

import app.resources.StringIds;

import java.util.Collections;
import java.util.List;

import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResponseParser;
import tech.brisavik.sdk.core.AuthTask;
import tech.brisavik.sdk.core.Transaction;

public class PCTransactionFixer implements LifecycleEventObserver {

    private static final String BUNDLE_KEY_FIX_STATE      = "TRANSACTION_FIX_STATE";
    private static final String BUNDLE_KEY_FIX_RESULT     = "TRANSACTION_FIX_RESULT";
    private static final String BUNDLE_KEY_RESOLUTION     = "TRANSACTION_FIX_RESOLUTION";
    private static final String BUNDLE_KEY_FIX_ERRORS     = "TRANSACTION_FIX_ERRORS";

    private final PCKeyProvider keyProvider;

    private PCTransactionFixStage state;
    private PCTransactionFixResult result;
    private PCTransactionAction resolution;

    /**
     * Null until setListener is called; while it is null, finishIfCanWork moves the stage to
     * FINISH without notifying anyone.
     */
    private PCTransactionFixListener listener;

    private PcUser pcKey;
    private Transaction pcTransaction;
    /**
     * The short code and codeExpiredTime are passed to onPCTransactionFixError. codeExpiredTime is
     * in SystemClock.elapsedRealtime milliseconds and is 0 when unset.
     */
    private String pcTransactionShortCode;
    private long codeExpiredTime;

    private boolean wasPaused;
    private boolean canWork;
    /**
     * Set when this instance starts an AuthTask. A recreated instance starts with false, so
     * ON_RESUME sends the request there but not in the instance that already sent it.
     */
    private boolean requestInFlight;

    private String errors;

    public PCTransactionFixer(
            LifecycleOwner lifecycleOwner,
            PCKeyProvider keyProvider,
            Bundle bundle
            ) {
        this.keyProvider = keyProvider;
        // A non-null Bundle means the instance is being recreated, so the first ON_RESUME may
        // resume a run that is still IN_PROCESS.
        this.wasPaused = bundle != null;

        initState(bundle);
        // State is restored first, because addObserver replays lifecycle events up to the owner's
        // current state and ON_RESUME reads that state.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Reads back what saveState wrote, including the literal keys for the transaction, short code
     * and expiry. Absent values come back as null or 0.
     */
    private void initState(Bundle bundle) {
        this.state =
                (bundle != null)
                        ? (PCTransactionFixStage) bundle.getSerializable(BUNDLE_KEY_FIX_STATE)
                        : PCTransactionFixStage.EMPTY;
        this.result =
               (bundle != null)
                       ?(PCTransactionFixResult)  bundle.getSerializable(BUNDLE_KEY_FIX_RESULT)
                       : null;
        this.resolution =
                (bundle != null)
                        ? (PCTransactionAction) bundle.getSerializable(BUNDLE_KEY_RESOLUTION)
                        : null;
        this.pcTransaction =
                (bundle != null)
                        ? (Transaction) bundle.getSerializable("PC_TRANSACTION")
                        : null;
        this.pcTransactionShortCode =
                (bundle != null)
                        ? bundle.getString("PC_TRANSACTION_SHORT_CODE")
                        : null;
        this.codeExpiredTime =
                (bundle != null)
                        ? bundle.getLong("PC_CODE_EXPIRED_TIME")
                        : 0;
        this.errors =
                (bundle != null)
                        ? bundle.getString(BUNDLE_KEY_FIX_ERRORS)
                        : null;
    }

    /**
     * reset runs before pcKey and the transaction are assigned, so nothing from an earlier run
     * survives. The stage becomes IN_PROCESS before sending so that ON_RESUME recognises an active
     * run.
     */
    public void fixPCTransaction(Transaction transaction, PCTransactionAction action) {
        reset();
        this.pcKey = keyProvider.provideKey();
        this.pcTransaction = transaction;
        this.resolution = action;
        this.state = PCTransactionFixStage.IN_PROCESS;
        this.canWork = true;
        doFixTransactionIfCanWork();
    }

    /**
     * Leaves pcKey, the listener, requestInFlight and the lifecycle flags as they are.
     */
    private void reset() {
        this.state = PCTransactionFixStage.EMPTY;
        this.result = null;
        this.resolution = null;
        this.pcTransaction = null;
        this.pcTransactionShortCode = null;
        this.codeExpiredTime = 0;
        this.errors = null;
    }

    @Override
    public void onStateChanged(
            LifecycleOwner source,
            Lifecycle.Event event
    ) {
        switch (event) {
            case ON_STOP:
                canWork = false;
                wasPaused = true;
                break;
            case ON_RESUME:
                canWork = true;
                // A result set while stopped is delivered now. Otherwise the request is sent only
                // if this instance has not sent one yet, using a freshly fetched key because pcKey
                // is not saved.
                if (state == PCTransactionFixStage.IN_PROCESS && wasPaused) {
                    if (result != null) {
                        finishIfCanWork();
                    } else if (!requestInFlight) {
                        this.pcKey = keyProvider.provideKey();
                        doFixTransactionIfCanWork();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * While stopped, it returns without changing the stage, so ON_RESUME can deliver later. Any
     * result other than SUCCESS, including null, reports the stored short code, expiry and errors.
     */
    private void finishIfCanWork() {
        if (!canWork)
            return;

        this.state = PCTransactionFixStage.FINISH;

        // notify about result
        if (listener != null) {
            if (result == PCTransactionFixResult.SUCCESS) {
                listener.onPCTransactionFixed();
            } else {
                listener.onPCTransactionFixError(
                        pcTransactionShortCode,
                        codeExpiredTime,
                        this.errors
                        );
            }
        }
    }

    /**
     * The expiry is written only when it is positive, and the getLong default of 0 restores the
     * unset case. Transaction is stored as a Serializable, so the whole object goes into the
     * Bundle.
     */
    public void saveState(Bundle bundle) {
        bundle.putSerializable(BUNDLE_KEY_FIX_STATE, this.state);
        if (this.result != null) {
            bundle.putSerializable(BUNDLE_KEY_FIX_RESULT, this.result);
        }
        if (this.resolution != null) {
            bundle.putSerializable(BUNDLE_KEY_RESOLUTION, this.resolution);
        }
        if (this.pcTransaction != null) {
            bundle.putSerializable("PC_TRANSACTION", this.pcTransaction);
        }
        if (this.pcTransactionShortCode != null) {
            bundle.putString("PC_TRANSACTION_SHORT_CODE", this.pcTransactionShortCode);
        }
        if (this.codeExpiredTime > 0) {
            bundle.putLong("PC_CODE_EXPIRED_TIME", this.codeExpiredTime);
        }
        if (this.errors != null) {
            bundle.putString(BUNDLE_KEY_FIX_ERRORS, this.errors);
        }
    }

    public void setListener(PCTransactionFixListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the request for the stored resolution. Both branches build the same pieces and differ
     * only in the constants passed to MultiRoleBinding and AuthTask, and the locals fix this
     * call's key and transaction for the thread. The default branch sends nothing.
     */
    private void doFixTransactionIfCanWork() {
        if (!canWork)
            return;

        // Set before the switch so that an ON_RESUME arriving during the request does not send it
        // a second time.
        requestInFlight = true;

        switch (resolution) {
            case CONFIRM: {
                PcUser key = pcKey;
                Transaction transaction = pcTransaction;
                PCTransactionFixerCallback callback = new PCTransactionFixerCallback(this);
                List<Transaction> transactions = Collections.singletonList(transaction);
                ResponseParser parser = ResponseParser.getInstance();
                MultiRoleBinding sdkCallback = new MultiRoleBinding(callback, 23);
                transactions.size();
                new Thread(new AuthTask(parser, key, transactions, sdkCallback, 4)).start();
                break;
            }
            case DECLINE: {
                PcUser key = pcKey;
                Transaction transaction = pcTransaction;
                PCTransactionFixerCallback callback = new PCTransactionFixerCallback(this);
                List<Transaction> transactions = Collections.singletonList(transaction);
                ResponseParser parser = ResponseParser.getInstance();
                MultiRoleBinding sdkCallback = new MultiRoleBinding(callback, 24);
                new Thread(new AuthTask(parser, key, transactions, sdkCallback, 5)).start();
                break;
            }
            default:
                break;
        }
    }

    // -------------------------- OTHER METHODS ------------------------------

    private String getCommonErrorText() {
        return LocalizationUtils.getLocalizedString(
                MBSClient.getAppContext(),
                StringIds.pctransactionFixFailed);
    }

    /**
     * Multiplies the key's sign-code timeout by 1000, treating it as seconds, and adds the current
     * elapsedRealtime. Example: a timeout of 60 at 5,000 ms gives 65,000. The clock counts from
     * boot, so the value only compares with elapsedRealtime, and pcKey must be set before this
     * runs.
     */
    private void setCodeExpiredTime() {
        final long currentTime = SystemClock.elapsedRealtime();
        this.codeExpiredTime =
                pcKey.getTimeout(CodeType.PC_CODE_TYPE_SIGN) * 1000L
                        + currentTime;
    }

    // Accessors used by PCTransactionFixerCallback
    public static void setErrors(PCTransactionFixer fixer, String errors) {
        fixer.errors = errors;
    }

    public static void setPcTransactionShortCode(PCTransactionFixer fixer, String pcTransactionShortCode) {
        fixer.pcTransactionShortCode = pcTransactionShortCode;
    }

    public static void setResult(PCTransactionFixer fixer, PCTransactionFixResult result) {
        fixer.result = result;
    }

    public static void finish(PCTransactionFixer fixer) {
        fixer.finishIfCanWork();
    }

    public static String commonErrorText(PCTransactionFixer fixer) {
        return fixer.getCommonErrorText();
    }

    /**
     * See {@link #updateCodeExpiredTime(PCTransactionFixer)}.
     */
    public static void setCodeExpiredTimeFromOutside(PCTransactionFixer fixer) {
        updateCodeExpiredTime(fixer);
    }

    public static void updateCodeExpiredTime(PCTransactionFixer fixer) {
        fixer.setCodeExpiredTime();
    }

    /**
     * See {@link #commonErrorText(PCTransactionFixer)}.
     */
    public static String getCommonErrorTextOf(PCTransactionFixer fixer) {
        return commonErrorText(fixer);
    }

    /**
     * See {@link #finish(PCTransactionFixer)}.
     */
    public static void finishFromOutside(PCTransactionFixer fixer) {
        finish(fixer);
    }
}
