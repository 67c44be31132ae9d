package app.callbacks;

import android.view.View;

/**
 * Sets up the layout inside the given parent view.
 */
public interface LayoutSetup {
    /**
     * Производится настройка разметки.
     * @param parentView родительский View.
     */
    void setupLayout( View parentView );
}
