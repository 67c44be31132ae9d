/*
 * Parses the response to an SMS code request. Attributes of S and p fill the phone number, code
 * id, timeout, signature settings and time bounds. The text of a d element is collected and
 * Base64-decoded into the sign data. isSignData and mStringBuilder carry state across
 * startElement, characters and endElement, so d's text can arrive over several characters calls
 * and is decoded once, when the next element closes. Exceptions in startElement are caught and
 * dropped.
 */
package com.valritix.mbcphone.xml.parser;

import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import parsing.ValueParser;
import util.ValueConverter;

/**
 * Парсер ответа отправки запроса на СМС-код
 */
public class AuthSMSHandler extends AuthCommonHandler {

    private String mCodeId;
    private int mCodeTimeout;
    private String mTelephone;
    private byte[] mSignData;
    private boolean isSignData;
    private StringBuilder mStringBuilder;
    private int mSignVersion;

    private String mHashAlgorithm;
    private String mPublicKeyAlgorithm;
    private long mTimeStart;
    private long mTimeEnd;
    private String uid;

    public AuthSMSHandler(int iExtAuthStage) {
        super(iExtAuthStage);
        this.iExtAuthStage = iExtAuthStage;
        // Starts as an empty string, so getTelephone returns "" when neither S nor p supplies a
        // number. If the element is present but lacks the attribute, the value becomes null
        // instead.
        mTelephone = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text is kept only between the start of d and the next end tag; text outside that span is
        // ignored here.
        if (isSignData) {
            mStringBuilder.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // This runs on the first end tag after d opens, which is d's own end when d holds only
        // text. Empty text leaves mSignData as it was, null by default. Base64.DEFAULT accepts
        // line breaks in the encoded text. Clearing the flag and the builder stops later text from
        // being appended.
        if (isSignData) {
            String data = mStringBuilder.toString();
            if (!data.equals("")) {
                mSignData = Base64.decode(data.getBytes(), Base64.DEFAULT);
            }
            isSignData = false;
            mStringBuilder = null;
        }
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getCodeTimeout() {
        return mCodeTimeout;
    }

    public String getHashAlgorithm() {
        return mHashAlgorithm;
    }

    public String getPublicKeyAlgorithm() {
        return mPublicKeyAlgorithm;
    }

    public byte[] getSignData() {
        return mSignData;
    }

    public int getSignVersion() {
        return mSignVersion;
    }


    public String getTelephone() {
        return mTelephone;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public long getTimeStart() {
        return mTimeStart;
    }

    public String getUID() {
        return uid;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        try {
            if (localName.equalsIgnoreCase("S")) {
                // Значение из тэга S берётся только на первом этапе расширенной авторизации
                if (iExtAuthStage == 1) {
                    // v takes priority: when S carries both v and c, v is used, and c is read only
                    // when v is absent.
                    int index = attributes.getIndex("v");
                    if (index != -1) {
                        mTelephone = attributes.getValue("v");
                    } else {
                        mTelephone = attributes.getValue("c");
                    }
                }
            } else if (localName.equals("d")) {
                mStringBuilder = new StringBuilder();
                isSignData = true;
            } else if (localName.equals("p")) {
                // A p element overwrites any phone taken from S, because the last assignment wins.
                mTelephone = attributes.getValue("a");
                mCodeId = attributes.getValue("b");
                mCodeTimeout = ValueConverter.parseInt(attributes.getValue("c"), 0);
                // h falls back to 1, so a response without h reads as signature version 1. c, k
                // and l fall back to 0.
                mSignVersion = ValueConverter.parseInt(attributes.getValue("h"), 1);

                mHashAlgorithm = attributes.getValue("i");
                mPublicKeyAlgorithm = attributes.getValue("j");
                mTimeStart = ValueParser.parseLong(attributes.getValue("k"), 0L);
                mTimeEnd = ValueParser.parseLong(attributes.getValue("l"), 0L);
                uid = attributes.getValue("u");
            }
        } catch (Exception e) {
        }
    }
}
