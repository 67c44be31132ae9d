/*
 * Form field carrying a list of account records; the setter stores the caller's list itself, not a
 * copy.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public class AccountsField extends FormField {
    private List<AccountItem> data;

    public List<AccountItem> getData() {
        return data;
    }

    public void setData(List<AccountItem> data) {
        this.data = data;
    }
}
