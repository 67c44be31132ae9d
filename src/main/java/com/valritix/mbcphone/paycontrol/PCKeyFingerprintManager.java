/*
 * Unlocks PayControl key passwords with a fingerprint. After a successful scan, the
 * fingerprint-bound cipher encrypts a stored prefix plus the key id, and the Base64 of the result
 * becomes that key's password. One instance serves either a single key, reported to
 * KeyAuthListener, or a list of keys prompted one after another, reported to KeyListAuthListener.
 * The listener and key fields set by startCatchFingerprint are cleared once the final result is
 * delivered. Each prompt first prepares the named key and a cipher that reuses an IV persisted in
 * PCSharedPreferences. If the device or the key cannot be used, a dialog is shown, and closing it
 * ends the flow as failed.
 */
package com.valritix.mbcphone.paycontrol;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.resources.StringIds;
import biometric.BiometricAuthSettings;
import fingerprint.FingerprintCallback;
import storage.CookieStorage;
import support.BiometricSupport;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class PCKeyFingerprintManager implements FingerprintCallback
{
	/**
	 * One alias for every key id, so a single cipher key and a single stored IV serve all
	 * passwords.
	 */
	private static final String KEY_NAME = "paycontrol_key";

	private final PCSharedPreferences pcSharedPreferences;
	private final FingerprintAuthenticator fingerprintAuthenticator;
	private final AppCompatActivity activity;

	/**
	 * Recreated on every prompt by initFingerprint. The recognition callbacks use whichever cipher
	 * the last prompt was given.
	 */
	private Cipher cipher;
	/**
	 * Loaded from preferences, or taken from the first cipher that succeeds and then saved, so
	 * each later cipher is created with that same IV.
	 */
	private byte[] encryptionIV;
	/**
	 * The default of 1 means a single initialisation try. The overloads that take a count change
	 * it for every later call on this instance. For example, a count of 3 allows up to three
	 * initFingerprint calls per prompt.
	 */
	private int initAttemptsCount = 1;

	private String pcKeyId;
	private List<String> pcKeyIds;
	/**
	 * Replaced at the start of each list run and not emptied by clear, so the listener keeps the
	 * map it was given.
	 */
	private Map<String, String> passwordsMap = new HashMap<>();
	private KeyAuthListener keyAuthListener;
	private KeyListAuthListener keysListAuthListener;

	private String initFailedText;

	//-------------------------------------------------------------------------------
	public PCKeyFingerprintManager(AppCompatActivity activity, String pcKeyId)
	{
		this.activity = activity;
		pcSharedPreferences = new PCSharedPreferences(activity);
		initFailedText = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorText);
		// The prompt is built once, with the constructor's pcKeyId as its subtitle. Later calls
		// for other key ids show that same subtitle.
		fingerprintAuthenticator = new FingerprintAuthenticator(activity, buildBiometricAuthSettings(pcKeyId));
	}

	//-------------------------------------------------------------------------------
	private BiometricAuthSettings buildBiometricAuthSettings(String pcKeyId)
	{
		BiometricAuthSettings settings = new BiometricAuthSettings();
		settings.title = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintTitle);
		settings.subtitle = pcKeyId;
		settings.cancelText = LocalizationUtils.getLocalizedString(activity, StringIds.cancel);
		return settings;
	}

	//-------------------------------------------------------------------------------
	private String buildKeyPassword(String keyId)
	{
		String keyPassword = null;

		String value;
		byte[] cryptedValue = null;
		byte[] bytesToCrypt;

		try
		{
			value = CookieStorage.getKeyPasswordPrefix(activity) + keyId;
			bytesToCrypt = value.getBytes(StandardCharsets.UTF_8);
			// Valid only after a recognised fingerprint has authorised the cipher. The two caught
			// exceptions leave keyPassword null, and the callers treat a null result as a failure
			// in single-key mode but store it as is in list mode.
			cryptedValue = cipher.doFinal(bytesToCrypt);
			keyPassword = Base64.encodeToString(cryptedValue, Base64.NO_WRAP);
		} catch (IllegalBlockSizeException | BadPaddingException ignored)
		{
		}

		return keyPassword;
	}

	//-------------------------------------------------------------------------------
	private void clear()
	{
		// The cipher, IV, passwordsMap and initAttemptsCount survive this, so the next flow on the
		// instance reuses them.
		pcKeyId = null;
		pcKeyIds = null;
		keyAuthListener = null;
		keysListAuthListener = null;
	}

	//-------------------------------------------------------------------------------
	private void initEncryptionIV()
	{
		String encryptionIVString = pcSharedPreferences.getEncryptionIV();
		// Null when nothing is saved yet, which makes initFingerprint adopt and save the new
		// cipher's IV.
		encryptionIV = encryptionIVString != null ? Base64.decode(encryptionIVString, Base64.NO_WRAP) : null;
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	private boolean initFingerprint()
	{
		// If the key cannot be prepared, or the cipher comes back null, the method returns false
		// and any stored IV stays unchanged.
		if (BiometricSupport.prepareKey(KEY_NAME))
		{
			initEncryptionIV();
			cipher = BiometricSupport.createCipher(KEY_NAME, encryptionIV);
			if (cipher != null)
			{
				if (encryptionIV == null)
				{
					encryptionIV = cipher.getIV();
					saveEncryptionIV();
				}
				return true;
			}
		}
		return false;
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	private boolean isReadyToCatchFingerprint()
	{
		boolean isKeyInit = false;
		int tryNum = 0;

		// The assignment inside the condition stops the loop at the first success. For example,
		// with a count of 3, failures at tries 0 and 1 and success at try 2 give true after three
		// calls. A count of 0 or less never calls initFingerprint and returns false.
		while (tryNum < initAttemptsCount && !(isKeyInit = initFingerprint()))
			tryNum++;

		return isKeyInit;
	}

	//-------------------------------------------------------------------------------
	private void handleStartCatchFailure(Bundle dialogFlags)
	{
		// The dialog flags are ignored, so any way of closing the error dialog ends the whole flow
		// as failed.
		onKeyAuthFailed();
	}

	//-------------------------------------------------------------------------------
	private void onKeyAuthCancelled()
	{
		// In single-key mode a cancel counts as failure. In list mode only the current key is
		// dropped, gets no map entry, and the remaining keys are still prompted.
		if (keyAuthListener != null)
		{
			keyAuthListener.onKeyAuthFailed();
			clear();
		}

		if (keysListAuthListener != null)
		{
			// This removes from the caller's own list, since it is stored without a copy, so the
			// list passed in must be mutable.
			pcKeyIds.remove(pcKeyId);
			if (pcKeyIds.size() == 0)
			{
				// Reported as failure even when earlier keys succeeded, and the map carries the
				// passwords gathered so far.
				keysListAuthListener.onKeyListAuthFailed(passwordsMap);
				clear();
			}
			else
			{
				pcKeyId = pcKeyIds.get(0);
				startCatchFingerPrint();
			}
		}
	}

	//-------------------------------------------------------------------------------
	private void onKeyAuthFailed()
	{
		// Unlike a cancel, a failed scan ends a list run at once, and the remaining keys are never
		// prompted.
		if (keyAuthListener != null)
		{
			keyAuthListener.onKeyAuthFailed();
			clear();
		}

		if (keysListAuthListener != null)
		{
			keysListAuthListener.onKeyListAuthFailed(passwordsMap);
			clear();
		}
	}

	//-------------------------------------------------------------------------------
	private void saveEncryptionIV()
	{
		pcSharedPreferences.saveEncryptionIV(Base64.encodeToString(encryptionIV, Base64.NO_WRAP));
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	private void startCatchFingerPrint()
	{
		// There are two distinct error texts: missing fingerprint-key support shows the
		// settings-changed message, and failed initialisation shows initFailedText.
		boolean isFingerprintKeySupport = BiometricSupport.isFingerprintKeySupported(activity);
		boolean isReadyToCatchFingerprint = false;

		if (isFingerprintKeySupport)
			isReadyToCatchFingerprint = isReadyToCatchFingerprint();

		if (isFingerprintKeySupport && isReadyToCatchFingerprint)
			fingerprintAuthenticator.authenticate(cipher, this);
		else
		{
			String dialogText = (!isFingerprintKeySupport) ?
					LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorSettingsChanged) : initFailedText;
			DialogHelper.showFingerprintDialog(activity, dialogText, this::handleStartCatchFailure);
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onFingerprintRecognitionCancelled()
	{
		onKeyAuthCancelled();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onFingerprintRecognitionFailed()
	{
		onKeyAuthFailed();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onFingerprintRecognitionStopped()
	{
		// A single-key listener gets no callback here and is just cleared. A list listener gets
		// failure with the partial map.
		if (keysListAuthListener != null)
			keysListAuthListener.onKeyListAuthFailed(passwordsMap);

		clear();
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onFingerprintRecognized()
	{
		if (keyAuthListener != null)
		{
			// Built before clear() so pcKeyId is still set. A null password is reported as
			// failure.
			String keyPassword = buildKeyPassword(pcKeyId);
			if (keyPassword != null)
				keyAuthListener.onKeyAuthSucceeded(keyPassword);
			else
				keyAuthListener.onKeyAuthFailed();
			clear();
		}

		if (keysListAuthListener != null)
		{
			// Here a null password is stored rather than rejected. For example, with keys [A, B],
			// recognising A gives {A: pwA} and prompts for B, and recognising B then reports
			// success with both entries.
			String keyPassword = buildKeyPassword(pcKeyId);
			passwordsMap.put(pcKeyId, keyPassword);
			pcKeyIds.remove(pcKeyId);
			if (pcKeyIds.size() == 0)
			{
				keysListAuthListener.onKeyListAuthSucceeded(passwordsMap);
				clear();
			}
			else
			{
				pcKeyId = pcKeyIds.get(0);
				startCatchFingerPrint();
			}
		}
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	public void startCatchFingerprint(String pcKeyId, KeyAuthListener keyAuthListener)
	{
		this.pcKeyId = pcKeyId;
		this.keyAuthListener = keyAuthListener;
		startCatchFingerPrint();
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	public void startCatchFingerprint(List<String> pcKeyIds, KeyListAuthListener keysListAuthListener)
	{
		// The list must be non-empty, since get(0) needs a first element, and mutable, since ids
		// are removed from it as keys are handled.
		this.pcKeyIds = pcKeyIds;
		pcKeyId = pcKeyIds.get(0);
		passwordsMap = new HashMap<>();
		this.keysListAuthListener = keysListAuthListener;
		startCatchFingerPrint();
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	public void startCatchFingerprint(String pcKeyId, int initAttemptsCount, KeyAuthListener keyAuthListener)
	{
		// This replaces the generic error text for the rest of this instance's life, not only for
		// this call.
		initFailedText = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorInitFailed);
		this.initAttemptsCount = initAttemptsCount;
		startCatchFingerprint(pcKeyId, keyAuthListener);
	}

	//-------------------------------------------------------------------------------
	@TargetApi(Build.VERSION_CODES.M)
	public void startCatchFingerprint(List<String> pcKeyIds, int initAttemptsCount, KeyListAuthListener keysListAuthListener)
	{
		initFailedText = LocalizationUtils.getLocalizedString(activity, StringIds.pcFingerprintErrorInitFailed);
		this.initAttemptsCount = initAttemptsCount;
		startCatchFingerprint(pcKeyIds, keysListAuthListener);
	}
}
