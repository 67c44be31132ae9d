/*
 * Supplies the document for the investment petition parser: a new IssueNsoPetition with its status
 * set to 3, built on the first "f" element.
 */
package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;

public class IssueNsoPetitionHandler extends IssueInvestmentPetitionHandler {

    @Override
    public IssueInvestmentPetition createDocument() {
        IssueNsoPetition nsoPetition = new IssueNsoPetition();
        nsoPetition.setStatus(3);
        return nsoPetition;
    }
}
