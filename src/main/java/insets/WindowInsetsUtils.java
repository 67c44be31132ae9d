package insets;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.valritix.mbcphone.toolset.utils.InsetsPaddingListener;

/**
 * Pads views by the system bars (status bar, navigation bar, display cutout) and the keyboard for
 * screens drawn edge to edge.
 */
public final class WindowInsetsUtils {

    private WindowInsetsUtils() {
    }

    /**
     * Keeps the view clear of the system bars: the bottom bar when bottom is set, the status bar
     * when top is set, the side bars when sides is set. The view's own padding is kept and the
     * insets are added to it each time they change.
     */
    public static void applyInsets(View view, boolean bottom, boolean top, boolean sides) {
        Rect basePadding = new Rect(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsPaddingListener(sides, basePadding, top, bottom));
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Makes a fragment's view handle the system bars itself, on every side, instead of leaving
     * them to the views around it.
     */
    public static void overrideInsets(View view) {
        applyInsets(view, true, true, true);
    }
}
