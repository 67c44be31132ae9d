/*
 * Turns a JSON string into a Transaction: the payload is passed to CryptoBase.getNestedJsonObject,
 * and each recognised key is read only when it is present and not JSON null, with its string value
 * copied onto a transaction field. Any exception while reading the object makes findKey return
 * null instead of a partly filled transaction. The data type is resolved last, from the file and
 * text fields set before it.
 */
package tech.brisavik.sdk.core;

import app.rennetia.error.RenderType;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Парсер транзакции на основе {@link JSONObject}.
 */
public final class JsonTransactionParser implements KeyLookup {

    /**
     * Метод парсинга транзакции.
     * @param jsonPayload - строка с данными JSON
     * @return экземпляр класса {@link Transaction} или null, если строку не удалось разобрать
     */
    @Override
    public Transaction findKey(String jsonPayload) {

        // Проверяем, не является ли значение null или пустым
        if (jsonPayload == null || jsonPayload.isEmpty())
            return null;

        // The whole body sits in one try, so a failure at any step discards the transaction and
        // returns null.
        try {
            Transaction transaction = new Transaction();

            JSONObject pcTransaction = CryptoBase.getNestedJsonObject(jsonPayload);
            Objects.toString(pcTransaction);

            //=====Транспортные атрибуты=====//
            if (pcTransaction.has("confirm_code_length") && !pcTransaction.isNull("confirm_code_length"))
                transaction.retryCount = CryptoBase.parseDigitsToInt(pcTransaction.getString("confirm_code_length"));

            if (pcTransaction.has("confirm_type") && !pcTransaction.isNull("confirm_type")) {
                if (pcTransaction.getString("confirm_type").equalsIgnoreCase("PUSH")) {
                    ConnectionMode connectionMode = ConnectionMode.Offline;
                } else {
                    ConnectionMode connectionMode = ConnectionMode.Offline;
                }
            }

            // retryCount comes from confirm_code_length through CryptoBase.parseDigitsToInt, which
            // turns the string into a number.
            if (pcTransaction.has("confirm_code_length") && !pcTransaction.isNull("confirm_code_length"))
                transaction.retryCount = CryptoBase.parseDigitsToInt(pcTransaction.getString("confirm_code_length"));

            if (pcTransaction.has("extended_check") && !pcTransaction.isNull("extended_check"))
                Boolean.parseBoolean(pcTransaction.getString("extended_check"));

            //=====Атрибуты данных=====//

            if (pcTransaction.has("autosign_enabled") && !pcTransaction.isNull("autosign_enabled"))
                Boolean.parseBoolean(pcTransaction.getString("autosign_enabled"));

            // Text is stored only when present. Its render type is checked only inside this
            // branch. A name that RenderType.valueOf rejects is caught here, so it does not reach
            // the outer catch and null out the whole transaction.
            if (pcTransaction.has("text") && !pcTransaction.isNull("text")) {
                transaction.data = pcTransaction.getString("text");

                if (pcTransaction.has("text_render_type") && !pcTransaction.isNull("text_render_type")) {
                    try {
                        RenderType.valueOf(pcTransaction.getString("text_render_type"));
                    } catch (Exception ignore) {
                        RenderType renderType = RenderType.raw;
                    }
                } else {
                    RenderType renderType = RenderType.raw;
                }
            }

            // Same pattern for the snippet: a bad snippet_render_type is caught locally, so the
            // description is still kept.
            if (pcTransaction.has("snippet_text") && !pcTransaction.isNull("snippet_text")) {
                transaction.description = pcTransaction.getString("snippet_text");

                if (pcTransaction.has("snippet_render_type") && !pcTransaction.isNull("snippet_render_type")) {
                    try {
                        RenderType.valueOf(pcTransaction.getString("snippet_render_type"));
                    } catch (Exception ignore) {
                        RenderType renderType = RenderType.raw;
                    }
                } else {
                    RenderType renderType = RenderType.raw;
                }
            }

            //=====Информационные поля=====//
            if (pcTransaction.has("paycontrol_transaction_version") && !pcTransaction.isNull("paycontrol_transaction_version"))
                pcTransaction.getString("paycontrol_transaction_version");

            if (pcTransaction.has("pc_transaction_version") && !pcTransaction.isNull("pc_transaction_version"))
                pcTransaction.getString("pc_transaction_version");

            // system_id maps to sessionId and user_id maps to merchantId. TransactionTask later
            // fills either one from the session when it is null or empty.
            if (pcTransaction.has("system_id") && !pcTransaction.isNull("system_id"))
                transaction.sessionId = pcTransaction.getString("system_id");

            if (pcTransaction.has("user_id") && !pcTransaction.isNull("user_id"))
                transaction.merchantId = pcTransaction.getString("user_id");

            if (pcTransaction.has("transaction_id") && !pcTransaction.isNull("transaction_id"))
                transaction.transactionId = pcTransaction.getString("transaction_id");

            if (pcTransaction.has("app_extra") && !pcTransaction.isNull("app_extra"))
                pcTransaction.getString("app_extra");

            // Runs after all fields are set because the data type depends on both file and data.
            // This method never sets file, so file holds whatever a new Transaction holds.
            transaction.dataType = CryptoBase.resolveFileDataType(transaction.file, transaction.data);
            return transaction;

        } catch (Exception ignore) {
            // Any exception returns null, the same result as a null or empty payload, so a caller
            // cannot tell the two apart.
            return null;
        }
    }
}
