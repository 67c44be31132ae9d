/*
 * Adds twelve deposit fields on top of the parent petition: three ...Another flags plus bank,
 * account and option strings. The constructor sets defaults after the parent's setup: "0" for the
 * flags and "" for the rest. fillXMLByDoc appends these fields after the parent's output, writing
 * the flags as integers and the others as strings.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IssueDepositPetition extends IssueInvestmentPetition {

    public static class Fields extends IssueInvestmentPetition.Fields {
        public static final String SourceBankAnother = "SourceBankAnother";
        public static final String RefundBankAnother = "RefundBankAnother";
        public static final String RefundBankBIC = "RefundBankBIC";
        public static final String RefundBankName = "RefundBankName";
        public static final String RefundAccount = "RefundAccount";
        public static final String InterestBankAnother = "InterestBankAnother";
        public static final String InterestBankBIC = "InterestBankBIC";
        public static final String InterestBankName = "InterestBankName";
        public static final String InterestAccount = "InterestAccount";
        public static final String Replenishment = "Replenishment";
        public static final String PartialWithdrawal = "PartialWithdrawal";
        public static final String Capitalization = "Capitalization";
    }

    /**
     * The implicit parent constructor runs first, so these defaults are set on an already
     * initialised structure, and the three flags start at "0".
     */
    public IssueDepositPetition() {
        setValueByFieldName(Fields.SourceBankAnother, "0");
        setValueByFieldName(Fields.RefundBankAnother, "0");
        setValueByFieldName(Fields.RefundBankBIC, "");
        setValueByFieldName(Fields.RefundBankName, "");
        setValueByFieldName(Fields.RefundAccount, "");
        setValueByFieldName(Fields.InterestBankAnother, "0");
        setValueByFieldName(Fields.InterestBankBIC, "");
        setValueByFieldName(Fields.InterestBankName, "");
        setValueByFieldName(Fields.InterestAccount, "");
        setValueByFieldName(Fields.Replenishment, "");
        setValueByFieldName(Fields.PartialWithdrawal, "");
        setValueByFieldName(Fields.Capitalization, "");
    }

    @Override
    public void fillXMLByDoc(Document document, String docType, Element doc) throws Exception {
        super.fillXMLByDoc(document, docType, doc);

        addIntToXml(document, doc, docType, Fields.SourceBankAnother);
        addIntToXml(document, doc, docType, Fields.RefundBankAnother);

        addStringToXml(document, doc, docType, Fields.RefundBankBIC);
        addStringToXml(document, doc, docType, Fields.RefundBankName);
        addStringToXml(document, doc, docType, Fields.RefundAccount);
        addIntToXml(document, doc, docType, Fields.InterestBankAnother);
        addStringToXml(document, doc, docType, Fields.InterestBankBIC);
        addStringToXml(document, doc, docType, Fields.InterestBankName);
        addStringToXml(document, doc, docType, Fields.InterestAccount);
        addStringToXml(document, doc, docType, Fields.Replenishment);
        addStringToXml(document, doc, docType, Fields.PartialWithdrawal);
        addStringToXml(document, doc, docType, Fields.Capitalization);
    }

    @Override
    public String getDocumentType() {
        return "NewDepositPetition";
    }

    @Override
    public String getStructureName() {
        return "IssueDepositPetition";
    }

    public static final Creator<IssueDepositPetition> CREATOR = new Creator<IssueDepositPetition>() {
        @Override
        public IssueDepositPetition createFromParcel(Parcel in) {
            return new IssueDepositPetition(in);
        }

        @Override
        public IssueDepositPetition[] newArray(int size) {
            return new IssueDepositPetition[size];
        }
    };

    /**
     * Does not run the no-argument constructor, so the defaults above are not applied; state comes
     * only from the parent's Parcel constructor.
     */
    public IssueDepositPetition(Parcel in) {
        super(in);
    }
}
