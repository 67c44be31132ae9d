package app.resources;

/**
 * The resource ids of the drawables under the name the code reads them by in this package; the ids are those of
 * {@link Drawables}, which this class extends.
 */
public abstract class DrawableIds extends Drawables {
}
