/*
 * Declares three ordered constants that carry no fields or behavior.
 */
package com.valritix.mbcphone.widget.action.model;

public enum ProfileStage {

    PROFILES_LIST,
    START,
    CHECK
}
