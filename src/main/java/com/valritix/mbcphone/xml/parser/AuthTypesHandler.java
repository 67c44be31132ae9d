/*
 * Reads the list of confirmation types from a response. Each a element's v code is mapped to a
 * ConfirmationType and added to a list, and getAuthType returns the first entry. endDocument turns
 * an empty list into null, so after parsing the list is either non-empty or null.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ConfirmationType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Парсер для ответа списка типов подтверждения
 *
 */
public class AuthTypesHandler extends ErrorResponseHandler {

    private List<ConfirmationType> authTypes;

    public AuthTypesHandler() {
        authTypes = new ArrayList<>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Together with the checks in getAuthType, this means a response with no known type makes
        // getAuthType return null.
        if(authTypes != null && authTypes.size() == 0) {
            authTypes = null;
        }
    }

    public ConfirmationType getAuthType() {
        if(authTypes != null && !authTypes.isEmpty()) {
            return authTypes.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("a") ) {
            // A missing v becomes "", which matches no case. Codes other than 11, 10, 3 and 1
            // leave authType null and add nothing.
            final String a_type = ValueConverter.parseString(attributes.getValue("v"), "");
            ConfirmationType authType = null;

            switch (a_type){
                case "11":
                    authType = ConfirmationType.PAY_CONTROL;
                    break;
                case "10":
                    authType = ConfirmationType.CHOOSE_PROFILE;
                    break;
                case "3":
                    authType = ConfirmationType.E_TOKEN;
                    break;
                case "1":
                    authType = ConfirmationType.SMS;
                    break;
            }

            if(authType != null) {
                authTypes.add(authType);
            }
        }
    }
}
