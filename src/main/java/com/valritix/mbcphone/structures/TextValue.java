package com.valritix.mbcphone.structures;

/**
 * An immutable holder for a single string. The value may be null.
 */
public final class TextValue {
    public final String value;

    public TextValue(String v) {
        value = v;
    }
}
