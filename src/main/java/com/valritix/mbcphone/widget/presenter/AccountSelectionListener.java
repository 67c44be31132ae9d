/*
 * Receives a chosen Account, or an ISO currency code picked on the master-account card.
 */
package com.valritix.mbcphone.widget.presenter;

import com.valritix.mbcphone.structures.Account;

public interface AccountSelectionListener {
    void onAccountSelected(Account paramAccount);

    void onMasterAccountSelected(String paramString);
}
