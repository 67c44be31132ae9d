/*
 * Holds a list of Contractor objects and passes between Android components as a Parcelable whose
 * only payload is that list. The scalar getters and setters all act on the first contractor in the
 * list. While the list is empty, the getters return null and the setters do nothing, so a group
 * built with the no-argument constructor needs addContractor before its values mean anything.
 * Contractors after the first are reached only through getContractors.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContractorsGroup implements Parcelable {

    public static final String NAME_IN_SEARCH_RESULT = "Correspondent";

    /**
     * Rebuilds a group from a parcel written by writeToParcel, which carries nothing but the typed
     * contractor list.
     */
    public static final Creator<ContractorsGroup> CREATOR = new Creator<ContractorsGroup>() {

        @Override
        public ContractorsGroup createFromParcel(Parcel parcel) {
            return new ContractorsGroup(parcel);
        }

        @Override
        public ContractorsGroup[] newArray(int size) {
            return new ContractorsGroup[size];
        }
    };

    public static final String TYPE_COMMON_FIELDS   = "TYPE_COMMON_FIELDS";
    public static final String TYPE_REQUISITES      = "TYPE_REQUISITES";
    public static final String TYPE_FULL            = "TYPE_FULL";

    private final List<Contractor> contractors;

    public ContractorsGroup() {
        // Capacity one fits the single-contractor constructor, and the list still grows on further
        // adds.
        this.contractors = new ArrayList<Contractor>(1);
    }

    public ContractorsGroup(Parcel parcel) {
        // Reads the list back with Contractor.CREATOR, so it has to stay paired with the
        // writeTypedList call in writeToParcel.
        this.contractors = parcel.createTypedArrayList(Contractor.CREATOR);
    }

    public ContractorsGroup(Contractor contractor) {
        this();

        this.addContractor(contractor);
    }

    /**
     * Source for every scalar accessor below; on an empty list it returns null instead of
     * throwing.
     */
    private Contractor getFirst() {

        return this.contractors.isEmpty() ? null : this.contractors.get(0);
    }

    public void addContractor(Contractor contractor) {

        this.contractors.add(contractor);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this group and what it
     * later parcels.
     */
    public List<Contractor> getContractors() {

        return this.contractors;
    }

    public String getINN() {

        Contractor firstContractor = getFirst();

        return firstContractor != null ? firstContractor.getINN() : null;
    }

    public String getKPP() {

        Contractor firstContractor = getFirst();

        // KPP is held on the contractor as its fiscal reason code, and setKPP writes that same
        // field.
        return firstContractor != null ? firstContractor.getFiscalReasonCode() : null;
    }

    public String getLegalAddress() {

        Contractor firstContractor = getFirst();

        return firstContractor != null ? firstContractor.getLegalAddress() : null;
    }

    public String getName() {

        Contractor firstContractor = getFirst();

        // The group name is the first contractor's short name.
        return firstContractor != null ? firstContractor.getNameShort() : null;
    }

    public String getTrafficLightColorCode() {

        Contractor firstContractor = getFirst();

        return firstContractor != null ? firstContractor.getTrafficLightColorCode() : null;
    }

    public String getTrafficLightShortReportText() {

        Contractor firstContractor = getFirst();

        return firstContractor != null ? firstContractor.getTrafficLightShortReportText() : null;
    }

    public void setINN(String inn) {

        Contractor firstContractor = getFirst();

        // Like the other setters, this drops the value silently when the group has no contractor.
        if (firstContractor != null) {
            firstContractor.setINN(inn);
        }
    }

    public void setKPP(String kpp) {

        Contractor firstContractor = getFirst();

        if (firstContractor != null) {
            firstContractor.setFiscalReasonCode(kpp);
        }
    }

    public void setLegalAddress(String legalAdress) {

        Contractor firstContractor = getFirst();

        if (firstContractor != null) {
            firstContractor.setLegalAddress(legalAdress);
        }
    }

    public void setName(String name) {

        Contractor firstContractor = getFirst();

        if (firstContractor != null) {
            firstContractor.setNameShort(name);
        }
    }

    @Override
    public int describeContents() {

        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {

        parcel.writeTypedList(this.contractors);
    }
}
