package android.support.v4.media;

/**
 * The worker tag's prefix builder under the name the service petition form calls it by; see
 * {@link StringHelpers#builderOf(String)}.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder tagPrefix(String text) {
        return StringHelpers.builderOf(text);
    }
}
