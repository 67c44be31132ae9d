/*
 * Lists five value kinds a field can hold, one of them a list.
 */
package com.valritix.mbcphone.structures;

public enum FieldType {
    STRING,
    INTEGER,
    LONG,
    DOUBLE,
    LIST
}
