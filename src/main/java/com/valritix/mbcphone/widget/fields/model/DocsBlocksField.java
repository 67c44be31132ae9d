/*
 * Form field carrying a list of document block data, held by reference with no copying or null
 * check.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public class DocsBlocksField extends FormField {
    private List<DocsBlockData> data;

    public List<DocsBlockData> getData() {
       return data;
    }

    public void setData (List<DocsBlockData> data) {
        this.data = data;
    }
}
