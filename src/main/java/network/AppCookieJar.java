package network;

import okhttp3.HttpUrl;

/**
 * The cookie jar under the name the PIN screen casts the client's jar to: restoreCookies puts the
 * stored cookies back as {@link cookies.CookieJarImpl#restore(HttpUrl)} does.
 */
public interface AppCookieJar {

    void restore(HttpUrl url);

    default void restoreCookies(HttpUrl url) {
        restore(url);
    }
}
