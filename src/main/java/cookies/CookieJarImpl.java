package cookies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Хранит в памяти cookie, полученные клиентом OkHttp, и отдаёт их же запросам старого стека
 * (HttpRequester) в виде заголовка Cookie.
 */
public class CookieJarImpl implements CookieJar {

    public final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            // A cookie with the same name, domain and path replaces the stored one; an expired one
            // only removes it.
            for (Cookie stored : cookies) {
                if (stored.name().equals(cookie.name()) && stored.domain().equals(cookie.domain())
                        && stored.path().equals(cookie.path())) {
                    cookies.remove(stored);
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() <= now) {
                cookies.remove(cookie);
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Начинает новую сессию с сервисом: cookie, которые ушли бы по этому адресу, удаляются.
     */
    public void restore(HttpUrl url) {
        if (url == null) {
            return;
        }
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                cookies.remove(cookie);
            }
        }
    }

    /**
     * Значение заголовка Cookie для запроса по адресу; пустая строка, если посылать нечего.
     */
    public String getCookieHeader(HttpUrl url) {
        if (url == null) {
            return "";
        }
        StringBuilder header = new StringBuilder();
        Iterator<Cookie> iterator = loadForRequest(url).iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            header.append(cookie.name()).append('=').append(cookie.value());
            if (iterator.hasNext()) {
                header.append("; ");
            }
        }
        return header.toString();
    }

    /**
     * See {@link #restore(HttpUrl)}.
     */
    public void saveCookies(HttpUrl url) {
        restore(url);
    }
}
