/*
 * Names the contract features that can be enabled for a user as a fixed set of enum constants; the
 * code here gives them no data or behaviour of their own.
 */
package com.valritix.mbcphone.structures;

/**
 * Перечисление контрактных функций, установленных пользователю.
 */
public enum ClientFeature {
    ADVANCED,
    BANNERS,
    CORP_CARDS,
    CORP_CARDS_CREATE,
    INFO,
    OFFER,
    PAY_CONTROL,
    PHOTO_PAY,
    PUSH,
    TRAFFIC_LIGHT,
    DEPOSIT,
    NSO,
    CREDITS,
    ADDITIONAL_ACCOUNTS,
    SERVICE_MANAGEMENT,
    CUR_CONVERSION,
    RESTRICTIONS,
    DOC_FLOW,
    FREE_DOC_TO_BANK,
    FREE_DOC_FROM_BANK,
    CUR_TRANSFER,
    CANCELLATION_REQUEST,
    CURRENCY_ACCOUNTS,
    TARIFFS,
    SBP_QR,
    SBP_PAYMENT,
    SBP_BACK_PAYMENT,
    DIGITAL_CARDS,
    REFERENCES,
    ONE_TIME_SERVICE,
    TSP,
    PAY_QR,
    PC_ISSUE_KEY,
    PC_ISSUE_KEY_ACT,
    PC_REISSUE_KEY,
    SBP_PAYMENT_B2B,
    SBP_QR_B2B
}
