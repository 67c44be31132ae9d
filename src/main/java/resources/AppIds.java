package resources;

/**
 * The view ids under the name the device binding screens read them by; the ids are those of
 * {@link app.resources.ResourceIds}, which this class extends.
 */
public abstract class AppIds extends app.resources.ResourceIds {
}
