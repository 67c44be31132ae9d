package resources;

/**
 * The string resource ids under the name the dialogs and lists of the toolset read them by; the ids
 * are those of {@link app.resources.StringIds}, which this class extends.
 */
public abstract class StringRes extends app.resources.StringIds {
}
