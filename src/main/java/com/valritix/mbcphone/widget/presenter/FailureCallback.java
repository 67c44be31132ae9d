package com.valritix.mbcphone.widget.presenter;

import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;

import java.util.List;

/**
 * Join state of the two parallel investment loads, new deposits and min balance (NSO): whether
 * each kind is allowed for the customer, whether its filter options and offers have come back,
 * and what they brought (null until loaded, or after a failed load).
 */
public final class FailureCallback {

    public final boolean newDepositAllowed;
    public final boolean minBalanceAllowed;

    public boolean newDepositOptionsLoaded;
    public boolean minBalanceOptionsLoaded;
    public List<InvestmentsFilterOptions> newDepositOptions;
    public List<InvestmentsFilterOptions> minBalanceOptions;

    public boolean newDepositOffersLoaded;
    public boolean minBalanceOffersLoaded;
    public List<InvestmentOffer> newDepositOffers;
    public List<InvestmentOffer> minBalanceOffers;

    public FailureCallback(boolean newDepositAllowed, boolean minBalanceAllowed) {
        this.newDepositAllowed = newDepositAllowed;
        this.minBalanceAllowed = minBalanceAllowed;
    }
}
