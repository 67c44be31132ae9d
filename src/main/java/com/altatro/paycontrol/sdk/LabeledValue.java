package com.altatro.paycontrol.sdk;

/**
 * Labeled value pair for message display.
 *
 * <p>This class represents a label/value pair with an associated code.
 */
public final class LabeledValue {
    public Object value;
    public int code;
    public Object label;
    /**
     * Location header of an HTTP answer; set by {@link #response}.
     */
    public Object location;

    /**
     * Creates a LabeledValue with label, code, and value.
     *
     * @param label display label
     * @param code associated code
     * @param value display value
     */
    public LabeledValue(String label, int code, String value) {
        this.value = value;
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the display value. Returns empty string if value is null.
     *
     * @return the value (never null)
     */
    public Object getValue() {
        // The empty string is stored back, so later direct reads of value also see "".
        if (value == null) {
            value = "";
        }

        return value;
    }

    public LabeledValue() {
    }

    /**
     * An HTTP answer: the body as value, the status code, and the Location header.
     *
     * @param body response body
     * @param code HTTP status code
     * @param location Location header, or null
     */
    public static LabeledValue response(String body, int code, String location) {
        LabeledValue result = new LabeledValue();
        result.value = body;
        result.code = code;
        result.location = location;
        return result;
    }
}
