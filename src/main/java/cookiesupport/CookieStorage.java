package cookiesupport;

/**
 * The service addresses, app instance key and hashes under the name the sign-in and requests read
 * them by; see {@link storage.CookieStorage}, which this class extends.
 */
public final class CookieStorage extends storage.CookieStorage {

    private CookieStorage() {
    }
}
