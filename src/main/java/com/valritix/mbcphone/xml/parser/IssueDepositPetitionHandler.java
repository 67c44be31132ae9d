/*
 * Supplies the document for the investment petition parser: a new IssueDepositPetition with its
 * status set to 3, created when the first "f" element arrives.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;

public class IssueDepositPetitionHandler extends IssueInvestmentPetitionHandler {

    @Override
    public IssueInvestmentPetition createDocument() {
        IssueDepositPetition depositPetition = new IssueDepositPetition();
        depositPetition.setStatus(3);
        return depositPetition;
    }
}
