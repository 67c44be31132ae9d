/*
 * Moves one requisites record between three forms: a database row through getContentValues,
 * name-based assignment through setStringValueByName, and a parcel. Each form handles the
 * BaseDictionaryData part first and then the eight string fields of this class. The parcel
 * constructor and writeToParcel must read and write those strings in the same order, or values
 * shift into the wrong fields. NameShort_SR exists only in the row, derived from the short name at
 * write time.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Requisites of a contractors group, stored in the "ContractorsGroupRequisites" table and
 * parcelled as the base data followed by eight strings.
 */
public class ContractorsGroupRequisites extends BaseDictionaryData {

    public static final String tableName = "ContractorsGroupRequisites";

    public static final Parcelable.Creator<ContractorsGroupRequisites> CREATOR = new Parcelable.Creator<ContractorsGroupRequisites>() {

        @Override
        public ContractorsGroupRequisites createFromParcel(Parcel parcel) {
            return new ContractorsGroupRequisites(parcel);
        }

        @Override
        public ContractorsGroupRequisites[] newArray(int size) {
            return new ContractorsGroupRequisites[size];
        }
    };

    private String nameShort;
    private String legalAddress;
    private String inn;
    private String kpp;
    private String ground;
    private String remark;
    private String trafficLightColorCode;
    private String trafficLightShortReportText;

    /**
     * These are the column and field names used by setStringValueByName and getContentValues.
     * NameShort_SR is written to the row but has no field of its own, and setStringValueByName
     * does not accept it.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String NameShort                        = "NameShort";
        public static final String NameShort_SR                     = "NameShort_SR";
        public static final String LegalAddress                     = "LegalAddress";
        public static final String Inn                              = "Inn";
        public static final String Kpp                              = "Kpp";
        public static final String Ground                           = "Ground";
        public static final String Remark                           = "Remark";
        public static final String TrafficLightColorCode            = "TrafficLightColorCode";
        public static final String TrafficLightShortReportText      = "TrafficLightShortReportText";

        private Fields() {}
    }

    /**
     * Leaves every requisite field null, so getContentValues writes nulls for all of them except
     * NameShort_SR, which becomes an empty string.
     */
    public ContractorsGroupRequisites() {

    }

    public ContractorsGroupRequisites(Parcel in) {
        // The base part is read first because writeToParcel writes it first.
        super(in);

        this.nameShort                      = in.readString();
        this.legalAddress                   = in.readString();
        this.inn                            = in.readString();
        this.kpp                            = in.readString();
        this.ground                         = in.readString();
        this.remark                         = in.readString();
        this.trafficLightColorCode          = in.readString();
        this.trafficLightShortReportText    = in.readString();
    }

    @Override
    public ContentValues getContentValues() {

        // The base call's return value is ignored; the method edits the inherited cv field and
        // hands back that same object, so callers get one shared instance per record on every
        // call.
        super.getContentValues();

        // Strips these four keys from the base values, so none of them appears in the returned
        // row; ContentValues.remove is a no-op for a key that is absent.
        this.cv.remove("ID");
        this.cv.remove("Version");
        this.cv.remove("DateTimeCreate");
        this.cv.remove("DateTimeLastUpdate");

        this.cv.put("NameShort", this.nameShort);
        // Stores a lower-cased copy of the short name using Locale.ROOT, so the result does not
        // depend on the device language. For example, "OOO Alfa" becomes "ooo alfa", and a null
        // name becomes an empty string rather than null.
        this.cv.put("NameShort_SR", this.nameShort != null ? this.nameShort.toLowerCase(Locale.ROOT) : "");
        this.cv.put("LegalAddress", this.legalAddress);
        this.cv.put("Inn", this.inn);
        this.cv.put("Kpp", this.kpp);
        this.cv.put("Ground", this.ground);
        this.cv.put("Remark", this.remark);
        this.cv.put("TrafficLightColorCode", this.trafficLightColorCode);
        this.cv.put("TrafficLightShortReportText", this.trafficLightShortReportText);

        return this.cv;
    }

    /**
     * Returns the base record ID unchanged.
     */
    public String getBankRecordID() {

        String id = super.getBankRecordID();

        return id;
    }

    public String getGround() {

        return this.ground;
    }

    public String getInn() {

        return this.inn;
    }

    public String getKpp() {

        return this.kpp;
    }

    public String getLegalAddress() {

        return this.legalAddress;
    }

    public String getNameShort() {

        return this.nameShort;
    }

    public String getRemark() {

        return this.remark;
    }

    public String getTrafficLightColorCode() {

        return this.trafficLightColorCode;
    }

    public String getTrafficLightShortReportText() {

        return this.trafficLightShortReportText;
    }

    public void setGround(String ground) {

        this.ground = ground;
    }

    public void setInn(String inn) {

        this.inn = inn;
    }

    public void setKpp(String kpp) {

        this.kpp = kpp;
    }

    public void setLegalAddress(String legalAddress) {

        this.legalAddress = legalAddress;
    }

    public void setNameShort(String nameShort) {

        this.nameShort = nameShort;
    }

    public void setRemark(String remark) {

        this.remark = remark;
    }

    @Override
    public void setStringValueByName(String name, String value) {

        // The base class sees every name first, and the switch below then fills this class's
        // fields. A switch on a String is case-sensitive, so "inn" sets nothing here while "Inn"
        // sets inn. A null name throws NullPointerException at the switch if the base call returns
        // normally.
        super.setStringValueByName(name, value);

        switch (name) {
            case Fields.NameShort:
                this.nameShort = value;
                break;
            case Fields.LegalAddress:
                this.legalAddress = value;
                break;
            case Fields.Inn:
                this.inn = value;
                break;
            case Fields.Kpp:
                this.kpp = value;
                break;
            case Fields.Ground:
                this.ground = value;
                break;
            case Fields.Remark:
                this.remark = value;
                break;
            case Fields.TrafficLightColorCode:
                this.trafficLightColorCode = value;
                break;
            case Fields.TrafficLightShortReportText:
                this.trafficLightShortReportText = value;
                break;

            // Names not listed above, NameShort_SR among them, change no field of this class.
            default:
                break;

        }
    }


    public void setTrafficLightColorCode(String trafficLightColorCode) {

        this.trafficLightColorCode = trafficLightColorCode;
    }

    public void setTrafficLightShortReportText(String trafficLightShortReportText) {

        this.trafficLightShortReportText = trafficLightShortReportText;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base part first, then the eight strings in the order the parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.nameShort);
        dest.writeString(this.legalAddress);
        dest.writeString(this.inn);
        dest.writeString(this.kpp);
        dest.writeString(this.ground);
        dest.writeString(this.remark);
        dest.writeString(this.trafficLightColorCode);
        dest.writeString(this.trafficLightShortReportText);
    }
}
