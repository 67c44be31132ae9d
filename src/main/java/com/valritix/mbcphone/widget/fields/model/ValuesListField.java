/*
 * Form field holding a list of string pairs, stored and returned by reference.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ValuesListField extends FormField {
	private List<Pair<String, String>> valuesList;
	public List<Pair<String, String>> getValuesList() {
		return valuesList;
	}

	public void setValuesList(List<Pair<String, String>> valuesList) {
		this.valuesList = valuesList;
	}
	
	@Override
	public ValuesListField clone() {
		ValuesListField result = (ValuesListField) super.clone();
		result.valuesList = new ArrayList<Pair<String, String>>();
		return result;
	}
}
