/*
 * Builds a map of PCKeyRecord objects keyed by the pcid attribute of each r element. Rows with an
 * empty pcid are skipped, and the map stays null until the first row is accepted.
 */
package com.valritix.mbcphone.xml.parser;

import android.text.TextUtils;

import com.valritix.mbcphone.paycontrol.keys.PCKeyRecord;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PCKeysHandler extends ErrorResponseHandler {

    private Map<String, PCKeyRecord> keys;

    public Map<String, PCKeyRecord> getKeys() {
        return keys;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("r")) {
            final String userId = attributes.getValue("pcid");
            if (!TextUtils.isEmpty(userId)) {
                final PCKeyRecord keyRecord = new PCKeyRecord();
                keyRecord.recordId = attributes.getValue("id");
                keyRecord.userId = userId;
                keyRecord.keyName = attributes.getValue("n");
                // CommonCalls.parseIntOr is given -1 for obtaining, and Integer.MIN_VALUE below
                // for sRegenReq.
                keyRecord.retryCount = androidx.mediarouter.media.CommonCalls.parseIntOr(-1, attributes.getValue("obtaining"));
                keyRecord.keyAlias = attributes.getValue("idRegenReq");
                keyRecord.keyVersion = androidx.mediarouter.media.CommonCalls.parseIntOr(Integer.MIN_VALUE, attributes.getValue("sRegenReq"));
                keyRecord.storagePath = attributes.getValue("nameCryptoProfile");
                keyRecord.keyLabel = attributes.getValue("keyId");

                // Created lazily, so getKeys returns null for a response with no usable rows.
                if (keys == null) {
                    keys = new HashMap<>();
                }
                // A repeated pcid replaces the earlier record, so the last row for a user wins.
                keys.put(userId, keyRecord);
            }
        }
    }
}
