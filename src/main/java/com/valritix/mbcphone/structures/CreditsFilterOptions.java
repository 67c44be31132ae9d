package com.valritix.mbcphone.structures;

import java.util.ArrayList;

/**
 * Choices the credit offers filter may offer, as the server sent them ("filter credits get").
 * Lists the server did not send stay null.
 */
public class CreditsFilterOptions {
    /** Whether an individual rate may be asked for. */
    public final boolean individualRate;
    public final ArrayList<SimpleDictItem> tags;
    public final ArrayList<SimpleDictItem> creditGoals;
    public final ArrayList<SimpleDictItem> legalForms;
    public final ArrayList<OrgProceeds> proceeds;
    public final ArrayList<SimpleDictItem> provisionsTypes;
    /** Limits per currency; without them no offer can be filtered. */
    public final ArrayList<CreditRateScale> rateScales;

    @SuppressWarnings("unchecked")
    public CreditsFilterOptions(boolean individualRate, ArrayList tags, ArrayList creditGoals, ArrayList legalForms,
                                ArrayList proceeds, ArrayList provisionsTypes, ArrayList rateScales) {
        this.individualRate = individualRate;
        this.tags = tags;
        this.creditGoals = creditGoals;
        this.legalForms = legalForms;
        this.proceeds = proceeds;
        this.provisionsTypes = provisionsTypes;
        this.rateScales = rateScales;
    }
}
