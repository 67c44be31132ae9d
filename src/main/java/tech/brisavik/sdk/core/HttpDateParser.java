package tech.brisavik.sdk.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the value of an HTTP Date header, for example "Sun, 06 Nov 1994 08:49:37 GMT".
 */
public abstract class HttpDateParser {

    public static Date parse(String value) throws ParseException {
        // RFC 1123 format with English day and month names, whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(value);
    }
}
