/*
 * Static helper that assigns a presenter to an OfficesFragment's presenter field, replacing any
 * earlier one.
 */
package com.valritix.mbcphone.screen.maps;

public abstract class OfficesPresenterBinder {
    public static void bindPresenter(OfficesFragment fragment, OfficesFragmentPresenter presenter) {
        fragment.presenter = presenter;
    }
}
