/*
 * Lists the three sources a currency rate can come from.
 */
package com.valritix.mbcphone.structures;

public enum RateSource {
    RATE_FROM_DICTIONARY,
    BANK_RATE,
    SMART_FX
}
