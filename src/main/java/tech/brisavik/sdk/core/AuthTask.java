/*
 * Runs one of seven jobs chosen by taskId and casts the four untyped fields to whatever that job
 * expects, so each caller must pass arguments in the order that job's casts assume. Job 0 derives
 * a hex value and a truncated code for a transaction and hands an ErrorResponse to a
 * ResponseHandler. Job 1 lets an ApiTask proceed depending on a level and on whether the crypto
 * helper is ready. Jobs 2 to 5 start key-pair generation, verification or signature processing.
 * Any other id appends lists to a BatchMerger and posts the combined result.
 */
package tech.brisavik.sdk.core;

import com.valritix.mbcphone.paycontrol.keys.CallbackRelay;
import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import app.rennetia.error.CryptoError;
import app.rennetia.error.ResponseHandler;

public final class AuthTask implements Runnable {
    public final Object callback;
    public final Object data;
    public final Object handler;
    public final Object target;
    public final int taskId;

    /**
     * Generic form: handler is stored untyped, and the default job casts it to a PCOperation.
     */
    public AuthTask(Object target, Object handler, Object data, Object callback, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.handler = handler;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Same field layout, but handler takes a PcUser, which jobs 0 to 5 cast it back to.
     */
    public AuthTask(Object target, Object data, PcUser pcUser, Object callback, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.data = data;
        this.handler = pcUser;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                {
                    Transaction transaction = (Transaction) this.target;
                    String str = transaction.transactionId;
                    // data must be an ApiTask whose target holds raw bytes or null; null switches
                    // the later step to key signing.
                    byte[] bArr = (byte[]) ((ApiTask) this.data).target;
                    ErrorResponse errorResponse2 = new ErrorResponse();
                    errorResponse2.session = transaction;
                    // When neither description nor file is set, the job rejects with
                    // CryptoError(19) before touching the user or any keys.
                    if (transaction.description == null && transaction.file == null) {
                        errorResponse2.result = new CryptoError(19);
                    } else if (transaction.hasData() && transaction.file == null) {
                        errorResponse2.result = new CryptoError(32);
                    } else {
                        String id = transaction.merchantId;
                        PcUser pcUser = (PcUser) this.handler;
                        // Blank merchant and session ids are filled from the user so that the
                        // request carries the user's identity; non-empty values are kept as they
                        // are.
                        if (id == null || id.isEmpty()) {
                            transaction.merchantId = pcUser.userId;
                        }
                        id = transaction.sessionId;
                        if (id == null || id.isEmpty()) {
                            transaction.sessionId = pcUser.sessionToken;
                        }
                        ErrorResponse errorResponse = new ErrorResponse();
                        errorResponse.session = transaction;
                        // The shared clock's value from getMillisToSeconds is written into the
                        // request's amount field before signing.
                        long currentPeriod = PaymentCryptoCore.totpClock.getMillisToSeconds();
                        Semaphore semaphore = KeyOperations.keyLock;
                        PacketBuilder createRequest = transaction.createRequest();
                        createRequest.note = "not authorized";
                        createRequest.context = pcUser;
                        createRequest.amount = currentPeriod;
                        // Without raw data the user's key signs; otherwise an HMAC over the data is computed
                        ApiTask apiTask = bArr == null ? pcUser.signWithKey(1, createRequest) : pcUser.getCryptoHelper().computeHmac(bArr, createRequest);
                        // A non-null data field on the result means signing failed; that error is
                        // returned and no code is built.
                        CryptoError cryptoError = (CryptoError) apiTask.data;
                        if (cryptoError != null) {
                            errorResponse.result = cryptoError;
                        } else {
                            String toHex = HexUtils.toHex((byte[]) apiTask.target);
                            // From here bArr holds the signing output, not the input bytes, and
                            // that output feeds the truncation.
                            bArr = (byte[]) apiTask.target;
                            int retryCount = transaction.retryCount;
                            // A negative retryCount falls back to 6 as the first argument; for
                            // example -1 passes 6, while 0 and 8 pass through unchanged.
                            String truncatedCode = CryptoBase.computeTruncatedCode(retryCount < 0 ? 6 : retryCount, bArr);
                            ErrorInfo errorInfo = new ErrorInfo();
                            errorInfo.code = toHex;
                            errorInfo.message = truncatedCode;
                            errorInfo.reason = "not authorized";
                            errorResponse.error = errorInfo;
                        }
                        ((ResponseHandler) this.callback).handleResponse(errorResponse);
                        return;
                    }
                    ((ResponseHandler) this.callback).handleResponse(errorResponse2);
                    return;
                }
            case 1:
                {
                    PaymentProcessor interactionLock = (PaymentProcessor) this.target;
                    ApiTask levelSource = (ApiTask) this.data;
                    PcUser pcUser = (PcUser) this.handler;
                    ApiTask apiTask = (ApiTask) this.callback;
                    // The level check and any proceed call run while holding the processor's
                    // monitor, so jobs on the same processor are serialized.
                    synchronized (interactionLock) {
                        // Levels below 7 proceed at once; for example level 6 skips the readiness
                        // check, while level 7 and above need a ready crypto helper.
                        if (levelSource.getLevel() < 7) {
                            apiTask.proceed();
                        } else if (pcUser.getCryptoHelper().isReady()) {
                            pcUser.getCryptoHelper();
                            apiTask.proceed();
                        } else {
                            // Otherwise a one-count latch and a ResultLatchHandler are built
                            // around the ApiTask and the user, then passed through a LicenseSync
                            // to ensureSupported.
                            CountDownLatch latch = new CountDownLatch(1);
                            ResultLatchHandler latchCallback = new ResultLatchHandler(latch, apiTask, pcUser);
                            // ensureSupported runs under the PaymentCryptoCore class lock, nested
                            // inside the processor lock; code elsewhere that takes these two locks
                            // in the opposite order could deadlock with this path.
                            synchronized (PaymentCryptoCore.class) {
                                PCSDK.getInstance().interactionManager.ensureSupported(pcUser, new LicenseSync(0, pcUser, latchCallback));
                            }
                        }
                    }
                    return;
                }
            case 2:
                {
                    ApiTask apiTask = (ApiTask) this.target;
                    CallbackRelay callbackRelay = (CallbackRelay) this.callback;
                    PcUser pcUser = (PcUser) this.handler;
                    // The RequestCallback, built with tag 0, wraps the ApiTask, the user and the
                    // relay, and is handed to the key-pair task.
                    RequestCallback keyPairCallback = new RequestCallback(apiTask, pcUser, callbackRelay, 0);
                    KeyPairTask keyPairTask = new KeyPairTask(pcUser, keyPairCallback);
                    // Generation runs on a new thread, so run() returns before the key pair
                    // exists.
                    new Thread(keyPairTask).start();
                    return;
                }
            case 3:
                {
                    // Here target is a PaymentTaskHandler; its payload, not the handler itself, is
                    // the ApiTask that is checked against the ResponseParser held in data.
                    ApiTask apiTask = (ApiTask) ((PaymentTaskHandler) this.target).payload;
                    CallbackRelay callbackRelay = (CallbackRelay) this.callback;
                    apiTask.verifyOrInit((PcUser) this.handler, (ResponseParser) this.data, callbackRelay);
                    return;
                }
            case 4:
                {
                    com.google.firebase.messaging.MultiRoleBinding autoSignListener = (com.google.firebase.messaging.MultiRoleBinding) this.callback;
                    PcUser pcUser3 = (PcUser) this.handler;
                    // Mode 1 pairs with the list passed as processSignature's second argument; job
                    // 5 uses mode 2 with the list as the third argument.
                    ApiTask apiTask = new ApiTask(1, autoSignListener, pcUser3);
                    List list2 = (List) this.data;
                    ResponseParser.processSignature(pcUser3, list2, null, apiTask);
                    return;
                }
            case 5:
                {
                    com.google.firebase.messaging.MultiRoleBinding autoSignListener = (com.google.firebase.messaging.MultiRoleBinding) this.callback;
                    PcUser pcUser4 = (PcUser) this.handler;
                    ApiTask apiTask = new ApiTask(2, autoSignListener, pcUser4);
                    ResponseParser.processSignature(pcUser4, null, (List) this.data, apiTask);
                    return;
                }
            default:
                {
                    // In the default job, target is a BatchMerger, data and callback are the lists
                    // to append, and handler is a PCOperation.
                    BatchMerger batchMerger = (BatchMerger) this.target;
                    ArrayList addedPrimary = (ArrayList) this.data;
                    ArrayList addedSecondary = (ArrayList) this.callback;
                    PCOperation pCOperation = (PCOperation) this.handler;
                    ArrayList primaryItems = batchMerger.outA;
                    // Items go into the merger's own lists, so they build up across calls and the
                    // posted task sees every item so far, not just this batch.
                    primaryItems.addAll(addedPrimary);
                    ArrayList secondaryItems = batchMerger.outB;
                    secondaryItems.addAll(addedSecondary);
                    PCOperationFixerCallback fixerCallback = batchMerger.transaction;
                    // The result is posted through PCSDK.runCallback with tag 2 instead of being
                    // delivered on this thread.
                    PCSDK.runCallback(new OperationResultTask(fixerCallback, pCOperation, primaryItems, secondaryItems, 2));
                    return;
                }
        }
    }
}
