/*
 * Form field carrying a list of exchange rates, stored and returned by reference with no copy or
 * null check.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.ExchangeRate;

import java.util.List;

public class RatesField extends FormField {
	private List<ExchangeRate> rateList;

	public List<ExchangeRate> getRateList() {
		return rateList;
	}

	public void setRateList(List<ExchangeRate> rateList) {
		this.rateList = rateList;
	}	
}
