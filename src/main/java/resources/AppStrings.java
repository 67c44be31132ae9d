package resources;

/**
 * The string resource ids under the name the device binding screens read them by; the ids are those
 * of {@link app.resources.StringIds}, which this class extends.
 */
public abstract class AppStrings extends app.resources.StringIds {
}
