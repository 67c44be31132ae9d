package j$.util;

import java.util.TimeZone;

/**
 * Time zones by id under the name the chart builder calls; the platform's {@link TimeZone} does
 * the work.
 */
public final class DesugarTimeZone {

    private DesugarTimeZone() {
    }

    /**
     * See {@link TimeZone#getTimeZone(String)}.
     */
    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
