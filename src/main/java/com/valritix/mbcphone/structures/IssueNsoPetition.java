/*
 * A concrete investment petition whose structure name is "IssueNsoPetition" and whose document
 * type is "MinBalance". It can be rebuilt from a Parcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class IssueNsoPetition extends IssueInvestmentPetition {

    /**
     * Android uses this creator to rebuild instances from a Parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<IssueNsoPetition> CREATOR = new Parcelable.Creator<IssueNsoPetition>() {
        @Override
        public IssueNsoPetition createFromParcel(Parcel in) {
            return new IssueNsoPetition( in );
        }

        @Override
        public IssueNsoPetition[] newArray(int size) {
            return new IssueNsoPetition[size];
        }
    };

    public IssueNsoPetition() {
        super();
        this.initStructure(getStructureName());
    }

    @Override
    public String getStructureName() {
        return "IssueNsoPetition";
    }

    @Override
    public String getDocumentType() {
        return "MinBalance";
    }

    public IssueNsoPetition(Parcel in) {
        super(in);
    }

    public static class Fields extends IssueInvestmentPetition.Fields {
    }

}
