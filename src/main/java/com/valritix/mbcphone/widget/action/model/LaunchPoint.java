/*
 * Declares three constants, one of which ActionScenario stores as its launch point.
 */
package com.valritix.mbcphone.widget.action.model;

public enum LaunchPoint {

    EDIT_FORM,
    VIEW_FORM,
    LIST
}
