package views;

/**
 * View lookups by id under a root view, for the SBP sheets that name this class; see
 * {@link ViewLookup}.
 */
public final class ViewUtils extends ViewLookup {

    private ViewUtils() {
    }
}
