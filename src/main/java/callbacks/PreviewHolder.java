package callbacks;

/**
 * A document's preview on a view form: what {@code DocumentPreviewBinder.showDocument} shows; the
 * preview's views are given by {@link app.callbacks.LayoutViews}, which extends this type.
 */
public interface PreviewHolder {
}
