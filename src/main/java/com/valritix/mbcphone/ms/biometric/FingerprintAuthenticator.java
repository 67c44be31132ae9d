/*
 * Shows a biometric prompt bound to a Cipher and cancels it when the host activity pauses. The
 * constructor builds the prompt only when BiometricSupport reports fingerprint as available;
 * otherwise the prompt stays null and authenticate does nothing. authenticate stores the callback,
 * validates and builds the prompt info, then posts runAuthenticate to the main looper 200 ms
 * later, and that run sets isAuthStarted. The lifecycle observer reads the flag on ON_PAUSE to
 * cancel the prompt and notify the listener. Static accessors read and reset these fields from
 * outside an instance.
 */
package com.valritix.mbcphone.ms.biometric;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import biometric.BiometricAuthSettings;
import fingerprint.FingerprintAuthCallback;
import fingerprint.FingerprintCallback;

import javax.crypto.Cipher;

import requisite.CustomFieldParser;

import support.BiometricSupport;

public class FingerprintAuthenticator implements LifecycleEventObserver {

    private static final int AUTH_DELAY_IN_MILLIS = 200;

    private final BiometricAuthSettings authSettings;
    /**
     * Null when fingerprint is unavailable, and activity and handler are then left null as well,
     * so each use of them must sit behind a check on this field.
     */
    private final BiometricPrompt biometricPrompt;
    private FingerprintCallback listener;
    private FragmentActivity activity;
    private Handler handler;
    /**
     * Set after runAuthenticate has called the prompt, and cleared on ON_PAUSE or by
     * resetAuthStarted.
     */
    private boolean isAuthStarted;

    public FingerprintAuthenticator(FragmentActivity activity, BiometricAuthSettings authSettings) {
        this.authSettings = authSettings;
        BiometricPrompt prompt;
        if (BiometricSupport.isFingerprintAvailable(activity)) {
            BiometricPrompt.AuthenticationCallback authenticationCallback = getAuthenticationCallback();
            prompt = new BiometricPrompt(activity, authenticationCallback);
        } else {
            prompt = null;
        }
        this.biometricPrompt = prompt;

        // The observer is registered only when a prompt exists, so onStateChanged can call
        // biometricPrompt without a null check.
        if (biometricPrompt != null) {
            this.activity = activity;
            this.handler = new Handler(Looper.getMainLooper());
            this.activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Returns null when the constructor built no prompt, because the activity is stored only in
     * that case.
     */
    public static FragmentActivity getActivity(FingerprintAuthenticator authenticator) {
        return authenticator.activity;
    }

    public static boolean isAuthStarted(FingerprintAuthenticator authenticator) {
        return authenticator.isAuthStarted;
    }

    public static FingerprintCallback getListener(FingerprintAuthenticator authenticator) {
        return authenticator.listener;
    }

    /**
     * After this, a later ON_PAUSE neither cancels the prompt nor notifies the listener.
     */
    public static void resetAuthStarted(FingerprintAuthenticator authenticator) {
        authenticator.isAuthStarted = false;
    }

    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new FingerprintAuthCallback(this);
    }

    /**
     * Rejects bad settings before building. The title must be non-empty, and the cancel text must
     * be present exactly when the strong-biometric check is false. For example, an empty
     * cancelText with a false check throws "Negative text must be set", and a non-empty cancelText
     * with a true check throws the other message.
     */
    private BiometricPrompt.PromptInfo getPromptInfo() {
        String title = authSettings.title, subtitle = authSettings.subtitle,
                negativeButtonText = authSettings.cancelText;

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }

        // The result of this check, for the strong biometric flag, decides whether a negative
        // button is required or forbidden.
        boolean allowedAuthenticators = CustomFieldParser.isDeviceCredentialAllowed(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        if (TextUtils.isEmpty(negativeButtonText) && !allowedAuthenticators) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }

        if (!TextUtils.isEmpty(negativeButtonText) && allowedAuthenticators) {
            throw new IllegalArgumentException(
                    "Negative text must not be set if device credential authentication is allowed.");
        }

        return new BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subtitle)
                .setNegativeButtonText(negativeButtonText).build();
    }

    /**
     * Runs from the handler on the main looper, so the exceptions thrown here surface on that
     * thread and not in the caller of authenticate.
     */
    private void runAuthenticate(BiometricPrompt.PromptInfo promptInfo, BiometricPrompt.CryptoObject cryptoObject) {
        if (promptInfo == null) {
            throw new IllegalArgumentException("PromptInfo cannot be null.");
        }
        if (cryptoObject == null) {
            throw new IllegalArgumentException("CryptoObject cannot be null.");
        }
        // Below API 30 (R), crypto-based authentication is refused whenever the device-credential
        // check is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && CustomFieldParser.isDeviceCredentialAllowed(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            throw new IllegalArgumentException(
                    "Crypto-based authentication is not supported for device credential prior to API 30.");
        }
        // The prompt adds its fragment under a fixed tag if none exists; after state is saved it
        // shows nothing, and the started flag is still set.
        biometricPrompt.authenticate(promptInfo, cryptoObject);
        isAuthStarted = true;
    }

    /**
     * Does nothing when there is no prompt or the cipher is null, and the callback is then not
     * stored. getPromptInfo runs synchronously here, so invalid settings throw to the caller
     * before anything is posted.
     */
    public void authenticate(Cipher cipher, FingerprintCallback callback) {

        if (biometricPrompt != null && cipher != null) {
            listener = callback;
            BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
            BiometricPrompt.PromptInfo promptInfo = getPromptInfo();

            // Each call posts its own delayed run, so two calls within 200 ms both reach
            // runAuthenticate.
            handler.postDelayed(() -> runAuthenticate(promptInfo, cryptoObject), AUTH_DELAY_IN_MILLIS);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // A pause that comes before the delayed run has set the flag does nothing here.
        if (event == Lifecycle.Event.ON_PAUSE && isAuthStarted) {
            // Clearing the flag first makes this block run once for each started authentication.
            isAuthStarted = false;
            biometricPrompt.cancelAuthentication();

            if (listener != null) {
                listener.onFingerprintRecognitionStopped();
            }
        }
    }
}
