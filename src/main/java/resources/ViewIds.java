package resources;

/**
 * The view ids under the name the news, forms and investment deals read them by; the ids are those
 * of {@link app.resources.ResourceIds}, which this class extends.
 */
public abstract class ViewIds extends app.resources.ResourceIds {
}
