/*
 * Mutable holder of a currency with its name, count and amount.
 */
package com.valritix.mbcphone.structures;

public final class CurrencyBalance
{
	public int count;
	public Currency currency;
	public String name;
	public double amount;
}
