package utils;

/**
 * WindowInsetsUtils under the name its callers in this package's name import it by; see {@link ui.WindowInsetsUtils}, which
 * this class extends.
 */
public abstract class WindowInsetsUtils extends ui.WindowInsetsUtils {
}
