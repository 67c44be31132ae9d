/*
 * Three-value status enum with no fields or behaviour beyond its constants.
 */
package com.valritix.mbcphone.widget.fields.model;

public enum FieldStatus {
    NEW,
    SUCCESS,
    WARNING;


}
