/*
 * Plain holder of an untyped list of entries and one currency rate.
 */
package com.valritix.mbcphone.structures;

import java.util.List;

public final class AmountWithList
{
	 public List entries;
	 public CurrencyRate rate;
}
