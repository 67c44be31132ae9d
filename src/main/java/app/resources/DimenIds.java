package app.resources;

/**
 * The resource ids of the dimensions under the name the code reads them by in this package; the ids are those of
 * {@link Dimens}, which this class extends.
 */
public abstract class DimenIds extends Dimens {
}
