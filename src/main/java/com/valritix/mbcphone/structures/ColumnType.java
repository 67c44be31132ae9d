/*
 * Lists four column storage kinds: text, integer, numeric and real.
 */
package com.valritix.mbcphone.structures;

public enum ColumnType {
    TEXT,
    INTEGER,
    NUMERIC,
    REAL
}
