package cookie;

/**
 * The cookie jar the HTTP client is built with. It is a {@link cookiesupport.CookieJarImpl} and so a
 * {@link cookies.CookieJarImpl}, the two names its users cast the client's jar to.
 */
public class AppCookieJar extends cookiesupport.CookieJarImpl {
}
