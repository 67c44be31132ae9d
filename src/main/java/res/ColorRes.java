package res;

/**
 * ColorRes under the name its callers in this package's name import it by; see {@link app.resources.ColorRes}, which
 * this class extends.
 */
public abstract class ColorRes extends app.resources.ColorRes {
}
