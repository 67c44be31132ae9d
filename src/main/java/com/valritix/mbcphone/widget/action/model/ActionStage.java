package com.valritix.mbcphone.widget.action.model;

/**
 * Stage of a single step; move() compares against it to skip steps.
 */
public enum ActionStage {

    MAIN,
    CONTROLS_CONFIRM,
    FORCE,
    REQUEST_LOCATION,
    DATA_FOR_SIGN,
    CRYPTO_PROFILES_REQUEST,
    SELECT_CRYPTO_PROFILE,
    SELECT_FORWARD_FORMAT,
    CONFIRM_START,
    INPUT_NAME,
    SBP_CONTROLS,
    SBP_COMMISSION_CONTROLS,
    OPEN_SBP_EDIT_PREVIEW
}
