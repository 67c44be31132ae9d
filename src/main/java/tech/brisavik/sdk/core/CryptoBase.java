package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;
import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import org.json.JSONException;
import org.json.JSONObject;
import app.rennetia.error.RenneTiaError;

/**
 * Source of the data that a signature, HMAC or hash is computed over, read chunk by chunk until
 * hasNextChunk turns false. The SDK's helpers are also called by this name: the static members below
 * hand each call to the PaymentCryptoCore member that does the work.
 */
public abstract class CryptoBase {

	/**
	 * See {@link PaymentCryptoCore#secondaryCipherSpec}.
	 */
	public static final ResponseParser secondaryCipherSpec = PaymentCryptoCore.secondaryCipherSpec;

	public abstract boolean hasNextChunk();

	/**
	 * Null or empty chunks are skipped by the readers.
	 */
	public abstract byte[] readNextChunk();

	/**
	 * See {@link PaymentCryptoCore#buildEndpointUrl(String, String)}.
	 */
	public static String appendPath(String domain, String question) {
		return PaymentCryptoCore.buildEndpointUrl(domain, question);
	}

	/**
	 * See {@link PaymentCryptoCore#buildQueryString(Bundle, boolean)}.
	 */
	public static String buildQueryString(Bundle params, boolean rawParams) {
		return PaymentCryptoCore.buildQueryString(params, rawParams);
	}

	/**
	 * See {@link PaymentCryptoCore#buildUserUrl(String, String, ApiTask, PcUser)}.
	 */
	public static String buildRemoteUrl(String domain, String question, ApiTask state, PcUser user) {
		return PaymentCryptoCore.buildUserUrl(domain, question, state, user);
	}

	/**
	 * See {@link PaymentCryptoCore#buildUrlWithPath(String, ApiTask)}.
	 */
	public static String buildTaskUrl(String url, ApiTask state) {
		return PaymentCryptoCore.buildUrlWithPath(url, state);
	}

	/**
	 * See {@link PaymentCryptoCore#computeTruncatedCode(int, byte[])}.
	 */
	public static String computeTruncatedCode(int codeLen, byte[] keyStorage) {
		return PaymentCryptoCore.computeTruncatedCode(codeLen, keyStorage);
	}

	/**
	 * See {@link PaymentCryptoCore#concatBytes(byte[], byte[])}.
	 */
	public static byte[] concatBytes(byte[] target, byte[] source) throws InvalidKeyException, NoSuchAlgorithmException {
		return PaymentCryptoCore.concatBytes(target, source);
	}

	/**
	 * See {@link PaymentCryptoCore#dumpBytes(String, byte[])}.
	 */
	public static void dumpBytes(String prefix, byte[] source) {
		PaymentCryptoCore.dumpBytes(prefix, source);
	}

	/**
	 * See {@link PaymentCryptoCore#prefixTagAndLength(byte, byte[])}.
	 */
	public static byte[] encodeTagged(byte tag, byte[] payload) {
		return PaymentCryptoCore.prefixTagAndLength(tag, payload);
	}

	/**
	 * See {@link PaymentCryptoCore#encodeTokenMessage(byte[])}.
	 */
	public static byte[] encodeTime(byte[] accessToken) {
		return PaymentCryptoCore.encodeTokenMessage(accessToken);
	}

	/**
	 * See {@link PaymentCryptoCore#encodeTokenMessage(byte[])}.
	 */
	public static byte[] encodeTokenMessage(byte[] accessToken) {
		return PaymentCryptoCore.encodeTokenMessage(accessToken);
	}

	/**
	 * See {@link PaymentCryptoCore#getNestedJsonObject(String, String...)}.
	 */
	public static JSONObject extractJson(String sourceString, String... objAddress) throws JSONException {
		return PaymentCryptoCore.getNestedJsonObject(sourceString, objAddress);
	}

	/**
	 * See {@link PaymentCryptoCore#frameUserIdBytes(byte[])}.
	 */
	public static byte[] frameUserIdBytes(byte[] userIdBytes) {
		return PaymentCryptoCore.frameUserIdBytes(userIdBytes);
	}

	/**
	 * See {@link PaymentCryptoCore#getNestedJsonObject(String, String...)}.
	 */
	public static JSONObject getNestedJsonObject(String sourceString, String... objAddress) throws JSONException {
		return PaymentCryptoCore.getNestedJsonObject(sourceString, objAddress);
	}

	/**
	 * See {@link PaymentCryptoCore#getStringOrNull(JSONObject, String)}.
	 */
	public static String getStringOrNull(JSONObject jsonObj, String fieldName) {
		return PaymentCryptoCore.getStringOrNull(jsonObj, fieldName);
	}

	/**
	 * See {@link PaymentCryptoCore#isBitTwoSet(int)}.
	 */
	public static boolean hasEventFlag(int flags) {
		return PaymentCryptoCore.isBitTwoSet(flags);
	}

	/**
	 * See {@link PaymentCryptoCore#isBitSeventeenSet(int)}.
	 */
	public static boolean isBitSeventeenSet(int flags) {
		return PaymentCryptoCore.isBitSeventeenSet(flags);
	}

	/**
	 * See {@link PaymentCryptoCore#isNetworkAvailable(Context)}.
	 */
	public static boolean isNetworkAvailable(Context cntx) {
		return PaymentCryptoCore.isNetworkAvailable(cntx);
	}

	/**
	 * See {@link PaymentCryptoCore#getStringOrNull(JSONObject, String)}.
	 */
	public static String optString(JSONObject jsonObj, String fieldName) {
		return PaymentCryptoCore.getStringOrNull(jsonObj, fieldName);
	}

	/**
	 * See {@link PaymentCryptoCore#getOptInt(JSONObject, String)}.
	 */
	public static int optValue(JSONObject jsonObj, String fieldName) {
		return PaymentCryptoCore.getOptInt(jsonObj, fieldName);
	}

	/**
	 * See {@link PaymentCryptoCore#parseDigitsToInt(String)}.
	 */
	public static int parseDigitsToInt(String input) {
		return PaymentCryptoCore.parseDigitsToInt(input);
	}

	/**
	 * See {@link PaymentCryptoCore#parseErrorResponse(RequestMethod, int, String)}.
	 */
	public static RenneTiaError parseError(RequestMethod rm, int httpResult, String source) {
		return PaymentCryptoCore.parseErrorResponse(rm, httpResult, source);
	}

	/**
	 * See {@link PaymentCryptoCore#parseLicense(JSONObject)}.
	 */
	public static License parseLicense(JSONObject jsonObj) {
		return PaymentCryptoCore.parseLicense(jsonObj);
	}

	/**
	 * See {@link PaymentCryptoCore#prefixTagAndLength(byte, byte[])}.
	 */
	public static byte[] prefixTagAndLength(byte tag, byte[] payload) {
		return PaymentCryptoCore.prefixTagAndLength(tag, payload);
	}

	/**
	 * See {@link PaymentCryptoCore#signTransaction(PcUser, Transaction, long, byte[])}.
	 */
	public static AutoSignResponse prepareSignedResponse(PcUser user, Transaction transaction, long timestamp, byte[] accessKey) {
		return PaymentCryptoCore.signTransaction(user, transaction, timestamp, accessKey);
	}

	/**
	 * See {@link PaymentCryptoCore#resolveFileDataType(File, String)}.
	 */
	public static DataType resolveFileDataType(File binaryData, String textData) {
		return PaymentCryptoCore.resolveFileDataType(binaryData, textData);
	}

	/**
	 * See {@link PaymentCryptoCore#parseDigitsToInt(String)}.
	 */
	public static int toInt(String input) {
		return PaymentCryptoCore.parseDigitsToInt(input);
	}

	/**
	 * See {@link PaymentCryptoCore#dumpBytes(String, byte[])}.
	 */
	public static void trace(String prefix, byte[] source) {
		PaymentCryptoCore.dumpBytes(prefix, source);
	}

	/**
	 * See {@link PaymentCryptoCore#trimTrailingPadding(byte[])}.
	 */
	public static byte[] trimTrailingPadding(byte[] value) {
		return PaymentCryptoCore.trimTrailingPadding(value);
	}

	/**
	 * See {@link PaymentCryptoCore#validatePasswordStrength(int, String)}.
	 */
	public static boolean validatePasswordStrength(int passwordStrengthCheckMode, String password) {
		return PaymentCryptoCore.validatePasswordStrength(passwordStrengthCheckMode, password);
	}
}
