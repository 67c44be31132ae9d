/*
 * Maps each MenuSection constant to a fixed integer label so that code can switch on
 * table[section.ordinal()] rather than on the enum. The static initializer fills the table once,
 * when the class loads. The labels used in such a switch must equal the numbers stored here.
 */
package com.valritix.mbcphone.toolset.utils;

import com.valritix.mbcphone.structures.MenuSection;

// Ordinal lookup table for switches over MenuSection
public abstract class SectionTypeSwitchMap {
    /**
     * There is one slot per MenuSection ordinal. Sections not listed below keep 0, which matches
     * none of the labels 1 to 25, so a switch over the table sends them to its default branch.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$MenuSection = new int[MenuSection.values().length];

    static {
        // Each constant has its own try, so if a listed section is absent from the enum loaded at
        // run time, only its NoSuchFieldError is swallowed. Its slot stays 0 and later entries are
        // still written.
        try {
            // Example: if MAIN has ordinal 0, slot 0 holds 1, and a switch over
            // table[MenuSection.MAIN.ordinal()] runs its case 1.
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.MAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.MENU.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.FREE_DOCUMENTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.MY_DOCUMENTS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.TEMPLATES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.COUNTERPARTIES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.PAY_CONTROL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CURRENCY_RATES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CONTACTS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.NEWS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.ATM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CORP_CARDS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.SERVICES.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // Labels follow the order of these statements, not the enum's ordinals. Moving a
            // constant within MenuSection changes which slot is written but keeps its label.
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.NEW_DOCUMENT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CHAT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CHECK_COUNTERPART.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CUR_CONVERSION.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.SBP.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.INVESTMENTS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.CREDITS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.ADDITIONAL_ACCOUNTS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.TARIFFS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.REFERENCES_QUERY.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.ONE_TIME_SERVICE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            // SETTINGS takes the highest label, 25. Adding a section means giving it an unused
            // number here and a matching case where the table is read.
            $SwitchMap$com$valritix$mbcphone$structures$MenuSection[MenuSection.SETTINGS.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
    }
}
