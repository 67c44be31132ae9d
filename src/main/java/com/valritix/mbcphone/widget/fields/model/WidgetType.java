/*
 * Maps each widget type to its text name and parses such a name back to the constant.
 */
package com.valritix.mbcphone.widget.fields.model;

/**
 * Типы виджетов
 */
public enum WidgetType {
    /**
     * The 29 names stay distinct even ignoring case, so each one parses back to exactly one
     * constant.
     */
    TEXT("text"),
    EDIT_TEXT("editText"),
    SWITCH("switch"),
    DICTIONARY("dictionary"),
    SELECT_DATE("selectDate"),
    PERIOD("period"),
    EDIT_TEXT_WITH_BUTTON("editTextWithButton"),
    EDIT_TEXT_WITH_ICON("editTextWithIcon"),
    HIDDEN("hidden"),
    ATTACHMENTS_LIST("attachmentsList"),
    TRAFFIC_LIGHT_REPORT("trafficLightReport"),
    INVOICE_GOODS("invoiceGoods"),
    VALUES_LIST("valuesList"),
    SELECT_ACCOUNT("selectAccount"),
    TOGGLE_GROUP("toggleGroup"),
    DROPDOWN_LIST("dropdownList"),
    TEXT_LIST("textList"),
    LABEL("label"),
    RATES_LIST("ratesList"),
    CHECKBOX("checkbox"),
    CORP_CARD_LIMITS("corpCardLimits"),
    BUTTON("button"),
    FILTER_CHIPS("filterChips"),
    CREDIT_DOCS_LIST("creditDocsList"),
    DOCS_BLOCKS_LIST("docsBlocksList"),
    TEXT_WITH_LINK("textWithLink"),
    TARIFF("tariff"),
    ACCOUNT_LIST("accountList"),
    IMAGE("image");

    private final String typeName;

    private WidgetType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Scans the constants in order and compares ignoring case, so "EditText" or "EDITTEXT" both
     * give EDIT_TEXT; an unknown name, including null, matches nothing and throws
     * IllegalArgumentException instead of returning null.
     */
    public static WidgetType parse(String typeName) {
        for (WidgetType type : WidgetType.values()) {
            if (type.typeName.equalsIgnoreCase(typeName)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unable to parse WidgetType: " + typeName);
    }
}
