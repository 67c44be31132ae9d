package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.MessageSeverity;
import com.valritix.mbcphone.structures.SerializableStore;
import com.valritix.mbcphone.structures.TextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import utils.ValueConverter;

/**
 * Класс для парсинга ответов на действия с документом.
 */
public class DocumentActionHandler extends ErrorResponseHandler {

    private static final String CRITICAL_ERROR = "CRITICAL_ERROR";

    public static final String OPERATION_RESULT_SUCCESS = "1";

    private String message = "";
    private String dataForSign = "";
    private List<String> verifySignResult;
    private List<CryptoKeyInfo> cryptoKeyInfos = new ArrayList<CryptoKeyInfo>();

    /** Статус документа */
    protected int docStatus;

    /** Спец. номер документа */
    protected String docNumber;

    /** Идентификаторо документа на сервере базы данных банка */
    protected String docBankRecordId;

    /** Идентификатор документа, полученный для временных документов */
    private String bankTempId = "";
    private boolean isHardControlErrors = false;
    private boolean isCriticalControlErrors;

    private String operationResult;
    protected SerializableStore validationResult;


    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes atts) throws SAXException {
        super.startElement(uri, localName, name, atts);

        if (localName.equalsIgnoreCase("F")) {
            int index = atts.getIndex("s");
            if (index != -1) {
                // Integer.MIN_VALUE is the fallback passed to CommonCalls.parseIntOr, and docStatus keeps its
                // previous value when the "s" attribute is absent.
                docStatus = androidx.mediarouter.media.CommonCalls.parseIntOr(Integer.MIN_VALUE, atts.getValue("s"));
            }
            docNumber = atts.getValue("n");
            docBankRecordId = atts.getValue("i");
            // bankTempId is overwritten on every F element, so it becomes null when the "d"
            // attribute is missing, even though the field starts as "".
            bankTempId = atts.getValue("d");

        } else if (localName.equalsIgnoreCase("C")) { // - сообщения об ошибках
            String ce = atts.getValue("ce");
            isHardControlErrors = "1".equals(ce);
            // The message is cleared on open so a C element with no text replaces earlier text;
            // the real value is assigned in endElement.
            message = "";

        } else if (localName.equalsIgnoreCase("D")) { // - данные для формировния сообщений с подтверждающим документом
            dataForSign = "";

        } else if (localName.equalsIgnoreCase("S")) {
            int index = atts.getIndex("v");
            if (index != -1) {
                operationResult = atts.getValue("v");
            }

        } else if (localName.equalsIgnoreCase("K")) { // - криптоключи
            CryptoKeyInfo keyInfo = new CryptoKeyInfo();
            keyInfo.setUID(atts.getValue("u"));
            keyInfo.setKeyName(atts.getValue("p"));
            keyInfo.setSignNumber(ValueConverter.parseInteger(atts.getValue("n"), -1));
            String type = atts.getValue("t");
            if (type == null || type.equals(""))
                type = "1"; // тип по умолчанию
            ConfirmationType docConfirmationType = null;
            switch (type) {
                case "1": // подтверждение по SMS
                    docConfirmationType = ConfirmationType.SMS;
                    break;
                case "3": // электронная подпись (токен)
                    docConfirmationType = ConfirmationType.E_TOKEN;
                    break;
                case "4": // передача через PayControl
                    keyInfo.setPCKeyId(atts.getValue("k"));
                    keyInfo.setPCKeyImportType(ValueConverter.parseInteger(atts.getValue("o"), -1));
                    docConfirmationType = ConfirmationType.PAY_CONTROL;
                    break;
            }
            if (docConfirmationType != null)
                keyInfo.setType(docConfirmationType);
            cryptoKeyInfos.add(keyInfo);

        } else if (localName.equalsIgnoreCase("errorList")) {
            // A new errorList drops any results collected earlier, so only the last list in a
            // response is kept.
            validationResult = new SerializableStore();
            validationResult.list = new ArrayList<>();
            validationResult.map = new HashMap<>();
        } else if (localName.equalsIgnoreCase("error")) {
            String message = atts.getValue("message");
            // Errors that arrive before any errorList, or that have an empty message, are not
            // stored. They can still set the critical flag below.
            if (validationResult != null && !TextUtils.isEmpty(message)) {
                String type = atts.getValue("type");
                MessageSeverity severity = null;
                try {
                    // A null or unknown "type" throws here, and the catch maps it to ERROR.
                    severity = MessageSeverity.valueOf(type.toUpperCase());
                } catch (Exception e) {
                    severity = MessageSeverity.ERROR;
                }
                String field = atts.getValue("field");
                TextHolder holder = new TextHolder();
                holder.message = message;
                if (TextUtils.isEmpty(field)) {
                    // сообщение без привязки к полю
                    validationResult.list.add(holder);
                } else {
                    // сообщения группируются по полю и по важности
                    Map fieldErrors = validationResult.map;
                    Map severityErrors;
                    // The map is keyed by field, then by severity, then holds a list of holders.
                    // Messages keep their document order within each bucket.
                    if (fieldErrors.containsKey(field)) {
                        severityErrors = (Map) fieldErrors.get(field);
                    } else {
                        severityErrors = new HashMap<>();
                    }
                    List holders;
                    if (severityErrors.containsKey(severity)) {
                        holders = (List) severityErrors.get(severity);
                    } else {
                        holders = new ArrayList<>();
                    }
                    holders.add(holder);
                    severityErrors.put(severity, holders);
                    fieldErrors.put(field, severityErrors);
                }
            }
            // The flag latches: once one CRITICAL_ERROR type is seen, later errors cannot reset
            // it.
            if (!isCriticalControlErrors) {
                isCriticalControlErrors = CRITICAL_ERROR.equals(atts.getValue("type"));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);

        if (localName.equalsIgnoreCase("C")) {
            message = elementContent.toString();

        } else if (localName.equalsIgnoreCase("D")) {
            dataForSign = elementContent.toString();
            // если обрабатывается ответ verifysign,
            // то текущие данные сохраняем
            if (requestContext.equals("verifysign")) {
                verifySignResult.add(dataForSign);
            }
        }
    }

    @Override
    public void setRequestContext(Properties requestContext) {
        super.setRequestContext(requestContext);
        // если обрабатывается ответ verifysign,
        // то готовим коллекцию для сохранения этих ответов
        if (this.requestContext.equals("verifysign")) {
            // The list is created only for "verifysign". For any other context getVerifySignResult
            // returns null.
            verifySignResult = new ArrayList<String>();
        }
    }

    /**
     * Возвращает идентификатоор документа, полученный для временных документов
     */
    public String getBankTempId() {
        return bankTempId;
    }

    /**
     * Возвращает список данных по ключам, требуемым для подтверждения документа
     */
    public List<CryptoKeyInfo> getCryptoKeyInfos() {
        return cryptoKeyInfos;
    }

    /**
     * Возвращает идентификатор документа на сервере базы данных банка
     */
    public String getDocBankRecordId() {
        return docBankRecordId;
    }

    /**
     * Возвращает спец. номер документа
     */
    public String getDocNumber() {
        return docNumber;
    }

    /**
     * Возвращает статус документа
     */
    public int getDocStatus() {
        return docStatus;
    }

    /**
     * Возвращает строковое описание ошибки по документу
     */
    public String getMessage() {
        return message;
    }

    /**
     * operationResult is null when no S element with a "v" attribute was seen.
     * OPERATION_RESULT_SUCCESS is the value that means success.
     */
    public String getOperationResult() {
        return operationResult;
    }

    public SerializableStore getValidationResult() {
        return validationResult;
    }

    /**
     * Возвращает true, если в сообщении об ошибках установлен признак ce="1"
     */
    public boolean isHardControlErrors() {
        return isHardControlErrors;
    }

    /**
     * Возвращает true, если при контроле возникли ошибки с признаком "КРИТИЧЕСКИЕ"
     */
    public boolean isCriticalControlErrors() {
        return isCriticalControlErrors;
    }

    /**
     * Возвращает список сообщений, полученный для запроса verifysign - проверка документа
     */
    public List<String> getVerifySignResult() {
        return verifySignResult;
    }
}
