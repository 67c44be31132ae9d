package android.support.v4.media;

import java.util.List;

/**
 * String and list helpers shared by tags, worker names and parsers.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    /**
     * The prefix followed by the number, for example "…Worker." and 5 give "…Worker.5".
     */
    public static String intWithPrefix(int value, String prefix) {
        return prefix + value;
    }

    /**
     * The prefix followed by the number.
     */
    public static String longWithPrefix(long value, String prefix) {
        return prefix + value;
    }

    /**
     * A fragment tag: the simple class name appended to the builder, then the suffix.
     */
    public static String tag(Class<?> cls, StringBuilder sb, String suffix) {
        sb.append(cls.getSimpleName());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * The element that stands offset places from the end; 1 gives the last one.
     */
    public static Object fromEnd(int offset, List<?> list) {
        return list.get(list.size() - offset);
    }

    /**
     * The text from start with the last dropCount characters cut off; (1, 0, "a,b,") gives "a,b".
     */
    public static String dropLast(int dropCount, int start, String text) {
        return text.substring(start, text.length() - dropCount);
    }
}
