/*
 * Shows or hides the invoice, act, SBP and SBP B2B buttons from three flags given at construction,
 * and attaches one shared listener only to the buttons left visible. The listener reads the button
 * tag as an integer and starts the matching form activity for a new document, passing a document
 * type string.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.callbacks.LayoutSetup;
import app.resources.ResourceIds;
import parsing.ValueParser;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;

/** Кнопки создания счёта, акта и платежей СБП. */
public class NewSbpAndInvoiceTypePresenter implements LayoutSetup {

    private final Activity activity;
    private final boolean areInvoicesEnabled, areSbpEnabled, areSbpB2BEnabled;


    public NewSbpAndInvoiceTypePresenter(Activity activity, boolean areInvoicesEnabled, boolean areSbpEnabled, boolean areSbpB2BEnabled) {
        this.activity = activity;
        this.areInvoicesEnabled = areInvoicesEnabled;
        this.areSbpEnabled = areSbpEnabled;
        this.areSbpB2BEnabled = areSbpB2BEnabled;
    }

    @Override
    public void setupLayout(View paymentTypeLayout) {
        View viewInvoice = paymentTypeLayout.findViewById(ResourceIds.btn_new_bill);
        View viewAkt  = paymentTypeLayout.findViewById(ResourceIds.btn_new_act_of_acceptance);
        View viewSBP = paymentTypeLayout.findViewById(ResourceIds.btn_new_sbp_payment);
        View viewSBPB2B = paymentTypeLayout.findViewById(ResourceIds.btn_new_sbp_b2b_payment);

        // The invoice and act buttons share one flag; hidden buttons get no listener, so their
        // clicks are never routed.
        viewInvoice.setVisibility(areInvoicesEnabled ? View.VISIBLE : View.GONE);
        viewAkt.setVisibility(areInvoicesEnabled ? View.VISIBLE : View.GONE);
        if (areInvoicesEnabled) {
            viewInvoice.setOnClickListener(onClickListener);
            viewAkt.setOnClickListener(onClickListener);
        }

        viewSBP.setVisibility(areSbpEnabled ? View.VISIBLE : View.GONE);
        if (areSbpEnabled) viewSBP.setOnClickListener(onClickListener);

        viewSBPB2B.setVisibility(areSbpB2BEnabled ? View.VISIBLE : View.GONE);
        if (areSbpB2BEnabled) viewSBPB2B.setOnClickListener(onClickListener);
    }

    // Тип документа и форма определяются тегом кнопки
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A missing or unparsable tag becomes -1, which reaches default and returns without
            // starting anything.
            int id = ValueParser.toInt(view.getTag(), -1);
            String docType = null;
            // Tags 0 and 1 keep InvoiceFormActivity and differ only in DocumentType; tags 2 and 3
            // change the target class as well.
            Class clazz = InvoiceFormActivity.class;
            switch (id) {
                case 0:
                    docType = "OutgoingInvoice";
                    break;

                case 1:
                    docType = "ActWorkComplete";
                    break;

                case 2:
                    docType = "SystemFastPay";
                    clazz = SbpPaymentFormActivity.class;
                    break;

                case 3:
                    docType = "SystemFastB2BPay";
                    clazz = SbpB2BPaymentFormActivity.class;
                    break;

                default:
                    return;
            }
            // Every started form receives ActionID NEW and the chosen DocumentType; for example
            // tag 2 gives SbpPaymentFormActivity with SystemFastPay.
            Intent intent = new Intent(activity, clazz);
            intent.putExtra("ActionID", "NEW");
            intent.putExtra("DocumentType", docType);
            activity.startActivity(intent);
        }
    };
}
