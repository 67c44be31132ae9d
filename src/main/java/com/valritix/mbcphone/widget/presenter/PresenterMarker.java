package com.valritix.mbcphone.widget.presenter;

/**
 * Marker type with no members.
 */
public interface PresenterMarker {
}
