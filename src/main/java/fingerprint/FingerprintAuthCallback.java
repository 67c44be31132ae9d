package fingerprint;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;

/**
 * Passes the result of the biometric prompt of an authenticator to its listener. A single failed
 * attempt keeps the prompt open; results that come after the prompt was stopped are ignored.
 */
public final class FingerprintAuthCallback extends BiometricPrompt.AuthenticationCallback {

    private final FingerprintAuthenticator authenticator;

    public FingerprintAuthCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        if (!FingerprintAuthenticator.isAuthStarted(authenticator)) {
            return;
        }
        FingerprintAuthenticator.resetAuthStarted(authenticator);
        FingerprintCallback listener = FingerprintAuthenticator.getListener(authenticator);
        if (listener != null) {
            listener.onFingerprintRecognized();
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        if (!FingerprintAuthenticator.isAuthStarted(authenticator)) {
            return;
        }
        FingerprintAuthenticator.resetAuthStarted(authenticator);
        FingerprintCallback listener = FingerprintAuthenticator.getListener(authenticator);
        if (listener == null) {
            return;
        }
        switch (errorCode) {
            case BiometricPrompt.ERROR_USER_CANCELED:
            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
            case BiometricPrompt.ERROR_CANCELED:
                listener.onFingerprintRecognitionCancelled();
                break;
            default:
                listener.onFingerprintRecognitionFailed();
                break;
        }
    }
}
