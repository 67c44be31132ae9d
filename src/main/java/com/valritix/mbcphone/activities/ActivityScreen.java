package com.valritix.mbcphone.activities;

/**
 * Screens that ContainerActivity shows. The value is passed in the TARGET_FRAGMENT extra, and the
 * container creates the fragment that the value names.
 */
public enum ActivityScreen {
    ABOUT_APP,
    ANALYTICS,
    CONTACTS,
    CONTRACTORS,
    CONTROL_QUESTIONS,
    CONVERSATIONS,
    CORP_CARD,
    CORP_CARDS,
    CORP_CARD_OPERATIONS,
    CURRENCY_RATES,
    CUR_CONVERSIONS,
    CUR_TRANSFERS,
    DOCUMENT_HISTORY,
    EMAIL_BANK,
    FREE_DOCUMENTS,
    INVOICES,
    MY_DOCUMENTS,
    MY_DOCUMENTS_FOR_REVOKE,
    NEWS,
    NEW_DOCUMENT,
    PAYCONTROL,
    PAYMENTS,
    PC_KEYS_MIGRATION_LIST,
    PC_KEY_MIGRATION_FORM,
    PUSH_HISTORY,
    REMIND_LOGIN_OR_PASSWORD,
    REQUISITES,
    SBP_ANALYTICS,
    SBP_DOCUMENTS,
    SBP_OPERATIONS_LIST,
    SBP_QR_CODES,
    SBP_SALE_POINTS,
    SEARCH,
    SEARCH_DETAILS,
    SEIZURES,
    SERVICES,
    SETTINGS,
    STATEMENT,
    STATEMENT_DISTRIBUTION,
    TEMPLATES
}
