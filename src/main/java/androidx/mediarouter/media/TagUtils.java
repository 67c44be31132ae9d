package androidx.mediarouter.media;

/**
 * The worker tag builder under the name its callers import it by; see {@link CommonCalls#workerTag(StringBuilder)}.
 */
public final class TagUtils {

    private TagUtils() {
    }

    public static String buildTag(StringBuilder prefix) {
        return CommonCalls.workerTag(prefix);
    }
}
