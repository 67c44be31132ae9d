package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * View lookups for the view bindings and view holders: the id comes first, the root second.
 */
public class ViewFinder {

    protected ViewFinder() {
    }

    /**
     * Finds the view with the given id among the descendants of rootView, rootView itself left out,
     * as the generated view bindings do. Null when rootView is not a ViewGroup or no child has the id.
     */
    @Nullable
    public static <T extends View> T findChildViewById(@IdRes int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /**
     * See {@link #findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T find(@IdRes int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    /**
     * See {@link #findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findById(@IdRes int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    /**
     * See {@link #findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findChild(@IdRes int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    /**
     * See {@link #findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findChildView(@IdRes int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    /**
     * See {@link #findChildViewById(int, View)}.
     */
    @Nullable
    public static <T extends View> T findView(@IdRes int id, View rootView) {
        return findChildViewById(id, rootView);
    }

    /**
     * Makes a view ready to be added to a new parent: a view that still sits in a parent is taken
     * out of it first, since a view can have only one parent.
     */
    public static void prepareView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
