package cookie;

/**
 * The cookie jar the HTTP client is built with. It is a {@link cookiesupport.CookieJarImpl}, a
 * {@link cookies.CookieJarImpl} and a {@link network.AppCookieJar}, the names its users cast the
 * client's jar to.
 */
public class AppCookieJar extends cookiesupport.CookieJarImpl implements network.AppCookieJar {
}
