package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Адреса сервиса, ключ экземпляра приложения и хэши, которые уходят на сервер вместе с ним.
 */
public class CookieStorage {

    private static final String PREFS_FILE_NAME = "app_instance";
    private static final String APP_INSTANCE_KEY = "APP_INSTANCE_KEY";

    protected CookieStorage() {
    }

    /**
     * Адрес сервиса документов: хост сервера из настроек и суффикс, полученный из config.xml.
     */
    public static String getServiceUrl(AppSharedPreference preferences) {
        return preferences.readApiHost() + preferences.readSuffix();
    }

    /**
     * See {@link #loadCookies(AppSharedPreference)}.
     */
    public static HttpUrl readCookies(AppSharedPreference preferences) {
        return loadCookies(preferences);
    }

    /**
     * See {@link #getAppInstanceKey(Context)}.
     */
    public static String getDeviceId(Context context) {
        return getAppInstanceKey(context);
    }

    /**
     * Адрес сервиса, для которого в cookie jar хранятся cookie сессии.
     */
    public static HttpUrl loadCookies(AppSharedPreference preferences) {
        return HttpUrl.parse(getServiceUrl(preferences));
    }

    /**
     * Адрес новостей банка: адрес первого сервиса из реквизитов банка; null, пока реквизиты не
     * загружены.
     */
    public static String getNewsUrl(AppMbsData app) {
        List items = app.items;
        if (items == null || items.isEmpty()) {
            return null;
        }
        MyBankResponse.BankDetails bankDetails = (MyBankResponse.BankDetails) items.get(0);
        if (bankDetails.services == null || bankDetails.services.isEmpty()) {
            return null;
        }
        MyBankResponse.Service service = bankDetails.services.get(0);
        return service.url;
    }

    /**
     * Ключ экземпляра приложения, под которым сервер знает устройство. Создаётся при первом
     * обращении и хранится, пока приложение установлено.
     */
    public static synchronized String getAppInstanceKey(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String key = preferences.getString(APP_INSTANCE_KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            preferences.edit().putString(APP_INSTANCE_KEY, key).apply();
        }
        return key;
    }

    /**
     * Начало строки, из которой шифрованием получается пароль ключа PayControl; привязывает
     * пароль к экземпляру приложения.
     */
    public static String getKeyPasswordPrefix(Context context) {
        return getAppInstanceKey(context);
    }

    public static String getDeviceName(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.startsWith(manufacturer) ? model : (manufacturer + " " + model).trim();
    }

    /**
     * SHA-256 значения вместе с идентификатором устройства, в шестнадцатеричном виде.
     */
    public static String hash(String value, String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes(StandardCharsets.UTF_8));
            if (deviceId != null) {
                digest.update(deviceId.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * See {@link #getAppInstanceKey(Context)}.
     */
    public static String read(Context context) {
        return getAppInstanceKey(context);
    }

    /**
     * See {@link #loadCookies(AppSharedPreference)}.
     */
    public static HttpUrl fromPreferences(AppSharedPreference preferences) {
        return loadCookies(preferences);
    }
}
