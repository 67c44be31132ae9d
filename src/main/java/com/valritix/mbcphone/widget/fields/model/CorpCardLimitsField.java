/*
 * Form field carrying a list of card limits; the getter and setter share one list reference,
 * accept null and make no copy.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.CorpCardLimit;

import java.util.List;

public class CorpCardLimitsField extends FormField {
	private List<CorpCardLimit> limitList;

	public List<CorpCardLimit> getLimitList() {
		return limitList;
	}

	public void setLimitList(List<CorpCardLimit> limitList) {
		this.limitList = limitList;
	}	
}
