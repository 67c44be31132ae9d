/*
 * Decides whether a list item passes a filter, with the check chosen by `kind`. Kind 0 accepts an
 * Account only when `isAdvancedAllowed` passes and the checker's `object` grants a branch license
 * for PAY_QR, both for the account's customer and branch IDs. Any other kind hands a ServiceEntry
 * to ServiceListPresenter.filterAllowedAdvancedService.
 */
package com.valritix.mbcphone.widget.presenter;

import R.AccountAccessChecker;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.ServiceEntry;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {

    /**
     * Selects the branch in test: 0 for Account items, any other value for ServiceEntry items; it
     * also fixes what `target` must be.
     */
    public final int kind;

    /**
     * An AccountAccessChecker when kind is 0, otherwise a ServiceListPresenter; a mismatch fails
     * with ClassCastException in test.
     */
    public final Object target;

    public FilterPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object item) {
        switch (kind) {
            case 0: {
                AccountAccessChecker accountAccessChecker = (AccountAccessChecker) target;
                Account account = (Account) item;
                String customerBankRecordId = account.getCustomerBankRecordId();
                String branchBankRecordId = account.getBranchBankRecordId();
                // The && short-circuits, so the license lookup runs only when the advanced check
                // passes.
                return accountAccessChecker.isAdvancedAllowed(customerBankRecordId, branchBankRecordId)
                        && ((com.google.android.gms.gcm.MultiRoleHolder) accountAccessChecker.object)
                        .hasBranchLicense(customerBankRecordId, branchBankRecordId, ClientFeature.PAY_QR);
            }
            default:
                return ServiceListPresenter.filterAllowedAdvancedService((ServiceListPresenter) target, (ServiceEntry) item);
        }
    }
}
