package v2;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.functions.Function1;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    /**
     * Flags of joinToString: the argument at the flag's position takes its default.
     */
    private static final int DEFAULT_PREFIX = 2;
    private static final int DEFAULT_POSTFIX = 4;
    private static final int DEFAULT_TRANSFORM = 32;

    private CollectionUtils() {
    }

    /**
     * A new list with the elements of the first and then of the second.
     */
    public static <T> ArrayList<T> plus(Iterable<? extends T> first, Iterable<? extends T> second) {
        ArrayList<T> result = first instanceof Collection && second instanceof Collection
                ? new ArrayList<>(((Collection<?>) first).size() + ((Collection<?>) second).size())
                : new ArrayList<>();
        for (T item : first) {
            result.add(item);
        }
        for (T item : second) {
            result.add(item);
        }
        return result;
    }

    /**
     * The same as {@link #plus}, for a list followed by more elements.
     */
    public static <T> ArrayList<T> plusList(Iterable<? extends T> first, Iterable<? extends T> second) {
        return plus(first, second);
    }

    /**
     * Joins the elements into one string: prefix, the elements separated by the separator, postfix.
     * A flag set in defaults (or a null argument) leaves that argument at its default: no prefix,
     * no postfix, each element as its string value.
     */
    public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator,
                                          CharSequence prefix, CharSequence postfix,
                                          Function1<? super T, ? extends CharSequence> transform,
                                          int defaults) {
        StringBuilder builder = new StringBuilder();
        if ((defaults & DEFAULT_PREFIX) == 0 && prefix != null) {
            builder.append(prefix);
        }
        boolean first = true;
        for (T item : items) {
            if (!first && separator != null) {
                builder.append(separator);
            }
            first = false;
            if ((defaults & DEFAULT_TRANSFORM) == 0 && transform != null) {
                builder.append(transform.invoke(item));
            } else {
                builder.append(item);
            }
        }
        if ((defaults & DEFAULT_POSTFIX) == 0 && postfix != null) {
            builder.append(postfix);
        }
        return builder.toString();
    }
}
