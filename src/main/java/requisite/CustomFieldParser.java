package requisite;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.structures.CustomField;

import org.xml.sax.Attributes;

import dagger.android.support.AndroidSupportInjection;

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

    /**
     * See {@link AndroidSupportInjection#inject(Fragment)}.
     */
    public static void inject(Fragment fragment) {
        AndroidSupportInjection.inject(fragment);
    }

    /**
     * See {@link parsing.CustomFieldParser#parseField(Attributes)}.
     */
    public static CustomField parse(Attributes attributes) {
        return parsing.CustomFieldParser.parseField(attributes);
    }
}
