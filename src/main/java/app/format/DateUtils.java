package app.format;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Date helpers. A date without time (document date, period bounds, "today") is kept as the
 * milliseconds of its midnight in UTC, so it names the same calendar day in every time zone;
 * day counts work on those values. Moments with a time (creation of a document, an operation) are
 * shown in the time zone of the device, of the bank's server, or of Moscow. The class cannot be
 * instantiated.
 */
public final class DateUtils {

    private static final long DAY_MILLIS = 86400000L;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final TimeZone MOSCOW = TimeZone.getTimeZone("Europe/Moscow");

    /** Shown instead of a missing date. */
    public static final String PLACEHOLDER = "--.--.----";

    /** A whole date as the user types it: "31.12.2024". */
    public static final Pattern datePattern = Pattern.compile("^(\\d{2})\\.(\\d{2})\\.(\\d{4})$");

    /** A month and year: "12.2024". */
    public static final Pattern pattern = Pattern.compile("^(\\d{2})\\.(\\d{4})$");

    /** Any beginning of a date while it is typed: "3", "31.", "31.1", "31.12.20". */
    public static final Pattern partialDatePattern =
            Pattern.compile("^\\d{0,2}$|^\\d{2}\\.\\d{0,2}$|^\\d{2}\\.\\d{2}\\.\\d{0,4}$");

    /** Any beginning of a month and year while it is typed: "1", "12.", "12.20". */
    public static final Pattern partialDateZeroPattern = Pattern.compile("^\\d{0,2}$|^\\d{2}\\.\\d{0,4}$");

    private DateUtils() {
    }

    /**
     * Returns today's date of the device as a date (its midnight in UTC).
     */
    public static long todayMillis() {
        Calendar calendar = Calendar.getInstance();
        return toUtcMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns today's date at the bank's server as a date (its midnight in UTC).
     */
    public static Long serverTodayMillis() {
        Calendar calendar = Calendar.getInstance(serverTimeZone());
        return toUtcMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Offset of the server's time zone from UTC in milliseconds; 0 while the bank data is not
     * loaded.
     */
    public static int serverTimeOffset() {
        MBSClient app = MBSClient.getAppContext();
        BankDataIndex bankData = app != null ? app.getMainDataManager().bankData : null;
        if (bankData == null || bankData.getCard() == null) {
            return 0;
        }
        return bankData.getCard().getServerTimeZone() * 3600000;
    }

    /**
     * Midnight in UTC of the given day; month counts from 0 as in Calendar.
     */
    public static long toUtcMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Number of days from the first date to the second one: positive when the second is later.
     * Example: 01.03 and 31.03 give 30.
     */
    public static long daysBetween(long from, long to) {
        return dayNumber(to) - dayNumber(from);
    }

    /**
     * Compares the days of two dates: negative when the first day is earlier, 0 for the same day,
     * positive when it is later.
     */
    public static int fieldDifference(long first, long second) {
        return (int) (dayNumber(first) - dayNumber(second));
    }

    /**
     * Formats a date as "dd.MM.yyyy"; null gives the placeholder.
     */
    public static String formatDateOrPlaceholder(Long date) {
        return date == null ? PLACEHOLDER : format(UTC, date, "dd.MM.yyyy");
    }

    /**
     * Formats a date as "dd.MM.yyyy"; null gives "".
     */
    public static String formatDate(Long date) {
        return date == null ? "" : format(UTC, date, "dd.MM.yyyy");
    }

    /**
     * Formats a moment (for example the end of a key's validity) as its day on the device.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : format(TimeZone.getDefault(), date.getTime(), "dd.MM.yyyy");
    }

    /**
     * Formats a moment as "dd.MM.yyyy HH:mm" in the device's time zone; null gives "".
     */
    public static String formatDateTime(Long moment) {
        return moment == null ? "" : format(TimeZone.getDefault(), moment, "dd.MM.yyyy HH:mm");
    }

    public static String formatDateTimeOrPlaceholder(Long moment) {
        return moment == null ? PLACEHOLDER : formatDateTime(moment);
    }

    /**
     * Formats a moment with the given pattern in Moscow time, as the lists of the fast payment system
     * show it (a QR code's times in its preview); a date's month ("MM.yyyy") is its day's month.
     */
    public static String format(long moment, String pattern) {
        return format(MOSCOW, moment, pattern);
    }

    /**
     * Formats a moment with the given pattern in the time zone of the bank's server.
     */
    public static String formatWithOffset(long moment, String pattern) {
        return format(serverTimeZone(), moment, pattern);
    }

    /**
     * Formats a moment with the given pattern in Moscow time (operations of the fast payment
     * system are stamped in it).
     */
    public static String formatMoscow(long moment, String pattern) {
        return format(MOSCOW, moment, pattern);
    }

    public static String formatMoscowDateOrPlaceholder(Long moment) {
        return moment == null ? PLACEHOLDER : formatMoscow(moment, "dd.MM.yyyy");
    }

    public static String formatMoscowTimeOrPlaceholder(Long moment) {
        return moment == null ? "--:--:--" : formatMoscow(moment, "HH:mm:ss");
    }

    public static String formatMoscowDateTime(Long moment) {
        return moment == null ? "" : formatMoscow(moment, "dd.MM.yyyy HH:mm:ss");
    }

    /**
     * Reads a date typed by the user or sent as text; returns its midnight in UTC, or null when
     * the text does not match the pattern.
     */
    public static Long parseServerDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(UTC);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return date != null && position.getIndex() == text.length() ? date.getTime() : null;
    }

    /**
     * True for an existing date written as "dd.MM.yyyy" ("31.02.2024" is not one).
     */
    public static boolean isValidDate(String text) {
        return text != null && datePattern.matcher(text).matches() && parseServerDate(text, "dd.MM.yyyy") != null;
    }

    private static String format(TimeZone zone, long moment, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(zone);
        return format.format(new Date(moment));
    }

    private static TimeZone serverTimeZone() {
        return new SimpleTimeZone(serverTimeOffset(), "Server");
    }

    private static long dayNumber(long date) {
        return Math.floorDiv(date, DAY_MILLIS);
    }

    /**
     * See {@link #format(long, String)}.
     */
    public static String partialDate(long moment, String pattern) {
        return format(moment, pattern);
    }

    /**
     * See {@link #format(long, String)}.
     */
    public static String formatWithPattern(long moment, String pattern) {
        return format(moment, pattern);
    }
}
