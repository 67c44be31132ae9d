/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package com.valritix.mbcphone.gms;

public final class GmsResourceIds {

    private GmsResourceIds() {
    }
}
