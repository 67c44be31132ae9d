package fingerprint;

/**
 * Outcome of a biometric check.
 */
public interface FingerprintCallback {

    /**
     * The user closed the prompt.
     */
    void onFingerprintRecognitionCancelled();

    /**
     * The check ended without success, for example after too many attempts.
     */
    void onFingerprintRecognitionFailed();

    /**
     * The screen went away while the prompt was shown.
     */
    void onFingerprintRecognitionStopped();

    void onFingerprintRecognized();
}
