package res;

/**
 * The view ids under the name the investment deals' list reads them by; the ids are those of
 * {@link app.resources.ResourceIds}, which this class extends.
 */
public abstract class ViewIds extends app.resources.ResourceIds {
}
