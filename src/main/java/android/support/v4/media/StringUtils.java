package android.support.v4.media;

/**
 * The worker tag's prefix builder under the name the service petition form calls it by; see
 * {@link h_2#x(String)}.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder tagPrefix(String text) {
        return h_2.x(text);
    }
}
