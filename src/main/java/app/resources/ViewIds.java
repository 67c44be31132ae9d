package app.resources;

/**
 * The resource ids of the views under the name the code reads them by in this package; the ids are those of
 * {@link ResourceIds}, which this class extends.
 */
public abstract class ViewIds extends ResourceIds {
}
