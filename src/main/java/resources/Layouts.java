package resources;

/**
 * The layout ids under the name the dictionary presenter and the bottom sheets read them by; the ids are those of
 * {@link app.resources.LayoutIds}, which this class extends.
 */
public abstract class Layouts extends app.resources.LayoutIds {
}
