/*
 * Static helpers and an abstract crypto back end for a client library: byte framing, URL and query
 * building, lenient parsing of numbers, dates and JSON, and derivation of short numeric
 * confirmation codes. Subclasses supply the cipher, MAC and signing primitives, and the concrete
 * methods here wrap them with argument checks and error codes. One main path starts in
 * parseOperationJson, which turns a server response into transactions whose confirm_code_length
 * lands in retryCount. signTransaction then runs computeHmac over the request chunks and hands the
 * MAC to computeTruncatedCode, which folds it into the code. Results travel in ApiTask objects,
 * with the output in target and any CryptoError in data.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rennetia.error.CryptoError;
import app.rennetia.error.RenneTiaError;
import app.rennetia.error.PinCallback;
import app.rennetia.error.RenderType;
import app.rennetia.error.SignCallback;

public abstract class PaymentCryptoCore {

	public static boolean traceEnabled;
	
	/**
	 * When set, processKeyedPair and computeHmac pass the raw key bytes through HexUtils.toHex
	 * before using them.
	 */
	public static boolean dumpKeyMaterial;
	
	/**
	 * When set, computeHmac also hex-converts each payload chunk, but only chunks of 1024 bytes or
	 * fewer.
	 */
	public static boolean dumpPayloadChunks;

	/**
	 * Default of 15000 ms, that is 15 seconds.
	 */
	public static int timeoutMillis = 15000;
	
	public static TOTPClock totpClock;
	
	public static KeyStoreCipher defaultInstance;
	
	public static final ResponseParser primaryCipherSpec = new ResponseParser(13);
	
	public static final ResponseParser secondaryCipherSpec = new ResponseParser(2);
	
	/**
	 * Creates the shared KeyStoreCipher on the first call and returns that same object on every
	 * later call; nothing here resets it.
	 */
	public static HardwareCipher getDefaultInstance() {
		if(defaultInstance == null) {
			defaultInstance = new KeyStoreCipher();
		}
		return defaultInstance;
	}
	
	/**
	 * Frames the token as tag 0x14 followed by a four-byte length; a null token yields null.
	 */
	public static byte[] encodeTokenMessage(byte[] accessToken) {
		byte[] result = prefixTagAndLength((byte)0x14, accessToken);
		dumpBytes("T", result);
		return result;
	}
	
	/**
	 * Same framing as encodeTokenMessage with tag 0x12.
	 */
	public static byte[] frameUserIdBytes(byte[] userIdBytes) {
		byte[] result = prefixTagAndLength((byte)0x12, userIdBytes);
		dumpBytes("UserId", result);
		return result;
	}
	
	public static String buildUrlWithPath(String url, ApiTask state) {
		if(!url.startsWith("http")) {
			url = "https://" + url;
		}
		
		if(!url.endsWith("/")) {
			url = url + "/";
		}
		
		if(!isValidUrl(url)) return null;
		
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append(state.getRequestPath());
		return sb.toString();
	}
	
	public static String buildEndpointUrl(String domain, String question) {
		
		if(!domain.startsWith("http")) {
			domain = "https://" + domain;
		}
		
		if(!domain.endsWith("/")) {
			domain = domain + "/";
		}
		
		if(isValidUrl(domain) == false) return null;

		return domain + question;
		
	}
	
	/**
	 * The mask 0x10000 is 1 << 16, so this tests the seventeenth bit counting from one.
	 */
	public static boolean isBitSeventeenSet(int flags) {
		return (flags & 0x10000) != 0;
	}
	
	/**
	 * The mask 0x0002 is 1 << 1, the second bit counting from one.
	 */
	public static boolean isBitTwoSet(int flags) {
		return (flags & 0x0002) != 0;
	}
	
	/**
	 * Joins the bundle's string values as name=value pairs separated by "&". In encoded mode each
	 * value is URL-encoded as UTF-8 and a leading "?" is added, so {a: "x y"} gives "?a=x+y". Raw
	 * mode gives "a=x y" with no "?". An empty bundle gives "" in both modes, and any exception,
	 * such as a null value reaching URLEncoder, also yields "".
	 */
	public static String buildQueryString(Bundle params, boolean rawParams) {

		try {
		
			String argString = "";
			// The array is sized from the bundle, and null keys are skipped when it is filled.
			String[] argNames = new String[params.size()];
			int j = 0;
			for(String k : params.keySet()) {
				if(k != null) {
					argNames[j++] = k;
				}
			}
			
			for(int i=0; i<argNames.length; i++) {
				if(rawParams == false) {
					argString = argString + argNames[i] + "=" + URLEncoder.encode(params.getString(argNames[i]), "UTF-8") + "&";
				} else {
					argString = argString + argNames[i] + "=" + params.getString(argNames[i]) + "&";
				}
			}

			// Drops the single trailing "&" left by the loop.
			if(!argString.equalsIgnoreCase("")) {
				argString = argString.substring(0, argString.length() - 1);
			}

			if(!argString.isEmpty() && rawParams == false) {
				argString = "?" + argString;
			}
			return argString;
		} catch(Exception err) {
			return "";
		}
		
	}
	
	/**
	 * A string must pass both java.net.URL parsing and conversion to a URI; URL alone accepts some
	 * strings that URI syntax rejects.
	 */
	public static boolean isValidUrl(String url) {
		URL u = null;
		
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			return false;
		}
		
		try {
			u.toURI();
		} catch (URISyntaxException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Builds tag, big-endian 32-bit length, then payload, so the output is always payload.length +
	 * 5 bytes. For example tag 0x14 with a 3-byte payload gives 14 00 00 00 03 followed by the
	 * three bytes.
	 */
	public static byte[] prefixTagAndLength(byte tag, byte[] payload) {

		if(payload == null) return null;

		byte lenBytes[] = new byte[4];
		byte result[] = new byte[payload.length + 5];
		result[0] = tag;

		lenBytes = ByteBuffer.allocate(4).putInt(payload.length).array();
		result[1] = lenBytes[0];
		result[2] = lenBytes[1];
		result[3] = lenBytes[2];
		result[4] = lenBytes[3];

		for(int i=0; i<payload.length; i++) {
			result[i+5] = payload[i];
		}

		return result;
	}
	
	/**
	 * Strips trailing bytes equal to 11, then keeps the length even. For example [a, b, c, 11, 11]
	 * trims to 3 bytes, the odd count is raised to 4, and the result is [a, b, c, 11]. An empty
	 * array or one made only of 11s gives an empty array.
	 */
	public static byte[] trimTrailingPadding(byte[] value) {
		
		int trimOffset = value.length;
		while(trimOffset > 0 && value[trimOffset-1] == 11) {
			trimOffset --;
		}

		// Round up to a two-byte boundary of the unpadded data
		if(trimOffset % 2 == 1) {
			trimOffset ++;
		}

		byte[] trimResult = new byte[trimOffset];
		System.arraycopy(value, 0, trimResult, 0, trimOffset);
		
		return trimResult;
	}

	/**
	 * Reports true when the active network is connected or connecting, false when there is none.
	 * If the connectivity lookup throws, it also reports true, so a failed check does not block
	 * callers.
	 */
	public static boolean isNetworkAvailable(Context cntx) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		} catch(Exception e) {
			return true;
		}
	}
	
	/**
	 * Deletes every non-digit and parses what remains. The sign is restored afterwards: "-12a3"
	 * becomes 123 and then -123. Input with no digits, null input, or a digit run too long for an
	 * int all leave the default -1.
	 */
	public static int parseDigitsToInt(String input) {
		int intValue = -1;
		try {
			intValue = Integer.parseInt(input.replaceAll("[\\D]", ""));
		} catch(Exception err) {
			
		}
		
		// Restore the sign that was stripped together with the non-digit characters
		if(input != null && input.length() > 0 && input.charAt(0) == '-' && intValue > 0) {
			intValue = intValue * -1;
		}
		return intValue;
	}
	
	/**
	 * Tries three formats in turn. First dd.MM.yyyy, then yyyy-MM-dd on the first 10 characters
	 * only, so a trailing time part is ignored. Last, the digits are read as an epoch value: input
	 * of 10 characters or fewer counts as seconds and is multiplied by 1000, and longer input
	 * counts as milliseconds.
	 */
	public static Date parseFlexibleDate(String date) {
		
		// First, try to parse DD.MM.YYYY
		Date pd = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			pd = sdf.parse(date);
		} catch(Exception err) {
			
		}
		
		// Second, try to parse YYYY-MM-DD
		if(pd == null) {
			// A string shorter than 10 characters is used whole, because of the min.
			String truncDate = date.substring(0, Math.min(date.length(), 10));
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				pd = sdf.parse(truncDate);
			} catch(Exception err) {
				
			}
		}
		
		// Third, try to parse just seconds or milliseconds
		if(pd == null) {
			long msDate = -1;
			try {
				msDate = Long.parseLong(date.replaceAll("[\\D]", ""));
			} catch(Exception err) {
				
			}
			
			pd = new Date();
			// If no digits could be parsed, msDate is still -1, so the result is -1000 ms or -1 ms
			// from the epoch rather than null.
			pd.setTime(date.length() <= 10 ? msDate * 1000 : msDate);
		}
		
		return pd;
	}
	
	/**
	 * Treats null and empty alike. When one side is empty, the other array itself is returned
	 * rather than a copy, so callers may get back the very array they passed in.
	 */
	public static byte[] concatBytes(byte[] target, byte[] source) throws InvalidKeyException, NoSuchAlgorithmException {
		if((target == null || target.length == 0) && (source == null || source.length == 0)) {
			return new byte[0];
		} else if(target == null || target.length == 0) {
			return source;
		} else if(source == null || source.length == 0) {
			return target;
		} else {
			byte[] result = new byte[target.length + source.length];
			System.arraycopy(target, 0, result, 0, target.length);
			System.arraycopy(source, 0, result, target.length, source.length);
			return result;
		}
	}
	
	/**
	 * Implemented by subclasses; getPublicKeyEncoded forwards here unchanged.
	 */
	public abstract ApiTask loadPublicKey(String actionId);

	/**
	 * The public key of the container, encoded; see {@link #loadPublicKey(String)}.
	 */
	public ApiTask getPublicKeyEncoded(String container) {
		return loadPublicKey(container);
	}

	public abstract ApiTask decryptAuthenticated(SecretKey aesKey, byte[] iv, byte[] message, byte[] additionalData);
	
	public abstract ApiTask encryptAuthenticated(SecretKey aesKey, byte[] iv, byte[] message, byte[] additionalData);

	public abstract boolean validateTransactions(List<License> transactions);

	public abstract ApiTask signWithKey(byte[] signedData, byte[] accessKey);

	/**
	 * computeHmac calls this; a NoSuchProviderException it throws becomes CryptoError 41 and a
	 * NoSuchAlgorithmException becomes 42.
	 */
	public abstract Mac createMacInstance(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException;

	public abstract CryptoError checkInputError(String input);
	
	public abstract ApiTask decryptWithKey(SecretKey aesKey, byte[] iv, byte[] message);

	public abstract boolean isCancelled();
	
	public abstract PaymentTaskHandler parseSignedResponse(byte[] signedResponse);
	
	public abstract ApiTask wrapSessionKey(byte[] encryptedKey);

	public abstract ApiTask sendAuthenticatedRequest(String requestPayload, byte[] signedData, byte[] accessKey, CryptoBase payload, boolean isBinary);
	
	/**
	 * Rejects a null or empty data or key with ApiTask(4) carrying CryptoError(4), so the
	 * subclass's signWithKey only ever sees non-empty arrays from this path.
	 */
	public ApiTask processKeyedPair(byte[] signedData, byte[] accessKey) {
		
		if(signedData == null || signedData.length == 0 || accessKey == null || accessKey.length == 0) {
			ApiTask state = new ApiTask(4);
			state.data = new CryptoError(4);
			return state;
		}
		
		if(dumpKeyMaterial) {
			HexUtils.toHex(signedData);
			HexUtils.toHex(accessKey);
		}

		return signWithKey(signedData, accessKey);
	}

	/**
	 * Streams every chunk of the payload into one MAC and returns ApiTask(3). On success target
	 * holds the MAC bytes; on failure data holds a CryptoError: 41 for a missing provider, 42 for
	 * a missing algorithm, 48 for anything else, a null payload included. A null key returns null
	 * rather than a task.
	 */
	public ApiTask computeHmac(byte[] accessKey, CryptoBase payload) {
		if(accessKey == null) return null;
		
		if(dumpKeyMaterial) {
			HexUtils.toHex(accessKey);
		}
		ApiTask result = new ApiTask(3);
		try {
			Mac mac = createMacInstance(accessKey);
			// The payload is read to its end here, so the same object cannot be passed in a second
			// time expecting the same input.
			while(payload.hasNextChunk()) {
				byte[] payloadChunk = payload.readNextChunk();
				if(payloadChunk != null && payloadChunk.length > 0) {
					if(dumpPayloadChunks && payloadChunk.length <= 1024) {
						HexUtils.toHex(payloadChunk);
					}
					mac.update(payloadChunk);
				}
			}
			result.target = mac.doFinal();
		} catch (NoSuchProviderException e) {
			result.data = new CryptoError(e, 41);
		} catch (NoSuchAlgorithmException e) {
			result.data = new CryptoError(e, 42);
		} catch (Exception e) {
			result.data = new CryptoError(e, 48);
		}
		
		return result;
	}
	
	/**
	 * Turns MAC bytes into a decimal code of codeLen digits, for codeLen 6 to 10; anything else,
	 * or a null key, gives null. Byte count is codeLen / 3 * 2 in integer math: 6, 7 and 8 give 4
	 * bytes, 9 and 10 give 6. The input is cut into equal runs and each run is XOR-folded into one
	 * output byte. For example a 20-byte MAC and codeLen 6 gives 4 bytes, each the XOR of 5 input
	 * bytes.
	 */
	public static String computeTruncatedCode(int codeLen, byte[] keyStorage) {
		if(keyStorage != null && codeLen >= 6 && codeLen <= 10) {

			int keyLength = (int) new BigDecimal(codeLen / 3 * 2).setScale(0, RoundingMode.DOWN).longValue();
			if(keyLength == 0) keyLength = 1;
			// The division is already integer, so itLength is the floor; trailing input bytes
			// beyond keyLength * itLength are not folded in.
			int itLength = (int) new BigDecimal(keyStorage.length / keyLength).setScale(0, RoundingMode.UP).longValue();
			
			byte[] resultTemp = new byte[keyLength];
			for(int i=0; i<keyLength; i++) {
				resultTemp[i] = keyStorage[i * itLength];
				for(int j=1; j<itLength; j++) {
					resultTemp[i] ^= keyStorage[i * itLength + j];
				}
			}
			
			if(resultTemp[0] == 76) {
				resultTemp[0] = 0;
			}
			
			HexUtils.toHex(resultTemp);
			
			// Now we need to format the result to produce a reasonably long number
			byte[] tempBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
			for(int i=0; i<keyLength; i++) {
				tempBytes[tempBytes.length - keyLength + i] = resultTemp[i];
			}
			
			HexUtils.toHex(tempBytes);
		    
		    Object[] arrayForFormatting = new Object[1];
		    // Shifting left then unsigned right by one clears the sign bit, so the number is never
		    // negative.
		    long pinCode = ByteBuffer.wrap(tempBytes).getLong() << 1 >>> 1;
		    arrayForFormatting[0] = String.valueOf(pinCode);
		    String formatString = "%1$" + codeLen + "s";
		    // Left-pads with zeros to codeLen and then keeps the last codeLen digits. For example
		    // 1234 with codeLen 6 becomes "001234", while a 10-digit value with codeLen 6 keeps
		    // only its low 6 digits.
		    String tempResultString = String.format(formatString, arrayForFormatting).replace(' ', '0');
		    String resultString = tempResultString.substring(tempResultString.length() - codeLen);
		    return resultString;
		    
		} else {
			return null;
		}
	}
	
	/**
	 * The buffer is sized from file.length() and filled by one read call. If an IOException
	 * occurs, the buffer is still returned, and any unread bytes are zero.
	 */
	public static byte[] readFileBytes(File file) {
		
		byte[] sourceData = new byte[(int) file.length()];
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(sourceData);
			fileInputStream.close();
		} catch(IOException err) {
		}
		
		return sourceData;
	}
	
	/**
	 * Truncates and overwrites the file. Any exception while opening or writing returns false, and
	 * a failure on close is ignored.
	 */
	public static boolean writeFileBytes(File file, byte[] sourceData) {
		
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file, false);
			fileOutputStream.write(sourceData);
		} catch(Exception err) {
			return false;
		} finally {
			if(fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException err) {
				}
			}
		}
		
		return true;
	}

	public static void dumpBytes(String prefix, byte[] source) {
		if(source != null) {
			HexUtils.toHex(source);
		}
	}
	
	/**
	 * Mode 0 or 1 needs at least 6 characters. Mode 2 needs at least 8 characters with an upper-
	 * and a lower-case ASCII letter, and mode 3 also needs a digit. Any other mode fails every
	 * password.
	 */
	public static boolean validatePasswordStrength(int passwordStrengthCheckMode, String password){
		
		if(passwordStrengthCheckMode == 0 || passwordStrengthCheckMode == 1){
			return password.length() >= 6;
		}else if(passwordStrengthCheckMode == 2){
			return password.length() >= 8 && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*");
		}else if(passwordStrengthCheckMode == 3){
			return password.length() >= 8 && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*") &&
					password.matches(".*[0-9].*");
		}else {
			return false;
		}
		
	}
	
	/**
	 * Missing, null, or non-integer fields all give 0, so a real 0 cannot be told apart from an
	 * absent field.
	 */
	public static int getOptInt(JSONObject jsonObj, String fieldName){
    	try {
    		if(!jsonObj.has(fieldName)) return 0;
    		if(jsonObj.isNull(fieldName)) return 0;
    		return jsonObj.getInt(fieldName);
    	}catch(Exception err){
    		return 0;
    	}
    }
    
    /**
     * Missing, null, or non-boolean fields all give false.
     */
    public static boolean getOptBoolean(JSONObject jsonObj, String fieldName){
    	try {
    		if(!jsonObj.has(fieldName)) return false;
    		if(jsonObj.isNull(fieldName)) return false;
    		return jsonObj.getBoolean(fieldName);
    	}catch(Exception err){
    		return false;
    	}
    }
    
    /**
     * Besides missing and JSON null fields, the literal string "null" in any letter case is also
     * mapped to null.
     */
    public static String getStringOrNull(JSONObject jsonObj, String fieldName){
    	String result = null;
    	try {
    		if( jsonObj.has(fieldName) && !jsonObj.isNull(fieldName)) {
    			result = jsonObj.getString(fieldName);
    		} else {
    			return null;
    		}
    	}catch(Exception err) {
    		return null;
    	}
    	
    	try {
	    	if(result.equalsIgnoreCase("null")) {
	    		return null;
	    	}
    	} catch(Exception err) {}
    	
    	return result;
    }
	
	/**
	 * Returns null on every failure, since each check throws and the outer catch swallows it.
	 * Failures include an empty response, no transactions array or an empty one, a transaction
	 * without transaction_id, an unknown render type name, or a description object lacking text.
	 */
	public static PCOperation parseOperationJson(String response) {
		
		try {
			
			if(response == null || response.isEmpty()) throw new RuntimeException("The source operation json is null or empty");
			
			// getNestedJsonObject skips absent levels, so a response without "answer" is searched
			// for "operation_data" at its root.
			JSONObject operationDataObj = getNestedJsonObject(response, "answer", "operation_data");
			operationDataObj.toString();
			
			PCOperation result = new PCOperation();
			
			if(operationDataObj.has("extended_check")) {
				operationDataObj.getBoolean("extended_check");
			}
			
			if(operationDataObj.has("description")){
				JSONObject checkApprovalStringJsonObj = operationDataObj.getJSONObject("description");
				
				String approvalStr = checkApprovalStringJsonObj.getString("text");
				result.name = approvalStr;
				
				RenderType.valueOf(checkApprovalStringJsonObj.getString("text_render_type"));
			}
			
			if(!operationDataObj.has("transactions")) throw new RuntimeException("No transactions passed in operation data");
			JSONArray transactionArray = operationDataObj.getJSONArray("transactions");
			
			if(transactionArray.length() == 0) throw new RuntimeException("Operation data contains empty transaction set");
			result.transactions = new ArrayList<Transaction>(transactionArray.length());
			
			for(int i=0; i<transactionArray.length(); i++) {

				JSONObject transactionObj = transactionArray.getJSONObject(i);
				Transaction transaction = new Transaction();
				
				if(!transactionObj.has("transaction_id") || transactionObj.isNull("transaction_id")) {
					throw new RuntimeException("Missing transaction id in transaction at position " + i);
				}
				transaction.transactionId = transactionObj.getString("transaction_id");
				
				RenderType snippetRenderType = RenderType.raw;
				
				if(transactionObj.has("snippet") && !transactionObj.isNull("snippet")) {
					JSONObject snippetObj = transactionObj.getJSONObject("snippet");
					if(snippetObj.has("text") && !snippetObj.isNull("text")) {
						transaction.data = snippetObj.getString("text");
						if(snippetObj.has("text_render_type") && !snippetObj.isNull("text_render_type")) {
							snippetRenderType = RenderType.valueOf(snippetObj.getString("text_render_type"));
						}
					}
				} 
				
				if(transactionObj.has("transaction_data") && !transactionObj.isNull("transaction_data")) {
					JSONObject transactionDataObj = transactionObj.getJSONObject("transaction_data");
					if(transactionDataObj.has("binary_data_url") && !transactionDataObj.isNull("binary_data_url")) {
						transaction.fallbackData = transactionDataObj.getString("binary_data_url");
					}
					
					if(transactionDataObj.has("text") && !transactionDataObj.isNull("text")) {
						transaction.description = transactionDataObj.getString("text");
					}
					if(transactionDataObj.has("confirm_code_length") && !transactionDataObj.isNull("confirm_code_length")) {
						// The digits of the confirm code length are stored in retryCount, which
						// signTransaction later uses as the code length. A value with no digits
						// becomes -1 here, and signTransaction then falls back to 6.
						transaction.retryCount = parseDigitsToInt(transactionDataObj.getString("confirm_code_length"));
					}
					
					RenderType dataRenderType = RenderType.raw;
					if(transactionDataObj.has("text_render_type") && !transactionDataObj.isNull("text_render_type")) {
						dataRenderType = RenderType.valueOf(transactionDataObj.getString("text_render_type"));
					}
					
					// There must be at least something
					if(transaction.description != null || transaction.fallbackData != null) {
						transaction.dataType = resolveDataType(transaction.fallbackData, transaction.description);
						ConnectionMode executionMode = ConnectionMode.Offline;
						result.transactions.add(transaction);
					}
				}
				
			}
			
			if(result.transactions.size() == 0) {
				throw new RuntimeException("Operation does not contain any valid transaction");
			}

			if(operationDataObj.has("app_extra") && !operationDataObj.isNull("app_extra")) {
				operationDataObj.getString("app_extra");
			}
			
			return result;
			
		} catch(Exception err) {
			return null;
		}
		
	}
	
	/**
	 * Parses the string and descends through the named fields in order. A field that is missing or
	 * null is skipped, and the search stays at the current level. For ("answer", "result"), a body
	 * lacking "answer" is therefore searched for "result" at its root. A field present but not an
	 * object throws JSONException.
	 */
	public static JSONObject getNestedJsonObject(String sourceString, String... objAddress) throws JSONException {
		JSONObject sourceJsonObj = new JSONObject(sourceString);
		JSONObject result = sourceJsonObj;
		
		for(String fieldName : objAddress) {
			if(result.has(fieldName) && !result.isNull(fieldName)) {
				result = result.getJSONObject(fieldName);
			}
		}
		
		return result;
	}

	/**
	 * Both strings non-empty gives Combined, only the binary one gives Binary, and every other
	 * case gives Text, including both empty.
	 */
	public static DataType resolveDataType(String binaryData, String textData) {
		if((binaryData != null && !binaryData.isEmpty()) 
				&& (textData != null && !textData.isEmpty()))
			return DataType.Combined;
		else if(binaryData != null && !binaryData.isEmpty()) 
			return DataType.Binary;
		else
			return DataType.Text;
	}
	
	/**
	 * Same rules as resolveDataType, with a file counted as present when its length is non-zero.
	 */
	public static DataType resolveFileDataType(File binaryData, String textData) {
		if((binaryData != null && binaryData.length() != 0) 
				&& (textData != null && !textData.isEmpty())) 
			return DataType.Combined;
		else if(binaryData != null && binaryData.length() != 0) 
			return DataType.Binary;
		else
			return DataType.Text;
	}

	/**
	 * Picks a parser from the message shape. Text wrapped in braces is v3Answer if "answer"
	 * appears anywhere in it, else qrValueV3 if "transaction_id" appears, else v1Answer. Other
	 * text, with CRLF turned into LF, is qrValue only when its first line is exactly 3 characters.
	 * Null, empty or unmatched input returns null.
	 */
	public static Transaction parseIncomingMessage(String messageToParse) {
		AnswerType typesToHandle = null;
		
		if(messageToParse != null && !messageToParse.isEmpty()) {
			if(messageToParse.startsWith("{") && messageToParse.endsWith("}")) {
				if(messageToParse.contains("answer")) {
					typesToHandle = AnswerType.v3Answer;
				} else if(messageToParse.contains("transaction_id")) {
					typesToHandle = AnswerType.qrValueV3;
				} else {
					typesToHandle = AnswerType.v1Answer;
				}
			} else {
				String normalizedMessage = messageToParse.replaceAll("\r\n", "\n");
				String[] linesArray = normalizedMessage.split("\n", 7);
				if(linesArray.length > 0 && linesArray[0].length() == 3) {
					typesToHandle = AnswerType.qrValue;
				}
			}
		}
		
		Objects.toString(typesToHandle);
		
		KeyLookup handler = typesToHandle != null ? typesToHandle.createHandler() : null;
		Transaction transaction = handler != null ? handler.findKey(messageToParse) : null;
		return transaction;
		
	}
	
	/**
	 * HTTP 500 and above, or no body, gives an error with code -1 and the generic message of
	 * RenneTiaError(2). Otherwise the message comes from answer.result, or from the root when that
	 * path is absent, preferring error_message over error_description. A parse failure leaves both
	 * strings empty, so the code becomes -1 through parseDigitsToInt.
	 */
	public static RenneTiaError parseErrorResponse(RequestMethod rm, int httpResult, String source) {
		
		RenneTiaError result = null;
		String errStr = "";
		String codeStr = "";
		if(httpResult >= 500 || source == null) {
			result = new RenneTiaError(httpResult, -1, new RenneTiaError(2).getMessage());
		} else {
			try {
	
				JSONObject jsonObj = getNestedJsonObject(source, "answer", "result");
				
				if(jsonObj.has("error_message")) {
					errStr = jsonObj.getString("error_message");
				} else {
					errStr = jsonObj.getString("error_description");
				}
				
				codeStr  = jsonObj.getString("error_code");
				
			} catch(Exception err) {
			}
	
			// Error code 247 with HTTP 400 on the registration methods is turned into the
			// dedicated RenneTiaError 6.
			if((rm == RequestMethod.METHOD_REGISTER_FINGERPRINT || rm == RequestMethod.METHOD_REGISTER || rm == RequestMethod.METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY)
					&& httpResult == 400 && parseDigitsToInt(codeStr) == 247) {
				result = new RenneTiaError(6);
			} else {
				result = new RenneTiaError(httpResult, parseDigitsToInt(codeStr), errStr);
			}
		}

		return result;
	}
	
	/**
	 * Fills a response for one transaction. The transaction must have a description or a file; one
	 * that reports data must have a file. Empty merchantId and sessionId default to the user's
	 * userId and sessionToken. With no access key, the user's own signWithKey(1, ...) produces the
	 * MAC; with a key, computeHmac does. Any CryptoError is returned at once in result.
	 */
	public static AutoSignResponse signTransaction(PcUser user, Transaction transaction, long timestamp, byte[] accessKey) {
		
		AutoSignResponse result = new AutoSignResponse();
		result.session = transaction;
		
		if(transaction.description == null && transaction.file == null) {
			result.result = new CryptoError(19);
			return result;
		}
		
		if(transaction.hasData() && transaction.file == null) {
			result.result = new CryptoError(32);
			return result;
		}
		
		if(transaction.merchantId == null || transaction.merchantId.isEmpty()) {
			transaction.merchantId = user.userId;
		}
		
		if(transaction.sessionId == null || transaction.sessionId.isEmpty()) {
			transaction.sessionId = user.sessionToken;
		}
		
		Semaphore lock = KeyOperations.keyLock;
		PacketBuilder signingData = transaction.createRequest();
		signingData.context = user;
		signingData.amount = timestamp;
		
		ApiTask state;
		if(accessKey == null) {
			state = user.signWithKey(1, signingData);
		} else {
			state = user.getCryptoCore().computeHmac(accessKey, signingData);
		}
		
		CryptoError error = (CryptoError) state.data;
		if(error != null) {
			result.result = error;
			return result;
		}
		
		byte[] hmac = (byte[]) state.target;
		String hmacHex = HexUtils.toHex(hmac);
		int codeLength = transaction.retryCount;
		// A negative retryCount, such as the -1 from an unparseable length, falls back to 6
		// digits. A length outside 6 to 10 makes the code null.
		String code = computeTruncatedCode(codeLength < 0 ? 6 : codeLength, hmac);
		
		SignatureData signature = new SignatureData();
		signature.keyId = null;
		// The hex form of the full MAC is stored in algorithm, and the truncated code in
		// signature.
		signature.algorithm = hmacHex;
		signature.signature = code;
		result.credentials = signature;
		return result;
	}
	
	/**
	 * Every field is required: valid_until, name, version, encrypted_data.value and
	 * encrypted_data.iv. A missing one, or invalid Base64 that makes decode throw, returns null.
	 * The decoded value goes to keyBytes and the decoded iv to ivBytes.
	 */
	public static License parseEncryptedLicense(JSONObject jsonObj) {
		try {
			License result = new License();
			
			if(!jsonObj.has("valid_until") || jsonObj.isNull("valid_until")) {
				jsonObj.toString();
				return null;
			}
			result.validUntil = jsonObj.getLong("valid_until");
			
			if(!jsonObj.has("name") || jsonObj.isNull("name")) {
				jsonObj.toString();
				return null;
			}
			result.name = jsonObj.getString("name");
			
			if(!jsonObj.has("version") || jsonObj.isNull("version")) {
				jsonObj.toString();
				return null;
			}
			result.version = jsonObj.getString("version");
			
			if(!jsonObj.has("encrypted_data") || jsonObj.isNull("encrypted_data")) {
				jsonObj.toString();
				return null;
			}
			JSONObject encryptedDataObj = jsonObj.getJSONObject("encrypted_data");
			
			if(!encryptedDataObj.has("value") || encryptedDataObj.isNull("value")) {
				jsonObj.toString();
				return null;
			}
			String value = encryptedDataObj.getString("value");
			char[] hexDigits = HexUtils.HEX_DIGITS;
			byte[] encryptedData = Base64.decode(value, Base64.NO_WRAP);
			if(encryptedData == null) {
				jsonObj.toString();
				return null;
			}
			result.keyBytes = encryptedData;
			
			byte[] iv = Base64.decode(encryptedDataObj.getString("iv"), Base64.NO_WRAP);
			if(iv == null) {
				jsonObj.toString();
				return null;
			}
			result.ivBytes = iv;
			return result;
		} catch(Exception err) {
			Objects.toString(jsonObj);
			return null;
		}
	}
	
	/**
	 * Same required valid_until, name and version as parseEncryptedLicense, but the payload is the
	 * plain "content" string, which is stored as is.
	 */
	public static License parseLicense(JSONObject jsonObj) {
		try {
			License result = new License();
			
			if(!jsonObj.has("valid_until") || jsonObj.isNull("valid_until")) {
				jsonObj.toString();
				return null;
			}
			result.validUntil = jsonObj.getLong("valid_until");
			
			if(!jsonObj.has("name") || jsonObj.isNull("name")) {
				jsonObj.toString();
				return null;
			}
			result.name = jsonObj.getString("name");
			
			if(!jsonObj.has("version") || jsonObj.isNull("version")) {
				jsonObj.toString();
				return null;
			}
			result.version = jsonObj.getString("version");
			
			if(!jsonObj.has("content") || jsonObj.isNull("content")) {
				jsonObj.toString();
				return null;
			}
			result.content = jsonObj.getString("content");
			return result;
		} catch(Exception err) {
			Objects.toString(jsonObj);
			return null;
		}
	}
	
	/**
	 * A null user reports error 1 and a user without login reports 2 through PCSDK.runCallback.
	 * Otherwise a RequestCallback of kind 3 is queued for that user on the shared interaction
	 * manager.
	 */
	public static void dispatchCallbackRequest(PcUser user, handlers.OperationCallback callback) {
		
		PaymentProcessor coreHandle = PCSDK.getInstance().interactionManager;
		if(user == null) {
			PCSDK.runCallback(new OperationErrorTask(callback, 1));
			return;
		} else if(user.login == null || user.login.isEmpty()) {
			PCSDK.runCallback(new OperationErrorTask(callback, 2));
			return;
		}
		
		coreHandle.enqueueUserTask(user, new RequestCallback(coreHandle, user, callback, 3));
	}

	/**
	 * Same checks as dispatchCallbackRequest, reporting 4 and 5, and then queues a RequestCallback
	 * of kind 1.
	 */
	public static void dispatchGcmRequest(PcUser user, com.google.android.gms.gcm.MultiRoleHolder callback) {
		
		PaymentProcessor coreHandle = PCSDK.getInstance().interactionManager;
		if(user == null) {
			PCSDK.runCallback(new ServiceCallbackRunner(callback, 4));
			return;
		} else if(user.login == null || user.login.isEmpty()) {
			PCSDK.runCallback(new ServiceCallbackRunner(callback, 5));
			return;
		}
		
		coreHandle.enqueueUserTask(user, new RequestCallback(coreHandle, user, callback, 1));
	}
	
	/**
	 * Same checks, reporting 0 and 1, then queues a PaymentTaskHandler of kind 5 that carries the
	 * text to sign.
	 */
	public static void dispatchSignRequest(PcUser user, String text, SignCallback callback) {
		
		PaymentProcessor coreHandle = PCSDK.getInstance().interactionManager;
		if(user == null) {
			PCSDK.runCallback(new StatusNotifyTask(callback, 0));
			return;
		} else if(user.login == null || user.login.isEmpty()) {
			PCSDK.runCallback(new StatusNotifyTask(callback, 1));
			return;
		}
		
		PaymentTaskHandler rc = new PaymentTaskHandler(coreHandle, user, text, callback, 5);
		coreHandle.enqueueUserTask(user, rc);
	}
	
	/**
	 * After the usual domain normalisation, builds domain/question/sessionToken/users/userId. The
	 * task's request path is appended after one more slash only when it is non-empty.
	 */
	public static String buildUserUrl(String domain, String question, ApiTask state, PcUser user) {

		if(!domain.startsWith("http")) {
			domain = "https://" + domain;
		}
		
		if(!domain.endsWith("/")) {
			domain = domain + "/";
		}
		
		if(isValidUrl(domain) == false) return null;
		
		String messageString = state.getRequestPath();
		
		StringBuilder sb = new StringBuilder();
		sb.append(domain).append(question).append("/").append(user.sessionToken).append("/users/").append(user.userId).append(messageString != null && !messageString.isEmpty() ? "/" + messageString : "");
		return sb.toString();
	}
	
	/**
	 * Same checks, reporting 1 and 2, then queues a PaymentTaskHandler of kind 6 that carries the
	 * registration code.
	 */
	public static void dispatchPinRequest(String registrationCode, PinCallback callback, PcUser user) {
		PaymentProcessor coreHandle = PCSDK.getInstance().interactionManager;
		if(user == null) {
			PCSDK.runCallback(new PinLoadErrorTask(callback, 1));
			return;
		} else if(user.login == null || user.login.isEmpty()) {
			PCSDK.runCallback(new PinLoadErrorTask(callback, 2));
			return;
		}
		
		PaymentTaskHandler rc = new PaymentTaskHandler(coreHandle, user, registrationCode, callback, 6);
		coreHandle.enqueueUserTask(user, rc);
	}

	/**
	 * See {@link #isCancelled()}.
	 */
	public boolean isReady() {
		return isCancelled();
	}

	/**
	 * See {@link #parseLicense(JSONObject)}.
	 */
	public static License parseContentPayload(JSONObject jsonObj) {
		return parseLicense(jsonObj);
	}

	/**
	 * See {@link #dumpBytes(String, byte[])}.
	 */
	public static void traceBytes(String prefix, byte[] source) {
		dumpBytes(prefix, source);
	}

	/**
	 * See {@link #processKeyedPair(byte[], byte[])}.
	 */
	public ApiTask deriveSecretKey(byte[] signedData, byte[] accessKey) {
		return processKeyedPair(signedData, accessKey);
	}

	/**
	 * See {@link #wrapSessionKey(byte[])}.
	 */
	public ApiTask hash(byte[] data) {
		return wrapSessionKey(data);
	}

	/**
	 * See {@link #wrapSessionKey(byte[])}.
	 */
	public ApiTask getRenewedKey(byte[] data) {
		return wrapSessionKey(data);
	}
}
