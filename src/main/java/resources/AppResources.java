package resources;

/**
 * AppResources under the name its callers in this package's name import it by; see {@link app.resources.AppResources}, which
 * this class extends.
 */
public abstract class AppResources extends app.resources.AppResources {
}
