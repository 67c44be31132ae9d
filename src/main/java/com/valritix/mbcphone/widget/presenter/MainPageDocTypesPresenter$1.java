package com.valritix.mbcphone.widget.presenter;

import android.widget.RadioGroup;

import app.resources.ResourceIds;
import app.callbacks.DocumentsTypeListener;

/**
 * Turns the checked radio button into a documents-type key and passes it to the selector's screen
 * host.
 */
class MainPageDocTypesPresenter$1 implements RadioGroup.OnCheckedChangeListener {
    final DocTypesSelector this$0;

    public MainPageDocTypesPresenter$1(DocTypesSelector selector) {
        this.this$0 = selector;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String documentsType;
        if (checkedId == ResourceIds.btn_one) {
            documentsType = "documentsTypeOperationsAll";
        } else if (checkedId == ResourceIds.btn_two) {
            // The second button means credit operations when block documents are enabled, and
            // payments otherwise.
            if (this.this$0.blockDocumentsEnabled) {
                documentsType = "documentsTypeOperationsCredit";
            } else {
                documentsType = "documentsTypePayments";
            }
        } else {
            // Any id other than the first two buttons falls through to debit operations.
            documentsType = "documentsTypeOperationsDebit";
        }

        DocumentsTypeListener listener = this.this$0.screenHost;
        // With no screen host attached, the selection is silently dropped.
        if (listener != null) {
            listener.onDocumentsTypeSelected(documentsType);
        }

    }
}
