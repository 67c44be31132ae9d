/*
 * Six callbacks for actions on a statement document, each receiving the StatementDoc object the
 * chosen action applies to.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import com.valritix.mbcphone.structures.StatementDoc;

public interface StatementDocActionsListener {
    void onCreateBillClick(StatementDoc doc);
    void onCreateActOfAcceptanceClick(StatementDoc doc);
    void onRepeatPaymentClick(StatementDoc doc);
    void onBackPaymentClick(StatementDoc doc);
    void onSendReceiptClick(StatementDoc doc);
    void onCreateTemplateClick(StatementDoc doc);
}
