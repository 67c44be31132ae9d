/*
 * Applies one resolution, confirm or decline, to the transactions of a PayControl operation and
 * reports the outcome to a PCOperationFixListener across stop, resume and recreation.
 * fixPCOperation clears the previous run, takes a key from the PCKeyProvider and passes the
 * operation id, a PCOperationFixerCallback and the key to PaymentCryptoCore.dispatchPinRequest.
 * The public static accessors open the private steps to that callback: storing the loaded
 * operation, selecting transactions, starting the TransactionTask thread, recording counts and
 * errors, and finishing. canWork is cleared on ON_STOP and set on ON_RESUME, and it gates both the
 * fix step and the notification, so a run that ends while stopped is delivered on the next resume.
 * saveState and the Bundle constructor argument carry the ids, resolution, stage, result, errors
 * and counts across recreation, and the key and the operation are fetched again afterwards.
 */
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

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.ResponseParser;
import tech.brisavik.sdk.core.ErrorRunnable;
import tech.brisavik.sdk.core.TransactionTask;
import tech.brisavik.sdk.core.AuthResultBase;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PaymentCryptoCore;

/**
 * The constructor registers the instance as a lifecycle observer. Each fixPCOperation call clears
 * the fields of the previous run, so one instance handles one operation at a time.
 */
public class PCOperationFixer implements LifecycleEventObserver {

    /**
     * These keys are shared by saveState and initState. The state, result, resolution and errors
     * strings equal the ones PCTransactionFixer uses, so if both save into one Bundle, the later
     * write replaces the earlier one for those keys.
     */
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

    /**
     * Set to EMPTY by reset, to IN_PROCESS by fixPCOperation and to FINISH by finishIfCanWork;
     * ON_RESUME restarts or redelivers work only while it is IN_PROCESS.
     */
    private PCOperationFixStage state;
    /**
     * Null until setResult is called. A non-null result seen on ON_RESUME means the run ended
     * while stopped and only the notification is still pending.
     */
    private PCOperationFixResult result;
    private String pcOperationId;
    private PCOperation pcOperation;
    /**
     * Holds the ids the caller requested. When none were given, fillPCTransactionsInfo fills it
     * with every id of the loaded operation, so it is null only before that step.
     */
    private List<String> pcTransactionIdList;
    /**
     * Holds the transactions actually handed to the task, selected from pcOperation by
     * pcTransactionIdList.
     */
    private List<Transaction> pcTransactionList;
    private PCTransactionAction resolution;
    /**
     * Not written to the Bundle; it is fetched from keyProvider when a run starts and again when
     * ON_RESUME restarts one.
     */
    private PcUser pcKey;

    /**
     * True after ON_STOP or when the instance is built from a saved Bundle. ON_RESUME acts only
     * when it is set, so a resume that follows no stop leaves a running fix alone.
     */
    private boolean wasPaused;
    /**
     * Stays false until a run starts or ON_RESUME arrives, and goes false again on ON_STOP. While
     * it is false, doFixOperationIfCanWork and finishIfCanWork return without effect.
     */
    private boolean canWork;
    /**
     * Holds the last TransactionTask thread that was started; ON_RESUME checks isAlive so that it
     * does not start a second one.
     */
    private Thread fixThread;
    /**
     * Set when a load is dispatched. A recreated instance starts with false and therefore reloads,
     * while the instance still waiting for pcOperation does not dispatch the load again.
     */
    private boolean loadStarted;

    private String errors;
    /**
     * allCount and successCount are the counts passed to onPCTransactionGroupFixed. They are
     * written through setAllCount and setSuccessCount and are 0 after reset.
     */
    private int allCount;
    private int successCount;

    public PCOperationFixer(
            LifecycleOwner lifecycleOwner,
            PCKeyProvider keyProvider,
            PCOperationFixListener listener,
            Bundle bundle
            ) {
        this.keyProvider = keyProvider;
        // A non-null Bundle means the instance is being recreated. Marking it as paused lets the
        // first ON_RESUME pick up a run that is still IN_PROCESS.
        this.wasPaused = (bundle != null);
        this.listener = listener;

        initState(bundle);
        // State is restored before registering, because addObserver replays lifecycle events up to
        // the owner's current state, and the ON_RESUME handler reads that state.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Restores every field that saveState writes and uses defaults when there is no Bundle. A key
     * that saveState skipped because its value was null reads back as null, and a missing count
     * reads back as 0.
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
        // The array is read once for the null check and once for the list, because Arrays.asList
        // would throw on a null array. The restored list has a fixed size.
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
     * Starts a run for the whole operation. pcTransactionIdList stays null, so
     * fillPCTransactionsInfo later selects every transaction.
     */
    public void fixPCOperation(String operationId, PCTransactionAction action) {
        reset();
        this.pcKey = keyProvider.provideKey();
        this.pcOperationId = operationId;
        this.resolution = action;
        this.state = PCOperationFixStage.IN_PROCESS;
        this.canWork = true;
        loadPCDataAndFix();
    }

    /**
     * Starts a run for the listed ids only. Ids missing from the loaded operation are dropped, and
     * if none match, the fix step posts an ErrorRunnable with 4.
     */
    public void fixPCOperation(
            String operationId,
            List<String> transactionIds,
            PCTransactionAction action
            ) {
        // reset comes first so that counts, errors and the operation of an earlier run do not leak
        // into this one. The stage becomes IN_PROCESS before loading so that ON_RESUME recognises
        // an active run.
        reset();
        this.pcKey = keyProvider.provideKey();
        this.pcOperationId = operationId;
        this.pcTransactionIdList = transactionIds;
        this.resolution = action;
        this.state = PCOperationFixStage.IN_PROCESS;
        this.canWork = true;
        loadPCDataAndFix();
    }

    /**
     * Clears only the per-run data. pcKey, canWork, wasPaused, loadStarted and fixThread are left
     * as they are, and both callers assign pcKey right after.
     */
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
     * Marks the load as started before dispatching, so an ON_RESUME that arrives while pcOperation
     * is still null does not send a second request. The callback holds this instance and goes to
     * dispatchPinRequest together with the id and key.
     */
    private void loadPCDataAndFix() {
        loadStarted = true;
        PCOperationFixerCallback callback =
                new PCOperationFixerCallback(this);
        PaymentCryptoCore.dispatchPinRequest(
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
            case ON_STOP:
                // Blocks new fix steps and notifications until the next ON_RESUME, and records
                // that this resume must check for pending work.
                canWork = false;
                wasPaused = true;
                break;
            case ON_RESUME:
                canWork = true;
                // Only an unfinished run that went through a stop or a recreation is examined; any
                // other resume changes nothing but canWork.
                if (state == PCOperationFixStage.IN_PROCESS && wasPaused) {
                    wasPaused = false;
                    // A result set while stopped was not delivered, because finishIfCanWork
                    // returned early at that point, so it is delivered now.
                    if (result != null) {
                        finishIfCanWork();
                    } else if ((!loadStarted || pcOperation != null) && (fixThread == null || !fixThread.isAlive())) {
                        // Neither this instance's load nor its fix task is still running.
                        // pcKey and pcOperation are not saved to the Bundle. After recreation the
                        // key is fetched again and the operation reloaded when it is null.
                        this.pcKey = keyProvider.provideKey();
                        // A recreated instance has neither an operation nor a pending load, so it
                        // reloads. An instance whose operation is loaded but whose task thread is
                        // not alive runs the fix step again.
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
     * While stopped, it returns without changing the stage, so the run stays IN_PROCESS and
     * ON_RESUME calls it again. Once the stage is FINISH, later resumes skip it. Any result other
     * than SUCCESS, including null, goes to onPCOperationFixError.
     */
    private void finishIfCanWork() {
        if (!canWork)
            return;

        this.state = PCOperationFixStage.FINISH;

        // notify about result
        if (listener != null) {
            if (result == PCOperationFixResult.SUCCESS) {
                listener.onPCTransactionGroupFixed(allCount, successCount);
            } else {
                listener.onPCOperationFixError(this.errors);
            }
        }
    }

    /**
     * Null values are skipped, and initState reads them back as null. Example: the ids [a, b] are
     * stored as a two-element String array. pcKey, pcOperation, the selected transactions and the
     * thread are not written, which is why a restored run reloads the operation.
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
     * With requested ids, keeps only the operation's transactions whose id is in the list. Ids that
     * do not match are dropped silently. Without ids, records all ids so a save and restore
     * targets the same set.
     */
    private void fillPCTransactionsInfo() {
        if (this.pcTransactionIdList != null) {
           // Example: the requested ids [a, x] against an operation holding a and b give [a], and
           // x is ignored.
           pcTransactionList =
                   pcOperation.transactions
                           .stream()
                           .filter(this::matchesRequestedId)
                           .collect(Collectors.toList());
        } else {
            // The ids are recorded before the copy so that saveState stores concrete ids instead
            // of null; after a restore, the run therefore takes the filtered branch.
            pcTransactionIdList =
                    pcOperation.transactions
                            .stream()
                            .map(transaction -> transaction.transactionId)
                            .collect(Collectors.toList());
            // The copy is a new list and not pcOperation.transactions itself. So the identity check in
            // doFixOperationIfCanWork never treats it as the whole operation.
            pcTransactionList = new ArrayList<>(pcOperation.transactions);
        }
    }

    /**
     * Uses List.contains, so ids are compared with equals and the id list is scanned once for each
     * transaction.
     */
    private boolean matchesRequestedId(Transaction t) {
        return pcTransactionIdList.contains(t.transactionId);
    }

    /**
     * Splits pcTransactionList by resolution, checks it against the loaded operation and starts a
     * TransactionTask thread. A failed check instead posts an ErrorRunnable to the same callback
     * through PCSDK.runCallback and starts nothing. pcOperation must already be set, because its
     * id is read.
     */
    private void doFixOperationIfCanWork() {
        if (!canWork)
            return;

        List<Transaction> declineTransactions = null;
        List<Transaction> confirmTransactions = null;
        // Only the list matching the resolution is set and the other stays null. A resolution of
        // neither value leaves both lists null, and the empty-selection check then posts 4.
        if (resolution == PCTransactionAction.CONFIRM) {
            confirmTransactions = pcTransactionList;
        }
        if (resolution == PCTransactionAction.DECLINE) {
            declineTransactions = pcTransactionList;
        }
        // Copying the fields into locals ties the task to the values of this call, even if a later
        // fixPCOperation resets the fields.
        PcUser key = pcKey;
        PCOperation operation = pcOperation;
        PCOperationFixerCallback callback =
                new PCOperationFixerCallback(this);
        ResponseParser parser = ResponseParser.getInstance();
        String operationId = pcOperation.id;

        // The lists are only validated unless the whole operation is processed with one resolution
        boolean wholeOperation =
                (confirmTransactions == operation.transactions && (declineTransactions == null || declineTransactions.isEmpty()))
                || (declineTransactions == operation.transactions && (confirmTransactions == null || confirmTransactions.isEmpty()));
        // With a single resolution the other list is null, so the overlap checks are skipped. What
        // remains is the empty check and a List.contains check of each selected transaction
        // against operation.transactions. Example: CONFIRM with [a] against an operation holding a
        // and b starts the task.
        if (!wholeOperation) {
            if ((confirmTransactions == null || confirmTransactions.isEmpty())
                    && (declineTransactions == null || declineTransactions.isEmpty())) {
                PCSDK.runCallback(new ErrorRunnable(callback, 4));
                return;
            }
            // Each failed check posts its own code: 0 for a confirm entry missing from the
            // operation, 1 for such a decline entry, and 2 and 3 for entries present in both
            // lists.
            if (confirmTransactions != null && !confirmTransactions.isEmpty()) {
                for (Transaction t : confirmTransactions) {
                    if (!operation.transactions.contains(t)) {
                        PCSDK.runCallback(new ErrorRunnable(callback, 0));
                        return;
                    }
                }
            }
            if (declineTransactions != null && !declineTransactions.isEmpty()) {
                for (Transaction t : declineTransactions) {
                    if (!operation.transactions.contains(t)) {
                        PCSDK.runCallback(new ErrorRunnable(callback, 1));
                        return;
                    }
                }
            }
            if (declineTransactions != null && confirmTransactions != null) {
                for (Transaction t : declineTransactions) {
                    if (confirmTransactions.contains(t)) {
                        PCSDK.runCallback(new ErrorRunnable(callback, 2));
                        return;
                    }
                }
                for (Transaction t : confirmTransactions) {
                    if (declineTransactions.contains(t)) {
                        PCSDK.runCallback(new ErrorRunnable(callback, 3));
                        return;
                    }
                }
            }
        }

        // The thread is kept in fixThread so that ON_RESUME does not start the fix again while it
        // is alive.
        Thread t = new Thread(new TransactionTask(confirmTransactions, declineTransactions, parser, key, callback, operation));
        fixThread = t;
        t.start();
    }

    // Keeps only results that carry an error message
    private static class PCFilterPredicate implements Predicate<AuthResultBase> {
            @Override
            public boolean test(AuthResultBase task) {
                // Both null checks are needed. Results without a result object or without a
                // message are left out, so PCMappingFunction never sees a null result when it runs
                // after this filter.
                return task.result != null && task.result.getMessage() != null;
            }
    }

    // Extracts the error message of a result
    private static class PCMappingFunction implements Function<AuthResultBase, String> {
            @Override
            public String apply(AuthResultBase t) {
                // Dereferences t.result without a check, so it relies on PCFilterPredicate having
                // passed the same result.
                return t.result.getMessage();
    }
    }

    private String getCommonErrorText() {
        return LocalizationUtils.getLocalizedString(
                MBSClient.getAppContext(),
                StringIds.pcoperationFixFailed);
    }
    /**
     * Puts the messages of the results that carry one under the common text, one per line.
     * Example: results with m1, no message and m2 give the common text, newline, m1, newline, m2.
     * With no messages at all, the common text is followed by a single newline.
     */
    private String getOperationFixDetailedError(List<? extends AuthResultBase> tasks) {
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

    public static void setPcOperation(PCOperationFixer fixer, PCOperation pcOperation) {
        fixer.pcOperation = pcOperation;
    }

    public static void setResult(PCOperationFixer fixer, PCOperationFixResult result) {
        fixer.result = result;
    }

    public static void setSuccessCount(PCOperationFixer fixer, int successCount) {
        fixer.successCount = successCount;
    }

    /**
     * The fix step still returns without effect while canWork is false.
     */
    public static void fixOperationIfCanWork(PCOperationFixer fixer) {
        fixer.doFixOperationIfCanWork();
    }

    public static void fillTransactionsInfo(PCOperationFixer fixer) {
        fixer.fillPCTransactionsInfo();
    }

    /**
     * See {@link #finish(PCOperationFixer)}.
     */
    public static void finishFixFromOutside(PCOperationFixer fixer) {
        finish(fixer);
    }

    public static void finish(PCOperationFixer fixer) {
        fixer.finishIfCanWork();
    }

    public static String commonErrorText(PCOperationFixer fixer) {
        return fixer.getCommonErrorText();
    }

    public static String operationFixDetailedError(PCOperationFixer fixer, List<? extends AuthResultBase> tasks) {
        return fixer.getOperationFixDetailedError(tasks);
    }

    /**
     * Array factory of the transaction ids saved in saveState.
     */
    public static String[] newArray(int size) {
        return new String[size];
    }

    /**
     * Applies the same id match as the filtered branch of fillPCTransactionsInfo, so
     * pcTransactionIdList must be non-null.
     */
    public static boolean isRequestedTransaction(PCOperationFixer owner, Transaction transaction) {
        return owner.matchesRequestedId(transaction);
    }

    public static boolean hasErrorText(AuthResultBase task) {
        return new PCFilterPredicate().test(task);
    }

    /**
     * Call this only when hasErrorText returned true for the same result.
     */
    public static String getErrorText(AuthResultBase task) {
        return new PCMappingFunction().apply(task);
    }

    /**
     * See {@link #fillTransactionsInfo(PCOperationFixer)}.
     */
    public static void fillTransactionsInfoFromOutside(PCOperationFixer fixer) {
        fillTransactionsInfo(fixer);
    }

    /**
     * See {@link #fixOperationIfCanWork(PCOperationFixer)}.
     */
    public static void doFixOperationFromOutside(PCOperationFixer fixer) {
        fixOperationIfCanWork(fixer);
    }

    /**
     * See {@link #operationFixDetailedError(PCOperationFixer, List)}.
     */
    public static String getDetailedErrorOf(PCOperationFixer fixer, List<? extends AuthResultBase> tasks) {
        return operationFixDetailedError(fixer, tasks);
    }

    /**
     * See {@link #commonErrorText(PCOperationFixer)}.
     */
    public static String getCommonErrorTextOf(PCOperationFixer fixer) {
        return commonErrorText(fixer);
    }
}
