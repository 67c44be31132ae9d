package app.resources;

/**
 * The resource ids of the colours under the name the code reads them by in this package; the ids are those of
 * {@link ColorRes}, which this class extends.
 */
public abstract class ColorIds extends ColorRes {
}
