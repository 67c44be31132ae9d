package com.valritix.mbcphone.widget.filter;

import androidx.transition.Transition;

/**
 * Слушатель подтвержения пользователем выбраных данных на форме фильтра
 */
public interface FilterApplyListener {

    /**
     * Called after the user confirms or a chip is closed, to reload data.
     */
    void onApplyFilter();

    /**
     * Receives the transition to run before applying.
     */
    void onBeforeApplyFilter(Transition transition);
}
