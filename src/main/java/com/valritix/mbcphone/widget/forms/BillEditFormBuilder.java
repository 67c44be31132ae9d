/*
 * Bill variant of the invoice edit form builder that plugs in BillFieldsListener.
 * getFieldsListener narrows the return type and returns the listener from the latest
 * createFieldsListener call, or null before that call.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BankDataIndex;

public class BillEditFormBuilder extends InvoiceEditFormBuilder {

    private BillFieldsListener fieldsListener;

    public BillEditFormBuilder(final BankDataIndex index) {
        super(index);
    }

    @Override
    public InvoiceFieldsListener createFieldsListener(RecyclerView recyclerView) {
        fieldsListener = new BillFieldsListener(recyclerView, bankData);
        return fieldsListener;
    }

    @Override
    public BillFieldsListener getFieldsListener() {
        return fieldsListener;
    }
}
