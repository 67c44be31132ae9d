package views;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * View lookups by id under a root view, for the adapters, sheets and bindings that name this
 * class; see {@link ViewFinder}. ViewUtils and ViewBindingHelper, the names other callers give
 * these lookups, extend it.
 */
public class ViewLookup {

    protected ViewLookup() {
    }

    /**
     * See {@link ViewFinder#findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findChildViewById(@IdRes int id, View rootView) {
        return ViewFinder.findChildViewById(id, rootView);
    }

    /**
     * See {@link ViewFinder#findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findChild(@IdRes int id, View rootView) {
        return ViewFinder.findChildViewById(id, rootView);
    }

    /**
     * See {@link ViewFinder#findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findChildView(@IdRes int id, View rootView) {
        return ViewFinder.findChildViewById(id, rootView);
    }
}
