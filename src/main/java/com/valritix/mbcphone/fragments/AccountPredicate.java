/*
 * Adapts three filter checks to one java.util.function.Predicate, so a single class can be passed
 * wherever a predicate is expected; the kind code picks the check, and the target object performs
 * it.
 */
package com.valritix.mbcphone.fragments;

import com.valritix.mbcphone.paycontrol.transactions.PCOperationFixer;
import com.valritix.mbcphone.structures.Account;

import java.util.function.Predicate;

import tech.brisavik.sdk.core.Transaction;

public final class AccountPredicate implements Predicate {

    public final int kind;

    public final Object target;

    public AccountPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object element) {
        // Kinds 0 and 1 need an R.AccountAccessChecker target with Account elements; any other
        // kind needs a PCOperationFixer target with Transaction elements.
        switch (this.kind) {
            case 0:
                // Kind 0 passes the account's customer and branch record ids to isAccountAllowed,
                // and kind 1 passes the same pair to isAccountVisible.
                return ((R.AccountAccessChecker) this.target).isAccountAllowed(((Account) element).getCustomerBankRecordId(), ((Account) element).getBranchBankRecordId());
            case 1:
                return ((R.AccountAccessChecker) this.target).isAccountVisible(((Account) element).getCustomerBankRecordId(), ((Account) element).getBranchBankRecordId());
            default:
                return PCOperationFixer.isRequestedTransaction((PCOperationFixer) this.target, (Transaction) element);
        }
    }
}
