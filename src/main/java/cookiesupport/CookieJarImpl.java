package cookiesupport;

/**
 * The cookie jar under the name the auth screen casts the client's jar to; see
 * {@link cookies.CookieJarImpl}, which this class extends.
 */
public class CookieJarImpl extends cookies.CookieJarImpl {
}
