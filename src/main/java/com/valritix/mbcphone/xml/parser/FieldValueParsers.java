package com.valritix.mbcphone.xml.parser;

import parsing.ValueParser;

/**
 * Attribute values of the corporate card limits and operations; see {@link ValueParser}.
 */
public final class FieldValueParsers {

    private FieldValueParsers() {
    }

    /**
     * See {@link ValueParser#parseDouble(Object, Double)}.
     */
    public static Double parseAmount(Object value, Double defaultValue) {
        return ValueParser.parseDouble(value, defaultValue);
    }
}
