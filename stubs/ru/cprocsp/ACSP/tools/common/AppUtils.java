// Replaces AppUtils of the crypto provider's Android tools (ru.cprocsp.ACSP), which no registry serves:
// small UI helpers of the provider's screens.
package ru.cprocsp.ACSP.tools.common;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * UI helpers of the provider's screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Keeps the view clear of the system bars and the display cutout (edge-to-edge windows): their
     * insets become the view's padding.
     */
    public static void setWindowInsets(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * A dialog button that only closes its dialog.
     */
    public static void a(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
