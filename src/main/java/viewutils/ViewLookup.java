package viewutils;

/**
 * ViewLookup under the name its callers in this package's name import it by; see {@link views.ViewLookup}, which
 * this class extends.
 */
public abstract class ViewLookup extends views.ViewLookup {
}
