/*
 * Three-valued result of a check: not yet checked, failed, or passed.
 */
package com.valritix.mbcphone.dialogs;

public enum CheckState {
    NOT_CHECKED, WRONG, CORRECT;
}
