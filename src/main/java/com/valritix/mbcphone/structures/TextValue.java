package com.valritix.mbcphone.structures;

/**
 * An immutable holder for a single string. The value may be null.
 */
public final class TextValue {
    public final String value;
    /** The same string under the name the exchange accounts' group header reads it by. */
    public final String text;

    public TextValue(String v) {
        value = v;
        text = v;
    }
}
