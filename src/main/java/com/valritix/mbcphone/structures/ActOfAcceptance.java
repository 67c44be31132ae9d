/*
 * Reuses all of Invoice's fields, parcel layout and copying unchanged, and reports only its own
 * structure name and document type. CREATOR rebuilds an instance through the private constructor,
 * which leaves all reading of the parcel to Invoice.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class ActOfAcceptance extends Invoice {

    public static final class Fields extends Invoice.Fields {
        private Fields() { }
    }

    public ActOfAcceptance() {
        super();
    }

    private ActOfAcceptance(Parcel in) {
        super(in);
    }

    @Override
    public String getStructureName() {
        return "ActOfAcceptance";
    }

    @Override
    public String getDocumentType() {
        return "ActWorkComplete";
    }

    /**
     * Copies by handing the source to Invoice's copy constructor; this class adds nothing to the
     * copy.
     */
    public ActOfAcceptance(ActOfAcceptance source) {
        super(source);
    }

    public static final Parcelable.Creator<ActOfAcceptance> CREATOR
            = new Parcelable.Creator<ActOfAcceptance>() {
        @Override
        public ActOfAcceptance createFromParcel(Parcel parcel) {
            return new ActOfAcceptance(parcel);
        }

        @Override
        public ActOfAcceptance[] newArray(int size) {
            return new ActOfAcceptance[size];
        }
    };
}
