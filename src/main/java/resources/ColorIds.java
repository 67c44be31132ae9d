package resources;

/**
 * The resource ids of the screens' colours under the name the code reads them by; the ids are those of
 * {@link app.resources.ColorRes}, which this class extends.
 */
public abstract class ColorIds extends app.resources.ColorRes {
}
