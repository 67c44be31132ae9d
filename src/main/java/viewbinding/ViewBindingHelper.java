package viewbinding;

import views.ViewLookup;

/**
 * View lookups by id under a root view, for the PayControl key and transaction lists that name this
 * class; see {@link ViewLookup}.
 */
public final class ViewBindingHelper extends ViewLookup {

    private ViewBindingHelper() {
    }
}
