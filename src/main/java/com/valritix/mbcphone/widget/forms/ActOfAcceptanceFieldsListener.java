/*
 * Invoice fields listener for acts of acceptance that replaces form setup, action and delete
 * button clicks and dictionary dismissal with empty bodies; every other event keeps the behaviour
 * inherited from InvoiceFieldsListener.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BankDataIndex;

public class ActOfAcceptanceFieldsListener extends InvoiceFieldsListener {

    public ActOfAcceptanceFieldsListener(RecyclerView recyclerView, BankDataIndex bankData) {
        super(recyclerView, bankData);
    }

    /**
     * The empty body keeps the inherited setup logic from running for this form.
     */
    @Override
    public void setupForm() {
        //Nothing to do
    }

    @Override
    public void onActionButtonClick(View view, int adapterPosition, Bundle data) {
        //Nothing to do
    }

    @Override
    public void onDeleteButtonClick(View view, int adapterPosition, Bundle data) {
        //Nothing to do
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
        //Nothing to do
    }

}
