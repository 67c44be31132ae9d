/*
 * Adapts the invoice edit form builder to acts of acceptance by plugging in
 * ActOfAcceptanceFieldsListener. createFieldsListener stores the listener it creates, so
 * getFieldsListener returns null until that method has run.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;

public class ActOfAcceptanceEditFormBuilder extends InvoiceEditFormBuilder {

    private ActOfAcceptanceFieldsListener fieldsListener;

    public ActOfAcceptanceEditFormBuilder(final BankDataIndex index) {
        super(index);
    }

    @Override
    public InvoiceFieldsListener createFieldsListener(RecyclerView recyclerView) {
        fieldsListener = new ActOfAcceptanceFieldsListener(recyclerView, bankData);
        return fieldsListener;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }
}
