package com.valritix.mbcphone.screen.model.common;

/**
 * Next verification step named by the server in a sign-in, PIN sign-in, MAC or password-change
 * answer ("nextStep" attribute). The codes follow the confirmation types the server uses for
 * crypto profiles: 1 SMS, 3 token, 4 PayControl.
 */
public enum StepVerification {
    NONE("0"),
    SMS("1"),
    USER_SELECT_SIGNATURE("2"),
    TOKEN_PASS("3"),
    PAY_CONTROL("4"),
    MAC("5");

    private final String code;

    StepVerification(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the step for a server code; an empty or missing code means no further step, an
     * unknown code gives null.
     */
    public static StepVerification fromCode(String code) {
        if (code == null || code.isEmpty()) {
            return NONE;
        }
        for (StepVerification step : values()) {
            if (step.code.equals(code)) {
                return step;
            }
        }
        return null;
    }
}
