/*
 * Holds one error: a level, a code split into a non-digit prefix and a number, a message, and a
 * set of named text parameters. Codes are parsed by the same pattern in the three-argument
 * constructor and in setErrorNumber. Two static helpers classify an error by comparing its full
 * code without regard to case. Only level, number, message, prefix and full code cross a Parcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Errors implements Parcelable {
    public static final Creator<Errors> CREATOR = new Creator<Errors>() {
        @Override
        public Errors createFromParcel(Parcel src) {
            return new Errors(src);
        }

        @Override
        public Errors[] newArray(int size) {
            return new Errors[size];
        }
    };
    private String sErrorPrefix;
    private int iErrorNumber;
    private int iErrorLevel;
    private String sErrorMessage;
    private Properties oErrorParameters;
    private String sComplexErrorCode;

    public Errors() {
        iErrorLevel = 0;
        sErrorPrefix = "";
        iErrorNumber = 0;
        sComplexErrorCode = "";
        sErrorMessage = null;
        oErrorParameters = new Properties();
    }

    public Errors(int iLevel, final String sComplexCode, String sMessage) {
        iErrorLevel = iLevel;
        // The code must be non-digits followed only by digits: "L511" gives prefix "L" and number
        // 511. A code that fails the match, such as "A1B2", leaves prefix and full code null and
        // number 0. A code with no digits, or with digits beyond int range, makes parseInt throw
        // NumberFormatException.
        Pattern p = Pattern.compile("(\\D*)(\\d*)");

        Matcher m = p.matcher(sComplexCode);
        if (m.matches()) {
            sErrorPrefix = m.group(1);
            iErrorNumber = Integer.parseInt(m.group(2));
            sComplexErrorCode = sComplexCode;
        }
        sErrorMessage = sMessage;
        oErrorParameters = new Properties();
    }

    private Errors(Parcel src) {
        // Must read in the same order as writeToParcel writes. The parameters are not in the
        // parcel, so they start empty.
        iErrorLevel = src.readInt();
        iErrorNumber = src.readInt();
        sErrorMessage = src.readString();
        sErrorPrefix = src.readString();
        sComplexErrorCode = src.readString();
        oErrorParameters = new Properties();
    }

    public void setErrorLevel(final int iLevel) {
        iErrorLevel = iLevel;
    }

    public void setErrorNumber(final String sComplexCode) {
        Pattern p = Pattern.compile("(\\D*)(\\d*)");
        Matcher m = p.matcher(sComplexCode);
        // The parse is the same as in the constructor, but a code that does not match keeps the
        // previous prefix, number and full code.
        if (m.matches()) {
            sErrorPrefix = m.group(1);
            iErrorNumber = Integer.parseInt(m.group(2));
            sComplexErrorCode = sComplexCode;
        }
    }

    public int getErrorNumber() {
        return iErrorNumber;
    }


    public String getComplexErrorCode() {
        return sComplexErrorCode;
    }

    public String getErrorPrefix() {
        return sErrorPrefix;
    }

    public void setErrorMessage(final String sMessage) {
        sErrorMessage = sMessage;
    }

    public String getErrorMessage() {
        return sErrorMessage;
    }


    public void addErrorParameter(final String sName, final String sValue) {
        // Properties rejects a null name or value with NullPointerException, and a repeated name
        // replaces the earlier value.
        oErrorParameters.setProperty(sName, sValue);
    }

    public String getErrorParameter(final String sName) {
        return oErrorParameters.getProperty(sName);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iErrorLevel);
        dest.writeInt(iErrorNumber);
        dest.writeString(sErrorMessage);
        dest.writeString(sErrorPrefix);
        dest.writeString(sComplexErrorCode);
    }


    public static boolean isNoConnectionError(Errors error) {
        // A null code, as left by a code that did not match, compares false; case is ignored, so
        // "l511" also counts.
        return "L511".equalsIgnoreCase(error.getComplexErrorCode());
    }

    public static boolean isParseError(Errors error) {
        return "L002".equalsIgnoreCase(error.getComplexErrorCode());
    }
}
