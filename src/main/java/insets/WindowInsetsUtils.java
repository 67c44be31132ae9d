package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads views by the system bars (status bar, navigation bar, display cutout) for screens drawn
 * edge to edge.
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
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        final int topPadding = view.getPaddingTop();
        final int bottomPadding = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(
                    left + (sides ? bars.left : 0),
                    topPadding + (top ? bars.top : 0),
                    right + (sides ? bars.right : 0),
                    bottomPadding + (bottom ? bars.bottom : 0));
            return windowInsets;
        });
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
