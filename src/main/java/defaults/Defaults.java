package defaults;

/**
 * Shared default values.
 */
public final class Defaults {

    /**
     * The value an object holder starts with before anything is assigned; compared by identity,
     * so it never equals a real value.
     */
    public static final Object DEFAULT_VALUE = new Object();

    private Defaults() {
    }
}
