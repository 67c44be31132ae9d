/*
 * Collects the client's signature profiles from an XML response, one CryptoKeyInfo per S or K
 * element, into a list created in the constructor and returned by getProfiles. The t attribute
 * picks the confirmation type, and when t is "4" the handler also reads a key id and a key import
 * type.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import util.ValueConverter;

/**
 * Парсер для ответа списка профилей (ЭП) клиента
 */
public class AuthProfilesHandler extends AuthCommonHandler {

    private List<CryptoKeyInfo> profiles;

    public AuthProfilesHandler(int iExtAuthStage) {
        super(iExtAuthStage);
        profiles = new ArrayList<>();
    }

    public List<CryptoKeyInfo> getProfiles() {
        return profiles;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // S and K are matched case-insensitively and both produce the same kind of entry.
        if (localName.equalsIgnoreCase("S") || localName.equalsIgnoreCase("K")) {
            CryptoKeyInfo oProfile = new CryptoKeyInfo();
            oProfile.setUID(attributes.getValue("u"));
            oProfile.setKeyName(attributes.getValue("p"));

            final String sType = attributes.getValue("t");
            ConfirmationType confirmationType = ConfirmationType.NONE;

            // A missing or empty t makes the profile SMS. A t other than "1", "3" or "4" leaves it
            // NONE; for example, t="2" gives NONE.
            if (sType == null || sType.equals("")) {
                oProfile.setType(ConfirmationType.SMS);
            } else {
                switch (sType) {
                    case "1":
                        confirmationType = ConfirmationType.SMS;
                        break;
                    case "3":
                        confirmationType = ConfirmationType.E_TOKEN;
                        break;
                    case "4":
                        confirmationType = ConfirmationType.PAY_CONTROL;
                        oProfile.setPCKeyId(attributes.getValue("k"));
                        // o is parsed with -1 as the fallback, so a missing import type reads as
                        // -1.
                        oProfile.setPCKeyImportType(ValueConverter.parseInt(
                                attributes.getValue("o"), -1));
                        break;
                }
                oProfile.setType(confirmationType);
            }
            profiles.add(oProfile);
        }
    }
}
