package tech.brisavik.sdk.core;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkUtils {

    /**
     * The private constructor keeps this holder class from being instantiated.
     */
    private SdkUtils() {}

    /*
     * The JSON and flag helpers under the name the key-record parser imports them by; each hands
     * the call to the PaymentCryptoCore member named in its comment.
     */

    /** See {@link PaymentCryptoCore#getNestedJsonObject(String, String...)}. */
    public static JSONObject getNestedJsonObject(String sourceString, String... objAddress) throws JSONException {
        return PaymentCryptoCore.getNestedJsonObject(sourceString, objAddress);
    }

    /** See {@link PaymentCryptoCore#getOptBoolean(JSONObject, String)}. */
    public static boolean getOptBoolean(JSONObject jsonObj, String fieldName) {
        return PaymentCryptoCore.getOptBoolean(jsonObj, fieldName);
    }

    /** See {@link PaymentCryptoCore#getOptInt(JSONObject, String)}. */
    public static int getOptInt(JSONObject jsonObj, String fieldName) {
        return PaymentCryptoCore.getOptInt(jsonObj, fieldName);
    }

    /** See {@link PaymentCryptoCore#getStringOrNull(JSONObject, String)}. */
    public static String getStringOrNull(JSONObject jsonObj, String fieldName) {
        return PaymentCryptoCore.getStringOrNull(jsonObj, fieldName);
    }

    /** See {@link PaymentCryptoCore#isBitSeventeenSet(int)}. */
    public static boolean isBitSeventeenSet(int flags) {
        return PaymentCryptoCore.isBitSeventeenSet(flags);
    }

    /** See {@link PaymentCryptoCore#parseDigitsToInt(String)}. */
    public static int parseDigitsToInt(String input) {
        return PaymentCryptoCore.parseDigitsToInt(input);
    }

    /** See {@link PaymentCryptoCore#parseFlexibleDate(String)}. */
    public static Date parseFlexibleDate(String date) {
        return PaymentCryptoCore.parseFlexibleDate(date);
    }

    /** See {@link PaymentCryptoCore#resolveFileDataType(File, String)}. */
    public static DataType resolveBinaryDataType(File binaryData, String textData) {
        return PaymentCryptoCore.resolveFileDataType(binaryData, textData);
    }

    /** See {@link PaymentCryptoCore#resolveDataType(String, String)}. */
    public static DataType resolveDataType(String binaryData, String textData) {
        return PaymentCryptoCore.resolveDataType(binaryData, textData);
    }
}
