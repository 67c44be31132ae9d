package org.spongycastle.jcajce.provider.digest;

/**
 * The shared string joins used across the app.
 */
public abstract class StringJoins {

    /**
     * Joins two strings; a null part is written as "null".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Joins three strings, for example a value, a separator and a unit.
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Starts a builder holding both strings, so the caller can append more.
     */
    public static StringBuilder builder(String first, String second) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb;
    }
}
