/*
 * Lists the two layout directions, horizontal and vertical.
 */
package com.valritix.mbcphone.widget.fields.model;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
