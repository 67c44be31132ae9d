/*
 * Maps each MenuSection to a fixed branch number from 1 to 24, so code can switch on a plain int
 * instead of the enum. The array is filled once during class initialization and is read by
 * indexing it with a section's ordinal; for example, the entry for SBP holds 16. Its length comes
 * from MenuSection.values(), so every ordinal has a slot.
 */
package com.valritix.mbcphone.toolset;

import com.valritix.mbcphone.structures.MenuSection;

/**
 * Таблица соответствия разделов индексам ветвей switch.
 */
public abstract class SectionSwitchMap {
    /**
     * Indexed by MenuSection ordinal. Sections with no entry keep 0, and a switch over these
     * values falls to its default branch for them.
     */
    public static final int[] $SwitchMap$com$valritix$mbcphone$structures$SectionType = new int[MenuSection.values().length];

    static {
        // Each assignment has its own try. If the MenuSection loaded at run time has no such
        // constant, reading it throws NoSuchFieldError, that one entry is skipped, and the
        // remaining entries are still filled.
        try {
            // Branch numbers are fixed by this list and not by the ordinals, so reordering the
            // enum constants leaves each section's number unchanged.
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.FREE_DOCUMENTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.NEWS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.MENU.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.MY_DOCUMENTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.TEMPLATES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.COUNTERPARTIES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.PAY_CONTROL.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CURRENCY_RATES.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CONTACTS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CORP_CARDS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.SERVICES.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers must stay distinct, because a switch over these values needs one case
            // per section, and two sections given the same number would take the same branch.
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.NEW_DOCUMENT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CHECK_COUNTERPART.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CUR_CONVERSION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.SBP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.INVESTMENTS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.REFERENCES_QUERY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CREDITS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.CHAT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.ATM.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.ADDITIONAL_ACCOUNTS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.TARIFFS.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        // SETTINGS, with 24, is the last entry. The array reference is public, so writing into it
        // changes the branch that every reader takes.
        try {
            $SwitchMap$com$valritix$mbcphone$structures$SectionType[MenuSection.SETTINGS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
    }
}
