/*
 * Formats and validates web addresses. isValidUrl relies on toNormalizedUri, which strips trailing
 * slashes, parses the text as a URL, converts the host to ASCII and rebuilds it as a URI,
 * returning null on any failure.
 */
package com.valritix.mbcphone.toolset.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.IDN;

import java.net.URI;
import java.net.URL;

import org.apache.http.client.utils.URIUtils;

public abstract class UrlUtils {

    /**
     * Only addresses that URLUtil treats as network URLs are wrapped, with both the href and the
     * link text HTML-escaped; anything else is returned unchanged.
     */
    public static String wrapAsLink(final String address) {
        return URLUtil.isNetworkUrl(address) ? ("<a href=\"" + TextUtils.htmlEncode(address) + "\">" + TextUtils.htmlEncode(address) + "</a>") : address;
    }

    /**
     * Делает нормализацию URI адреса. Если входная строка не имеет валидный URI формат, то возвращается null
     * @return объект URI или null
     */
    public static URI toNormalizedUri(final String address) {
        try {
            final String trimmedInput = address.trim();
            URL normalizedInputUrl = null;
            if (trimmedInput.length() > 0) {
                // Removes every trailing slash, so a path ending in a/b// becomes a/b.
                String s = trimmedInput.replaceAll("\\/*$", "");
                try {
                    normalizedInputUrl = new URL(s);
                } catch (Exception e) {
                }
            }
            // If parsing failed or the input was blank, normalizedInputUrl is still null, so this
            // call throws and the outer catch returns null, as it also does for a null address.
            final URI rawUri = new URI(normalizedInputUrl.getProtocol(),
                            normalizedInputUrl.getUserInfo(),
                            IDN.toASCII(normalizedInputUrl.getHost()),
                            normalizedInputUrl.getPort(),
                            normalizedInputUrl.getPath(), normalizedInputUrl.getQuery(), normalizedInputUrl.getRef());

            return URIUtils.resolve(rawUri, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * src must not be null. The result is true only when the trimmed text is non-empty, parses as
     * a URL after trailing slashes are removed, and that URL also gets a non-null result from
     * toNormalizedUri.
     */
    public static boolean isValidUrl(final String src){
        final String trimmedInput = src.trim();
        boolean valid = trimmedInput.length() > 0;
        if (valid) {
            final String sTrimmedInputUrl = trimmedInput.trim();
            URL trimmedInputUrl = null;
            if (sTrimmedInputUrl.length() > 0) {
                String s = sTrimmedInputUrl.replaceAll("\\/*$", "");
                try {
                    trimmedInputUrl = new URL(s);
                } catch (Exception e) {
                }
            }
            valid = (trimmedInputUrl != null);
            if (valid) {
                valid = !(toNormalizedUri(trimmedInputUrl.toString()) == null);
            }
        }
        return valid;
    }
}
