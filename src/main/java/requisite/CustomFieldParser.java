package requisite;

import androidx.biometric.BiometricManager;

/**
 * Разбор набора допустимых способов биометрической аутентификации.
 */
public final class CustomFieldParser {

    private CustomFieldParser() {
    }

    /**
     * Разрешён ли вход по учётным данным устройства (PIN, графический ключ, пароль).
     *
     * @param authenticators набор флагов {@link BiometricManager.Authenticators}
     */
    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
    }
}
