package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Обработчик ответа об операции ForgotPasswordCheck
 */
public class ForgotPasswordCheckHandler extends ErrorResponseHandler {
    /** Контрольный вопрос */
    private String question = "";
    /** Ошибка */
    private String error = "";
    /** Временный идентификатор */
    private String tempId = "";
    /** Количество оставшихся попыток ответа на контрольный вопрос */
    private String answerAtemptsNumber = "";
    /** Количество оставшихся попыток ввода пароля */
    private String passwordAttemptsNumber = "";
    /** Признак разрешения операции */
    boolean isAllowOperation = false;

    /**
     * Получить количество еще разрешенных попыток ответить на контрольный вопрос
     * @return количество еще разрешенных попыток ответить на контрольный вопрос
     */
    public String getAnswerAtemptsNumber() {
        return answerAtemptsNumber;
    }

    /**
     * Получить строку с ошибкой
     * @return строка с ошибкой
     */
    public String getError() {
        return error;
    }

    /**
     * Получить количество еще разрешенных попыток ввода пароля
     * @return количество еще разрешенных попыток ввода пароля
     */
    public String getPasswordAttemptsNumber() {
        return passwordAttemptsNumber;
    }

    /**
     * Получить контрольный вопрос
     * @return контрольный вопрос
     */
    public String getQuestion() {
        return question;
    }

    public String getTempId() {
        return tempId;
    }

    /**
     * Проверить признак разрешена ли операция
     * @return true разрешена, false запрещена
     */
    public boolean isAllowOperation() {
        return isAllowOperation;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        try {
            // Only attributes of the "s" element are read; exceptions are swallowed, leaving the
            // fields as the defaults or as the values already read.
            if (localName.equalsIgnoreCase("s")) {
                for (int i=0; i<attributes.getLength(); i++) {
                    String key = attributes.getLocalName(i).toLowerCase();
                    switch (key) {
                        case "q":
                            question = attributes.getValue(i);
                            break;
                        case "e":
                            error = attributes.getValue(i);
                            break;
                        case "sac":
                            // The attempt counts stay as raw strings; the caller has to parse
                            // them.
                            passwordAttemptsNumber = attributes.getValue(i);
                            break;
                        case "aac":
                            answerAtemptsNumber = attributes.getValue(i);
                            break;
                        case "ti":
                            tempId = attributes.getValue(i);
                            break;
                        case "v":
                            // Looks up "v" by name, not by index like the other cases; only "1"
                            // allows the operation.
                            isAllowOperation = attributes.getValue("v").equals("1");
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
