package ui;

import android.view.View;

import insets.WindowInsetsUtils;

/**
 * The system bars' insets under the names PinCodeFragment calls them by.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * See {@link WindowInsetsUtils#applyInsets(View, boolean, boolean, boolean)}.
     */
    public static void setStartWindowInsetsBehaviour(View view, boolean bottom, boolean top, boolean sides) {
        WindowInsetsUtils.applyInsets(view, bottom, top, sides);
    }
}
