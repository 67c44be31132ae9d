/*
 * Runs one of two jobs, chosen by the constructor: mode 0 sends a batch for signing and waits for
 * every result, and mode 1 signs a single transaction and reports the response. In mode 0,
 * ResponseParser.processSignature gets a BatchResultCollector that holds the approved, pending,
 * fallback and error lists and a latch sized to the item count. run blocks on that latch, then
 * reports a clean result, hands a BatchMerger to the interaction manager, or posts the merger as
 * an EventTask. In mode 1, every outcome counts down the caller's latch and then calls onResponse.
 */
package tech.brisavik.sdk.core;

import androidx.camera.camera2.internal.RequestConversionOrOperationFix;
import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixerCallback;

import app.rennetia.error.CryptoError;
import app.rennetia.error.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Задача на обработку транзакций. В режиме 0 подписывает набор транзакций операции и сводит результаты,
 * в режиме 1 подписывает одну транзакцию и передаёт ответ обработчику.
 */
public final class TransactionTask implements Runnable {

    /**
     * mode selects the job, and the Object fields hold different types in each mode, so run casts
     * them according to mode.
     */
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object extra;
    public final PcUser session;
    public final Object callback;
    public final Object listener;

    /**
     * Mode 0: primary and secondary are the two lists to sign, extra is the parser, callback is
     * the fixer callback and listener is the operation being fixed.
     */
    public TransactionTask(List primary, List secondary, ResponseParser parser, PcUser session, PCOperationFixerCallback callback, PCOperation operation) {

        this.mode = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = parser;
        this.session = session;
        this.callback = callback;
        this.listener = operation;
    }

    /**
     * Mode 1: primary is the transaction, secondary is an ApiTask whose target holds the public
     * key hash bytes, extra is the random key, callback is the latch and listener is the response
     * handler.
     */
    public TransactionTask(Transaction primary, PcUser session, ApiTask api, byte[] randomKey, CountDownLatch callback, ResponseHandler listener) {

        this.mode = 1;
        this.primary = primary;
        this.secondary = api;
        this.extra = randomKey;
        this.session = session;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void run() {

        switch (mode) {

            case 0:

                // A one-element array, so the collector it is given can set a stop flag that run
                // reads after the wait.
                boolean[] shouldStop = new boolean[1];
                ArrayList approved = new ArrayList<>();
                ArrayList pending = new ArrayList<>();
                ArrayList fallbackEntries = new ArrayList<>();
                ArrayList errorEntries = new ArrayList<>();

                List bills = (List) primary;
                List users = (List) secondary;

                // A null list counts as empty. For example, 3 bills and 2 users give a latch of 5,
                // while two empty lists give 0, and await then returns at once.
                int transactionCount = bills == null ? 0 : bills.size();
                int operationCount = users == null ? 0 : users.size();
                transactionCount += operationCount;

                CountDownLatch countDownLatch = new CountDownLatch(transactionCount);

                BatchResultCollector collector = new BatchResultCollector(approved, fallbackEntries, countDownLatch, pending, errorEntries, shouldStop, transactionCount, (PCOperationFixerCallback) this.callback);

                ResponseParser responseParser = (ResponseParser) this.extra;
                // run depends on the collector counting the latch down once for each item;
                // otherwise await below never returns.
                ResponseParser.processSignature(this.session, bills, users, collector);

                try {
                    countDownLatch.await();

                    // When the collector sets the stop flag, run returns without sending any
                    // callback from this task.
                    if (shouldStop[0]) {
                        return;
                    }

                    // With no error or fallback entries, the operation is reported straight away
                    // with the approved and pending lists through OperationResultTask mode 0.
                    if (errorEntries.size() + fallbackEntries.size() == 0) {
                        PCSDK.runCallback(new OperationResultTask((PCOperationFixerCallback) this.callback, (PCOperation) this.listener, approved, pending, 0));
                        return;
                    }

                    PaymentProcessor interactionManager = PCSDK.getInstance().interactionManager;
                    // The merger gets the combined count of error and fallback entries as well as
                    // the total. For example, 5 items with 1 error and 1 fallback pass 2 and 5.
                    BatchMerger batchMerger = new BatchMerger(approved, pending, (PCOperationFixerCallback) this.callback, errorEntries.size() + fallbackEntries.size(), transactionCount, fallbackEntries, errorEntries, (PCOperation) this.listener);

                    // При заданных защитных данных пользователя результат сводится через менеджер взаимодействий
                    String protectionData = this.session.login;
                    // With a non-empty login, a pending action carrying the manager, session,
                    // operation, both problem lists and the merger goes to requestConfirmation,
                    // and this task returns. Otherwise the merger is posted directly as EventTask
                    // kind 1.
                    if (protectionData != null && !protectionData.isEmpty()) {
                        RequestConversionOrOperationFix pendingAction = new RequestConversionOrOperationFix();
                        pendingAction.B = interactionManager;
                        pendingAction.w = this.session;
                        pendingAction.x = (PCOperation) this.listener;
                        pendingAction.y = fallbackEntries;
                        pendingAction.z = errorEntries;
                        pendingAction.A = batchMerger;
                        interactionManager.requestConfirmation(this.session, pendingAction);
                        return;
                    }

                    PCSDK.runCallback(new EventTask(batchMerger, 1));
                } catch (InterruptedException e) {
                    // An interrupted wait is reported through ErrorRunnable code 5, which falls
                    // into its default case and gives RenneTiaError 12.
                    PCSDK.runCallback(new ErrorRunnable((PCOperationFixerCallback) this.callback, 5));
                }

                return;

            default:

                byte[] randomKey = (byte[]) this.extra;

                // Получаем transactionId
                Transaction transaction = (Transaction) this.primary;
                String transactionId = transaction.transactionId;

                // Получаем allPubKeyHash
                ApiTask apiTask = (ApiTask) this.secondary;
                byte[] allPubKeyHashBytes = (byte[]) apiTask.target;

                // Подготавливаем объект AutoSignResponse
                AutoSignResponse autoSignResponse = new AutoSignResponse();
                autoSignResponse.session = transaction;

                // Проверяем наличие данных для показа или подписи
                if (transaction.data == null && transaction.file == null) {
                    // No text and no file gives CryptoError 19. hasData() true with no file gives
                    // 32. A CMS or PDF transaction with null or empty cachedBytes gives 38.
                    autoSignResponse.result = new CryptoError(19);
                } else if (transaction.hasData() && transaction.file == null) {
                    autoSignResponse.result = new CryptoError(32);
                } else if ((transaction.type == OperationType.CMS || transaction.type == OperationType.PDF) && (transaction.cachedBytes == null || transaction.cachedBytes.length == 0)) {
                    // This case counts down and responds at once; the 19 and 32 cases reach the
                    // same two calls at the end of run.
                    autoSignResponse.result = new CryptoError(38);
                    ((CountDownLatch) this.callback).countDown();
                    ((ResponseHandler) this.listener).onResponse(autoSignResponse);
                    return;
                } else {
                    // Устанавливаем дополнительную информацию транзакции
                    String transactionMerchantId = transaction.merchantId;
                    // An empty merchant or session id falls back to the session's userId or
                    // sessionToken. This changes the Transaction object itself before signing.
                    if (transactionMerchantId == null || transactionMerchantId.isEmpty()) {
                        transaction.merchantId = this.session.userId;
                    }

                    String transactionSessionId = transaction.sessionId;
                    if (transactionSessionId == null || transactionSessionId.isEmpty()) {
                        transaction.sessionId = this.session.sessionToken;
                    }

                    // Вычисляем таймстамп
                    long epochSeconds = PaymentCryptoCore.totpClock.getMillisToSeconds();

                    // prepareSignedResponse fills the response first. Signing runs only when it
                    // reports no error, and a signing error in data replaces the result.
                    try {
                        // Предварительно заполняем ответ
                        AutoSignResponse preparedResponse = CryptoBase.prepareSignedResponse(session, transaction, epochSeconds, allPubKeyHashBytes);

                        // Если нет ошибок, подписываем транзакцию и добавляем подпись в ответ
                        if (preparedResponse.result == null) {
                            ApiTask signedDoc = this.session.signDocument(transaction, epochSeconds, randomKey);

                            // Проверяем наличие ошибок при подписи
                            CryptoError signError = (CryptoError) signedDoc.data;
                            if (signError != null) {
                                preparedResponse.result = signError;
                            } else {
                                // Устанавливаем подпись
                                preparedResponse.credentials.algorithm = HexUtils.toHex((byte[]) signedDoc.target);
                                String signatureValue = preparedResponse.credentials.algorithm;
                            }
                        }

                        autoSignResponse = preparedResponse;

                    } catch (Exception e){
                        // Устанавливаем ошибку если произошла на этапе заполнения ответа или подписи
                        autoSignResponse.result = new CryptoError(e, 7);
                    }
                }

                ((CountDownLatch) this.callback).countDown();
                ((ResponseHandler) this.listener).onResponse(autoSignResponse);
        }
    }
}
