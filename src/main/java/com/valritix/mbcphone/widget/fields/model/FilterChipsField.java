/*
 * Form field holding a list of named values as chips; the list is stored and returned by
 * reference.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public class FilterChipsField extends FormField {

    private List<NamedValue> chips;

    public List<NamedValue> getChips() {
        return chips;
    }

    public void setChips(List<NamedValue> chips) {
        this.chips = chips;
    }
}
