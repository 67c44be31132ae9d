/*
 * Collects the result of a batch action from the response. A "C" element gives the total, success
 * and failure counts, and each "K" element adds one CryptoKeyInfo describing a key and how it is
 * confirmed. Results build up across callbacks and are read through the getters after parsing;
 * element names match ignoring case.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.ConfirmationType;
import com.valritix.mbcphone.structures.CryptoKeyInfo;

import converters.ValueConverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiActionsHandler extends ErrorResponseHandler {

    /**
     * Counts stay 0 until a "C" element supplies them, and an attribute the converter cannot read
     * also yields 0.
     */
    private int allCount;
    private int successCount;
    private int failCount;
    /**
     * Keys are added in document order, and the getter returns this same list.
     */
    private List<CryptoKeyInfo> keysInfo = new ArrayList<CryptoKeyInfo>();

    private void parseCounts(Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            String fieldName = attrs.getLocalName(i).toLowerCase();
            String fieldValueStr = attrs.getValue(i);
            switch (fieldName) {
                case "all":
                    allCount = ValueConverter.toInt(fieldValueStr, 0);
                    break;
                case "success":
                    successCount = ValueConverter.toInt(fieldValueStr, 0);
                    break;
                case "fail":
                    failCount = ValueConverter.toInt(fieldValueStr, 0);
                    break;
            }
        }
    }

    public int getAllCount() {
        return allCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public List<CryptoKeyInfo> getKeysInfo() {
        return keysInfo;
    }

    public int getSuccessCount() {
        return successCount;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("C")) {
             parseCounts(attributes);
             return;
        }
        if (localName.equalsIgnoreCase("K")) {

            CryptoKeyInfo keyInfo = new CryptoKeyInfo();
            keyInfo.setUID(attributes.getValue("u"));
            keyInfo.setKeyName(attributes.getValue("p"));
            // Missing or unreadable sign numbers are stored as -1.
            keyInfo.setSignNumber(ValueConverter.toInt(attributes.getValue("n"), -1));
            String value = attributes.getValue("t");
            ConfirmationType confirmationType = ConfirmationType.NONE;
            // A missing or empty t counts as "1", so such keys are confirmed by SMS. A t outside
            // 1, 3 and 4 leaves the type NONE.
            if ((value == null) || (value.equals(""))) {
                value = "1";
            }
            switch (value) {
                case "1":
                    confirmationType = ConfirmationType.SMS;
                    break;
                case "3":
                    confirmationType = ConfirmationType.E_TOKEN;
                    break;
                // Only PayControl keys read k and o, and o falls back to -1 when it cannot be
                // converted.
                case "4":
                    confirmationType = ConfirmationType.PAY_CONTROL;
                    keyInfo.setPCKeyId(attributes.getValue("k"));
                    keyInfo.setPCKeyImportType(ValueConverter.toInt(attributes.getValue("o"), -1));
                    break;
            }
            keyInfo.setType(confirmationType);
            keysInfo.add(keyInfo);
        }
    }
}
