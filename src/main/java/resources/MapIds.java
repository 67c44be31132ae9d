package resources;

/**
 * The resource ids of the map screen's views under the name the code reads them by; the ids are those of
 * {@link app.resources.ResourceIds}, which this class extends.
 */
public abstract class MapIds extends app.resources.ResourceIds {
}
