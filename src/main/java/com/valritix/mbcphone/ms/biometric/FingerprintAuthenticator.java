package com.valritix.mbcphone.ms.biometric;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.p_2;
import androidx.biometric.r_2;
import androidx.biometric.s_2;
import androidx.biometric.t;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.n0_2;

import fingerprint.BiometricAuthSettings;
import fingerprint.FingerprintAuthCallback;
import fingerprint.FingerprintCallback;

import javax.crypto.Cipher;

import requisite.CustomFieldParser;

import support.BiometricSupport;

/**
 * Runs cipher-backed biometric prompts and cancels an active one when the activity pauses.
 */
public class FingerprintAuthenticator implements LifecycleEventObserver {

    /**
     * Delay before showing the prompt after authenticate is called.
     */
    private static final int AUTH_DELAY_IN_MILLIS = 200;

    private final BiometricAuthSettings authSettings;
    private final t biometricPrompt;
    private FingerprintCallback listener;
    private FragmentActivity activity;
    private Handler handler;
    private boolean isAuthStarted;

    /**
     * On devices without biometric support the prompt stays null, and then authenticate never does
     * anything.
     */
    public FingerprintAuthenticator(FragmentActivity activity, BiometricAuthSettings authSettings) {
        this.authSettings = authSettings;
        t prompt;
        if (BiometricSupport.isAvailable(activity)) {
            p_2 authenticationCallback = getAuthenticationCallback();
            prompt = new t();
            // Check kept from the prompt builder; the callback created here is never null.
            if (authenticationCallback == null) {
                throw new IllegalArgumentException("AuthenticationCallback must not be null.");
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            BiometricViewModel viewModel = new n0_2(activity).a(BiometricViewModel.class);
            prompt.a = fragmentManager;
            viewModel.setClientCallback(authenticationCallback);
        } else {
            prompt = null;
        }
        this.biometricPrompt = prompt;

        if (biometricPrompt != null) {
            this.activity = activity;
            this.handler = new Handler(Looper.getMainLooper());
            // Observes the lifecycle so onStateChanged can cancel the prompt on pause.
            this.activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Static accessors for use by the authentication callback, which holds this instance.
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

    public static void resetAuthStarted(FingerprintAuthenticator authenticator) {
        authenticator.isAuthStarted = false;
    }

    private p_2 getAuthenticationCallback() {
        return new FingerprintAuthCallback(this);
    }

    /**
     * Builds prompt info; the title is required, and the negative button text must be set exactly
     * when device credential is not allowed.
     */
    private s_2 getPromptInfo() {
        String title = authSettings.title, subtitle = authSettings.subtitle,
                negativeButtonText = authSettings.negativeButtonText;

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }

        boolean allowedAuthenticators = CustomFieldParser.isDeviceCredentialAllowed(15);

        if (TextUtils.isEmpty(negativeButtonText) && !allowedAuthenticators) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }

        if (!TextUtils.isEmpty(negativeButtonText) && allowedAuthenticators) {
            throw new IllegalArgumentException(
                    "Negative text must not be set if device credential authentication is allowed.");
        }

        return new s_2(title, subtitle, negativeButtonText);
    }

    /**
     * Adds the biometric fragment under its fixed tag if none exists, then starts authentication.
     */
    private void runAuthenticate(s_2 promptInfo, r_2 cryptoObject) {
        if (promptInfo == null) {
            throw new IllegalArgumentException("PromptInfo cannot be null.");
        }
        if (cryptoObject == null) {
            throw new IllegalArgumentException("CryptoObject cannot be null.");
        }
        if (Build.VERSION.SDK_INT < 30 && CustomFieldParser.isDeviceCredentialAllowed(15)) {
            throw new IllegalArgumentException(
                    "Crypto-based authentication is not supported for device credential prior to API 30.");
        }
        FragmentManager fragmentManager = biometricPrompt.a;
        // Skipped after state is saved, since a fragment transaction then may be lost; the started
        // flag is still set.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            BiometricFragment fragment =
                    (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
            if (fragment == null) {
                fragment = BiometricFragment.newInstance();
                fragmentManager.beginTransaction()
                        .add(fragment, "androidx.biometric.BiometricFragment")
                        .commitAllowingStateLoss();
                // Runs the add at once so the fragment is attached before authenticate is called
                // on it.
                fragmentManager.executePendingTransactions();
            }
            fragment.authenticate(promptInfo, cryptoObject);
        }
        // Set even when nothing was shown, so a later pause still notifies the listener.
        isAuthStarted = true;
    }

    /**
     * Ignores the call when there is no prompt or cipher; a prompt info error is thrown here,
     * before the delayed run.
     */
    public void authenticate(Cipher cipher, FingerprintCallback callback) {

        if (biometricPrompt != null && cipher != null) {
            listener = callback;
            r_2 cryptoObject = new r_2(cipher);
            s_2 promptInfo = getPromptInfo();

            handler.postDelayed(() -> runAuthenticate(promptInfo, cryptoObject), AUTH_DELAY_IN_MILLIS);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // Runs only once per started prompt, because the flag is cleared first.
        if (event == Lifecycle.Event.ON_PAUSE && isAuthStarted) {
            isAuthStarted = false;
            FragmentManager fragmentManager = biometricPrompt.a;
            if (fragmentManager != null) {
                BiometricFragment fragment =
                        (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
                if (fragment != null) {
                    fragment.cancelAuthentication(3);
                }
            }

            if (listener != null) {
                listener.onFingerprintRecognitionStopped();
            }
        }
    }
}
