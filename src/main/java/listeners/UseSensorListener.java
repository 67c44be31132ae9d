package listeners;

/**
 * Result of the screen that offers fingerprint login: whether the sensor can be used on this
 * device and whether the user chose to use it.
 */
public interface UseSensorListener {

    void onUseSensorResult(boolean isFingerprintAllowed, boolean useSensor);
}
