/*
 * Form field holding a list of string pairs, stored by reference. It keeps the inherited clone, so
 * unlike ValuesListField a copy shares the same list.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.util.Pair;

import java.util.List;

public class TextListField extends FormField {
    private List<Pair<String, String>> valuesList;

    public List<Pair<String, String>> getValuesList() {
        return valuesList;
    }

    public void setValuesList(List<Pair<String, String>> valuesList) {
        this.valuesList = valuesList;
    }
}
