package resources;

/**
 * The drawable ids under the name the services list reads them by; the ids are those of
 * {@link app.resources.Drawables}, which this class extends.
 */
public abstract class DrawableIds extends app.resources.Drawables {
}
