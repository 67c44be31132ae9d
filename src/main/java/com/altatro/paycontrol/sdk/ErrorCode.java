package com.altatro.paycontrol.sdk;

/**
 * SDK pre-defined error codes related to data processing issues.
 */
public enum ErrorCode {

    /**
     * Call successful.
     */
    ERR_OK(0),

    /**
     * Unknown error code.
     */
    ERR_UNKNOWN(1),

    /**
     * Incorrect data size error.
     */
    ERR_DATASIZE(2),

    /**
     * No data found error.
     */
    ERR_NO_DATA(3),

    /**
     * Data type is unsupported error.
     */
    ERR_DATA_TYPE(4),

    /**
     * Incorrect data length error.
     */
    ERR_DATA_LENGTH(5);

    /** Numeric value of the error code. */
    public final int id;

    /**
     * Default private constructor.
     *
     * @param id for the error value
     */
    ErrorCode(int id) {
        this.id = id;
    }

    /**
     * Returns the numeric value.
     *
     * @return numeric value
     */
    public int getId() {
        return id;
    }

    /**
     * Retrieves the enum constant associated with the given id.
     *
     * @return enum constant that corresponds to a value, or null if none does
     */
    public static ErrorCode valueOf(int id) {
        // This overload takes an int, so it does not clash with the Enum.valueOf(String) that the
        // compiler generates. It scans all constants on every call.
        for (ErrorCode type : values()) {
            if (type.id == id) {
                return type;
            }
        }

        // Callers must handle null for codes outside 0..5. It does not fall back to ERR_UNKNOWN.
        return null;
    }
}
