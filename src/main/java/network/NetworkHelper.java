package network;

import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;

import okhttp3.HttpUrl;
import storage.CookieStorage;

/**
 * The session cookies and the news address under the name the PIN screen reads them by; see
 * {@link CookieStorage}.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * See {@link CookieStorage#loadCookies(AppSharedPreference)}.
     */
    public static HttpUrl loadCookies(AppSharedPreference preferences) {
        return CookieStorage.loadCookies(preferences);
    }

    /**
     * See {@link CookieStorage#getNewsUrl(AppMbsData)}.
     */
    public static String getNewsUrl(AppMbsData app) {
        return CookieStorage.getNewsUrl(app);
    }
}
