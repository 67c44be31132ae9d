package com.valritix.mbcphone.widget.presenter;

/**
 * Marker interface with no members.
 */
public interface PresenterMarker {
}
