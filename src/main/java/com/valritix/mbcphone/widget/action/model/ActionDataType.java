/*
 * Declares two constants, one of which ActionScenario stores as its data type.
 */
package com.valritix.mbcphone.widget.action.model;

public enum ActionDataType {

    SINGLE_DOCUMENT,
    SELECTION
}
