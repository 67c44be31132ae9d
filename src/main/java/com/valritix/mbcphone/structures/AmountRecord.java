/*
 * Mutable holder pairing an optional id with an amount and a count.
 */
package com.valritix.mbcphone.structures;

public final class AmountRecord
{
    public Long id;
    public double amount;
    public int count;
}
