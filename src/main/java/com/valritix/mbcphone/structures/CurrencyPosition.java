/*
 * Mutable holder of a currency, an amount and an untyped item list.
 */
package com.valritix.mbcphone.structures;

import java.util.List;

public final class CurrencyPosition
{
	public Currency currency;
	public double amount;
	public List items;
}
