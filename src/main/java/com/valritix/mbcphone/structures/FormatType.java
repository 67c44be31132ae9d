/*
 * Enumerates the display and input formats a field can have, and turns a textual format name into
 * one of them with a case-insensitive lookup that falls back to STRING.
 */
package com.valritix.mbcphone.structures;

public enum FormatType {
    STRING,
    AMOUNT,
    AMOUNT_HEADER,
    ACCOUNT,
    DATE,
    DIGITS,
    DATE_MM_YYYY,
    ZHKU_DOCUMENT_ID,
    ZHKU_ID,
    ZHKU_ACCOUNT,
    ZHKU_PLACEMENT_ID,
    NO_SEMICOLON,
    LETTERS_SPACE_DASH,
    PHONE,
    ANY_PHONE,
    EMAIL,
    TAX_DATE,
    LETTERS_DIGITS_SPACE,
    NO_SPACE,
    ACCOUNT_RUR,
    DIGITS_PLUS,
    BOLD_HEADER,
    PASSWORD_TOGGLE,
    HTML,
    MASKED_INPUT,
    BOLD_TEXT,
    DATE_TIME,
    NO_LABEL;

    /**
     * Maps a format name to its constant; a null name is treated as an empty string, so it never
     * throws and yields STRING.
     */
    public static FormatType getFormatTypeByName(String name) {
        if (null == name) {
            name = "";
        }
        // Each name is compared case-insensitively and the first match wins; unmatched names fall
        // back to STRING, and so does "string" itself, which has no branch. Most names are
        // snake_case, but the header format is matched only as "amountHeader", so "amount_header"
        // returns STRING.
        return (name.equalsIgnoreCase("amount") ? AMOUNT : (name.equalsIgnoreCase("amountHeader") ? AMOUNT_HEADER : (name.equalsIgnoreCase("account") ? ACCOUNT : (name.equalsIgnoreCase("date") ? DATE : (name.equalsIgnoreCase("digits") ? DIGITS : (name.equalsIgnoreCase("date_mm_yyyy") ? DATE_MM_YYYY : (name.equalsIgnoreCase("zhku_document_id") ? ZHKU_DOCUMENT_ID : (name.equalsIgnoreCase("zhku_id") ? ZHKU_ID : (name.equalsIgnoreCase("zhku_account") ? ZHKU_ACCOUNT : (name.equalsIgnoreCase("zhku_placement_id") ? ZHKU_PLACEMENT_ID : (name.equalsIgnoreCase("no_semicolon") ? NO_SEMICOLON : (name.equalsIgnoreCase("letters_space_dash") ? LETTERS_SPACE_DASH : (name.equalsIgnoreCase("phone") ? PHONE : (name.equalsIgnoreCase("any_phone") ? ANY_PHONE : (name.equalsIgnoreCase("email") ? EMAIL : (name.equalsIgnoreCase("tax_date") ? TAX_DATE : (name.equalsIgnoreCase("letters_digits_space") ? LETTERS_DIGITS_SPACE : (name.equalsIgnoreCase("no_space") ? NO_SPACE : (name.equalsIgnoreCase("account_rur") ? ACCOUNT_RUR : (name.equalsIgnoreCase("digits_plus") ? DIGITS_PLUS : (name.equalsIgnoreCase("bold_header") ? BOLD_HEADER : (name.equalsIgnoreCase("password_toggle") ? PASSWORD_TOGGLE : (name.equalsIgnoreCase("html") ? HTML : (name.equalsIgnoreCase("masked_input") ? MASKED_INPUT : (name.equalsIgnoreCase("bold_text") ? BOLD_TEXT : (name.equalsIgnoreCase("date_time") ? DATE_TIME : (name.equalsIgnoreCase("no_label") ? NO_LABEL : STRING)))))))))))))))))))))))))));
    }
}
