package com.valritix.mbcphone.paycontrol.transactions;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeyProvider;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import tech.brisavik.sdk.core.F0_2;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.V_2;
import tech.brisavik.sdk.core.W0_2;
import tech.brisavik.sdk.core.W_2;
import tech.brisavik.sdk.core.X_2;
import tech.brisavik.sdk.core.i_2;
import tech.brisavik.sdk.core.t0_2;
import tech.brisavik.sdk.core.w1_2;

/**
 * Runs a confirm or decline over the transactions of one operation and survives process
 * recreation: progress lives in fields that saveState writes to a Bundle and initState reads back.
 * Work is held while the owner is stopped and picked up again on resume.
 */
public class PCOperationFixer implements LifecycleEventObserver {

    private static final String BUNDLE_KEY_FIX_STATE      = "TRANSACTION_FIX_STATE";
    private static final String BUNDLE_KEY_FIX_RESULT     = "TRANSACTION_FIX_RESULT";
    private static final String BUNDLE_KEY_OPERATION_ID   = "OPERATION_ID";
    private static final String BUNDLE_KEY_TRANSACTION_IDS = "TRANSACTION_IDS";
    private static final String BUNDLE_KEY_RESOLUTION     = "TRANSACTION_FIX_RESOLUTION";
    private static final String BUNDLE_KEY_FIX_ERRORS     = "TRANSACTION_FIX_ERRORS";
    private static final String BUNDLE_KEY_ALL_COUNT      = "ALL_COUNT";
    private static final String BUNDLE_KEY_SUCCESS_COUNT  = "SUCCESS_COUNT";

    private final PCKeyProvider keyProvider;
    private final PCOperationFixListener listener;

    private PCOperationFixStage state;
    private PCOperationFixResult result;
    private String pcOperationId;
    private V_2 pcOperation;
    private List<String> pcTransactionIdList;
    private List<t0_2> pcTransactionList;
    private PCTransactionAction resolution;
    private F0_2 pcKey;

    private boolean wasPaused;
    private boolean canWork;

    private String errors;
    private int allCount;
    private int successCount;

    public PCOperationFixer(
            LifecycleOwner lifecycleOwner,
            PCKeyProvider keyProvider,
            PCOperationFixListener listener,
            Bundle bundle
            ) {
        this.keyProvider = keyProvider;
        this.wasPaused = false;
        this.listener = listener;

        initState(bundle);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * With a bundle, every field comes from it. A key that was never saved reads as null, or 0 for
     * counts. So state may come back null when the bundle lacks it, not EMPTY.
     */
    private void initState(Bundle bundle) {
        this.state =
                (bundle != null)
                        ? (PCOperationFixStage) bundle.getSerializable(BUNDLE_KEY_FIX_STATE)
                        : PCOperationFixStage.EMPTY;
        this.result =
               (bundle != null)
                       ?(PCOperationFixResult)  bundle.getSerializable(BUNDLE_KEY_FIX_RESULT)
                       : null;
        this.pcOperationId =
                (bundle != null)
                        ? bundle.getString(BUNDLE_KEY_OPERATION_ID)
                        : null;
        // Arrays.asList gives a fixed-size list, so a restored id list must not be added to or
        // removed from.
        this.pcTransactionIdList =
                (bundle != null)
                        ? bundle.getStringArray(BUNDLE_KEY_TRANSACTION_IDS) != null
                        ? Arrays.asList(bundle.getStringArray(BUNDLE_KEY_TRANSACTION_IDS))
                        : null
                        : null;
        this.resolution =
                (bundle != null)
                        ? (PCTransactionAction) bundle.getSerializable(BUNDLE_KEY_RESOLUTION)
                        : null;
        this.errors =
                (bundle != null)
                        ? bundle.getString(BUNDLE_KEY_FIX_ERRORS)
                        : null;
        this.allCount =
                (bundle != null)
                        ? bundle.getInt(BUNDLE_KEY_ALL_COUNT)
                        : 0;
        this.successCount =
                (bundle != null)
                        ? bundle.getInt(BUNDLE_KEY_SUCCESS_COUNT)
                        : 0;
    }

    /**
     * Leaving the id list null means the whole operation: fillPCTransactionsInfo then takes every
     * transaction of the loaded operation.
     */
    public void fixPCOperation(String operationId, PCTransactionAction action) {
        // reset comes first so that no result, counts or errors from an earlier run leak into this
        // one.
        reset();
        // A fresh key is taken for every run rather than reusing the one from the previous run.
        this.pcKey = keyProvider.provideKey();
        this.pcOperationId = operationId;
        this.resolution = action;
        this.state = PCOperationFixStage.IN_PROCESS;
        // canWork is set before loading because both doFixOperationIfCanWork and finishIfCanWork
        // return early while it is false.
        this.canWork = true;
        loadPCDataAndFix();
    }

    public void fixPCOperation(
            String operationId,
            List<String> transactionIds,
            PCTransactionAction action
            ) {
        reset();
        this.pcKey = keyProvider.provideKey();
        this.pcOperationId = operationId;
        this.pcTransactionIdList = transactionIds;
        this.resolution = action;
        this.state = PCOperationFixStage.IN_PROCESS;
        this.canWork = true;
        loadPCDataAndFix();
    }

    private void reset() {
        this.state = PCOperationFixStage.EMPTY;
        this.result = null;
        this.pcOperationId = null;
        this.pcOperation = null;
        this.pcTransactionIdList = null;
        this.pcTransactionList = null;
        this.resolution = null;
        this.errors = null;
        this.allCount = 0;
        this.successCount = 0;
    }

    /**
     * Loads the operation by id. The callback is expected to store it and then continue to the fix
     * step.
     */
    private void loadPCDataAndFix() {
        PCOperationFixerCallback callback =
                new PCOperationFixerCallback(this);
        w1_2.P(
                pcOperationId,
                callback,
                pcKey
                );
    }

    @Override
    public void onStateChanged(
            LifecycleOwner source,
            Lifecycle.Event event
    ) {
        switch (event) {
            // ON_STOP, not ON_PAUSE, blocks work. wasPaused marks that a resume must pick up an
            // interrupted run.
            case ON_STOP:
                canWork = false;
                wasPaused = true;
                break;
            case ON_RESUME:
                canWork = true;
                // Only an interrupted IN_PROCESS run is resumed. A run that finished while stopped
                // has its result set, so only the listener notification is replayed.
                if (state == PCOperationFixStage.IN_PROCESS && wasPaused) {
                    if (result != null) {
                        finishIfCanWork();
                    } else {
                        // pcKey and pcOperation are not saved to the Bundle. After recreation the
                        // key is fetched again and the operation reloaded when it is null.
                        this.pcKey = keyProvider.provideKey();
                        if (pcOperation == null) {
                            loadPCDataAndFix();
                        } else {
                            doFixOperationIfCanWork();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * State becomes FINISH only when the listener can actually be told. While stopped, state stays
     * IN_PROCESS so ON_RESUME delivers the result later.
     */
    private void finishIfCanWork() {
        if (!canWork)
            return;

        this.state = PCOperationFixStage.FINISH;

        // notify about result
        if (listener != null) {
            // Any result other than SUCCESS, including null, is reported as an error with the
            // stored text.
            if (result == PCOperationFixResult.SUCCESS) {
                listener.onPCTransactionGroupFixed(allCount, successCount);
            } else {
                listener.onPCOperationFixError(this.errors);
            }
        }
    }

    /**
     * The key, the loaded operation and the transaction objects are not saved. Only ids and
     * progress are kept, and the rest is rebuilt on resume.
     */
    public void saveState(Bundle bundle) {
        bundle.putSerializable(BUNDLE_KEY_FIX_STATE, this.state);
        if (this.result != null) {
            bundle.putSerializable(BUNDLE_KEY_FIX_RESULT, this.result);
        }
        if (this.pcOperationId != null) {
            bundle.putString(BUNDLE_KEY_OPERATION_ID, this.pcOperationId);
        }
        if (this.pcTransactionIdList != null) {
            bundle.putStringArray(BUNDLE_KEY_TRANSACTION_IDS,
                    this.pcTransactionIdList.stream().toArray(String[]::new));
        }
        if (this.resolution != null) {
            bundle.putSerializable(BUNDLE_KEY_RESOLUTION, this.resolution);
        }
        if (this.errors != null) {
            bundle.putString(BUNDLE_KEY_FIX_ERRORS, this.errors);
        }
        bundle.putInt(BUNDLE_KEY_ALL_COUNT, this.allCount);
        bundle.putInt(BUNDLE_KEY_SUCCESS_COUNT, this.successCount);
    }

    /**
     * With requested ids, keeps only the operation's transactions whose y is in the list. Ids that
     * do not match are dropped silently. Without ids, records all ids so a save and restore
     * targets the same set.
     */
    private void fillPCTransactionsInfo() {
        if (this.pcTransactionIdList != null) {
           pcTransactionList =
                   pcOperation.c
                           .stream()
                           .filter(this::matchesRequestedId)
                           .collect(Collectors.toList());
        } else {
            pcTransactionIdList =
                    pcOperation.c
                            .stream()
                            .map(transaction -> transaction.y)
                            .collect(Collectors.toList());
            // The copy is a new list and not pcOperation.c itself. So the identity check in
            // doFixOperationIfCanWork never treats it as the whole operation.
            pcTransactionList = new ArrayList<>(pcOperation.c);
        }
    }

    private boolean matchesRequestedId(t0_2 t) {
        return pcTransactionIdList.contains(t.y);
    }

    private void doFixOperationIfCanWork() {
        if (!canWork)
            return;

        // Exactly one of the two lists is filled, chosen by resolution. Any other resolution
        // leaves both null and ends in the empty-selection error code 4.
        List<t0_2> declineTransactions = null;
        List<t0_2> confirmTransactions = null;
        if (resolution == PCTransactionAction.CONFIRM) {
            confirmTransactions = pcTransactionList;
        }
        if (resolution == PCTransactionAction.DECLINE) {
            declineTransactions = pcTransactionList;
        }
        F0_2 key = pcKey;
        V_2 operation = pcOperation;
        PCOperationFixerCallback callback =
                new PCOperationFixerCallback(this);
        W0_2 parser = W0_2.j();
        String operationId = pcOperation.a;

        // The lists are only validated unless the whole operation is processed with one resolution
        boolean wholeOperation =
                (confirmTransactions == operation.c && (declineTransactions == null || declineTransactions.isEmpty()))
                || (declineTransactions == operation.c && (confirmTransactions == null || confirmTransactions.isEmpty()));
        if (!wholeOperation) {
            // Nothing selected: reports code 4 through the callback instead of starting the
            // worker.
            if ((confirmTransactions == null || confirmTransactions.isEmpty())
                    && (declineTransactions == null || declineTransactions.isEmpty())) {
                PCSDK.runCallback(new W_2(callback, 4));
                return;
            }
            // Each selected transaction must belong to the operation. Codes 0 for confirm and 1
            // for decline tell the callback which list failed.
            if (confirmTransactions != null && !confirmTransactions.isEmpty()) {
                for (t0_2 t : confirmTransactions) {
                    if (!operation.c.contains(t)) {
                        PCSDK.runCallback(new W_2(callback, 0));
                        return;
                    }
                }
            }
            if (declineTransactions != null && !declineTransactions.isEmpty()) {
                for (t0_2 t : declineTransactions) {
                    if (!operation.c.contains(t)) {
                        PCSDK.runCallback(new W_2(callback, 1));
                        return;
                    }
                }
            }
            // A transaction cannot be both confirmed and declined: code 2 is found from the
            // decline side, code 3 from the confirm side.
            if (declineTransactions != null && confirmTransactions != null) {
                for (t0_2 t : declineTransactions) {
                    if (confirmTransactions.contains(t)) {
                        PCSDK.runCallback(new W_2(callback, 2));
                        return;
                    }
                }
                for (t0_2 t : confirmTransactions) {
                    if (declineTransactions.contains(t)) {
                        PCSDK.runCallback(new W_2(callback, 3));
                        return;
                    }
                }
            }
        }

        // The fix runs on a new thread each time, and results arrive through the callback.
        Thread t = new Thread(new X_2(confirmTransactions, declineTransactions, parser, key, callback, operation));
        t.start();
    }

    // Keeps only results that carry an error message
    private static class PCFilterPredicate implements Predicate<i_2> {
            @Override
            public boolean test(i_2 task) {
                return task.b != null && task.b.c() != null;
            }
    }

    // Extracts the error message of a result
    private static class PCMappingFunction implements Function<i_2, String> {
            @Override
            public String apply(i_2 t) {
                return t.b.c();
    }
    }

    private String getCommonErrorText() {
        return LocalizationUtils.getLocalizedString(
                MBSClient.getAppContext(),
                StringIds.pcoperationFixFailed);
    }
    /**
     * Example: results whose messages are "A" and "B" give the common text, then "A", then "B" on
     * separate lines. Results with no message are skipped, but the common text is always there.
     */
    private String getOperationFixDetailedError(List<? extends i_2> tasks) {
        String processedTasks = tasks
                .stream()
                .filter(new PCFilterPredicate())
                .map(new PCMappingFunction())
                .collect(Collectors.joining("\n"));
        return getCommonErrorText() + "\n" + processedTasks;
    }

    // -------------------------- OTHER METHODS ------------------------------

    // Accessors used by PCOperationFixerCallback
    public static String getPcOperationId(PCOperationFixer fixer) {
        return fixer.pcOperationId;
    }

    public static List<String> getPcTransactionIdList(PCOperationFixer fixer) {
        return fixer.pcTransactionIdList;
    }

    public static PCTransactionAction getResolution(PCOperationFixer fixer) {
        return fixer.resolution;
    }

    public static PCOperationFixResult getResult(PCOperationFixer fixer) {
        return fixer.result;
    }

    public static int getSuccessCount(PCOperationFixer fixer) {
        return fixer.successCount;
    }

    public static void setAllCount(PCOperationFixer fixer, int allCount) {
        fixer.allCount = allCount;
    }

    public static void setErrors(PCOperationFixer fixer, String errors) {
        fixer.errors = errors;
    }

    public static void setPcOperation(PCOperationFixer fixer, V_2 pcOperation) {
        fixer.pcOperation = pcOperation;
    }

    public static void setResult(PCOperationFixer fixer, PCOperationFixResult result) {
        fixer.result = result;
    }

    public static void setSuccessCount(PCOperationFixer fixer, int successCount) {
        fixer.successCount = successCount;
    }

    public static void fixOperationIfCanWork(PCOperationFixer fixer) {
        fixer.doFixOperationIfCanWork();
    }

    public static void fillTransactionsInfo(PCOperationFixer fixer) {
        fixer.fillPCTransactionsInfo();
    }

    public static void finish(PCOperationFixer fixer) {
        fixer.finishIfCanWork();
    }

    public static String commonErrorText(PCOperationFixer fixer) {
        return fixer.getCommonErrorText();
    }

    public static String operationFixDetailedError(PCOperationFixer fixer, List<? extends i_2> tasks) {
        return fixer.getOperationFixDetailedError(tasks);
    }
}
