/*
 * Holds the fixed string names that tell document kinds apart, such as versions info, access,
 * ATMs, departments, banks, currency rates and news; the private constructor blocks instances.
 */
package com.valritix.mbcphone.screen.model;

public final class DocumentName {

    public static final String VERSION = "versionsinfo";

    public static final String ACCESS = "access";

    public static final String MAC_IP = "macip";

    public static final String ATM = "atm";

    public static final String DEPARTMENT = "department";

    public static final String BANK = "bank";

    public static final String EXCHANGE_RATES_DOCUMENT = "currency";

    public static final String NEWS = "News";

    private DocumentName() {

    }
}
