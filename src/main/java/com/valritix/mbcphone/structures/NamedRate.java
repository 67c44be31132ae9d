/*
 * An immutable value tying a name to a float rate and a double amount.
 */
package com.valritix.mbcphone.structures;

public final class NamedRate {
    public final String name;
    public final float rate;
    public final double amount;

    public NamedRate(String aName, float aRate, double aAmount) {
        name = aName;
        rate = aRate;
        amount = aAmount;
    }

}
