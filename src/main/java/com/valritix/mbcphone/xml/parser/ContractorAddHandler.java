package com.valritix.mbcphone.xml.parser;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the server's result of adding contractors: the map from temporary ids to server ids, plus
 * a status and a message.
 */
public class ContractorAddHandler extends ErrorResponseHandler implements DictionaryResponseHandler {

    /**
     * Содержит пары значений "TempId"="Id" из ответа
     */
    private final Map<String, String> tempIdsIdsMap = new HashMap<>();

    /**
     * Сообщение от сервера о результате выполнения запроса
     */
    private String message;

    private boolean isSuccess;

    /**
     * получает сообщение от сервера о результате передачи
     * @return сообщение от сервера о результате выполнения запроса
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Возвращает пары значений id клиента - id на сервере
     * @return пары значений id клиента - id на сервере
     */
    public Map<String, String> getTempIdsIdsMap() {
        return tempIdsIdsMap;
    }

    /**
     * Возвращает результат завершения запроса
     * @return true - в случае успешного завершения, в противном случае - false
     */
    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        switch (localName) {
            case "c":
                String tempId = attributes.getValue("tempId");
                String id = attributes.getValue("id");
                // A repeated tempId keeps the last id. A missing tempId or id is stored as a null
                // key or value.
                tempIdsIdsMap.put(tempId, id);
                break;

            case "f":
                String rAttr = attributes.getValue("r");
                // Success only when "r" is exactly "1". A later "f" element overwrites both the
                // status and the message.
                isSuccess = "1".equals(rAttr);

                message = attributes.getValue("m");
                break;
        }
    }

}
