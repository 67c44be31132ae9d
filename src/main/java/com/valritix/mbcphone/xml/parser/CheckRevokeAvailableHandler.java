package com.valritix.mbcphone.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reports whether the server allows a document to be revoked.
 */
public class CheckRevokeAvailableHandler extends ErrorResponseHandler {

    private String dataForRevoke;
    private String revokeDocumentId;
    private boolean isRevokeAvailable = false;

    /**
     * Возвращает данные запроса на отзыв документа, или null
     * @return Данные запроса, либо null в случае когда хендлер не получил данных от сервера, по
     * которым можно создать запрос
     */
    public String getDataForRevoke() {
        return dataForRevoke;
    }

    /**
     * Возвращает Id документа, доступного для отзыва
     * @return Id документа в виде строки в случае если от сервера получены данные, по которым можно составить
     * запрос на отзыв документа, или null - в противном случае
     */
    public String getRevokeDocumentId() {
        return revokeDocumentId;
    }

    /**
     * Возвращает результат разбора ответа от сервера.
     * @return bool true если ответ содержит данные запроса отзыва документа, false - в противном случае
     */
    public boolean isRevokeAvailable() {
        return isRevokeAvailable;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Only "F" elements that carry a "v" attribute are checked.
        if(localName.equalsIgnoreCase("F") && attributes.getIndex("v") != -1) {
            // A missing or unparsable flag becomes -1, so it never counts as available.
            int revokeAvailableFlag = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, attributes.getValue("v"));

            // Only a flag of 1 sets the fields. Later elements cannot turn isRevokeAvailable back
            // to false.
            if(revokeAvailableFlag == 1){
                this.isRevokeAvailable = true;
                this.dataForRevoke = attributes.getValue("m");
                this.revokeDocumentId = attributes.getValue("id");
            }
        }
    }

}
