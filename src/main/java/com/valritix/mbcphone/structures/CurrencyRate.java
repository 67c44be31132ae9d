/*
 * Buy and sell rates for one currency, as public mutable doubles.
 */
package com.valritix.mbcphone.structures;

public final class CurrencyRate
{
	 public Currency currency;
	 public double buyRate, sellRate;
}
