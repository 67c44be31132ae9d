package com.valritix.mbcphone.toolset;

import com.valritix.mbcphone.structures.SectionType;

/**
 * Таблица соответствия разделов индексам ветвей switch.
 */
public abstract class SectionSwitchMap {
    /**
     * Indexed by SectionType ordinal. Sections with no entry keep 0, and a switch over these
     * values falls to its default branch for them.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$SectionType = new int[SectionType.values().length];

    static {
        // Each entry sits in its own try block, so a section constant that is missing at runtime
        // skips only its own entry and not the whole initializer.
        try {
            // The values 1 to 24 are branch numbers for switch statements. Reordering the values
            // changes which branch each section takes.
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.FREE_DOCUMENTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.NEWS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.MENU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.MY_DOCUMENTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.TEMPLATES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.COUNTERPARTIES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.PAY_CONTROL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CURRENCY_RATES.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CONTACTS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CORP_CARDS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.SERVICES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.NEW_DOCUMENT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CHECK_COUNTERPART.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CUR_CONVERSION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.SBP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.INVESTMENTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.REFERENCES_QUERY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CREDITS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.CHAT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.ATM.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.ADDITIONAL_ACCOUNTS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.TARIFFS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[SectionType.SETTINGS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
    }
}
