/*
 * Final class with no members, and its private constructor blocks instantiation.
 */
package com.valritix.mbcphone.ms;

public final class MsResourceIds {

    private MsResourceIds() {
    }
}
