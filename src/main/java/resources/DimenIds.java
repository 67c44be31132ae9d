package resources;

/**
 * The resource ids of the list paddings and icon sizes under the name the code reads them by; the ids are those of
 * {@link app.resources.Dimens}, which this class extends.
 */
public abstract class DimenIds extends app.resources.Dimens {
}
