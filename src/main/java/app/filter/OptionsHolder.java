/*
 * Serializable holder of default document filter settings; initDefaults fills three fixed document
 * types and the default account ids.
 */
package app.filter;

import app.format.AccountUtils;
import com.valritix.mbcphone.application.MBSClient;


import java.io.Serializable;

public final class OptionsHolder implements Serializable {
    /**Набор документов по умолчанию.*/
    public String[] defaultDocumentTypes;
    public int[] defaultTypeIds;

    /**Инициализирует настройки по умолчанию.*/
    public final void initDefaults() {
        defaultDocumentTypes = new String[]{
                "PaymentOrder",
                "ActWorkComplete",
                "OutgoingInvoice"
        };

        int type = AccountUtils.getCurrentAccountId();
        // For the all-accounts selection the ids come from the customer summary of the current
        // bank record, filtered by RUR; otherwise the single current account id is used.
        if (AccountUtils.isAllAccounts(type)) {
            defaultTypeIds = MBSClient.getAppContext().getMainDataManager().bankData
                    .getCustomerSummary(AccountUtils.getCustomerBankRecordId()).getAccountIdsByCurrency("RUR", false);
        } else {
            defaultTypeIds = new int[]{type};
        }
    }
}
