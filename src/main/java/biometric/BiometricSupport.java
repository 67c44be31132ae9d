package biometric;

/**
 * The biometric checks and keys under the name the sign-in and settings screens read them by; see
 * {@link support.BiometricSupport}, which this class extends.
 */
public abstract class BiometricSupport extends support.BiometricSupport {
}
