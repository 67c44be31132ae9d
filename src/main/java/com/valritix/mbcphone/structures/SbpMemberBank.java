/*
 * Holds one bank record of the BanksSbp table with four own columns, MemberId, Bic, Name and
 * NameInt. It converts the record to ContentValues for the database, to a search map, and to and
 * from a Parcel. setStringValueByName maps the Fields names to fields and passes any other name to
 * BaseDictionaryData. The own fields start as null, so a record built with the no-argument
 * constructor puts null values into its ContentValues until the fields are set.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class SbpMemberBank extends BaseDictionaryData {
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String MemberId = "MemberId";
        public static final String Bic = "Bic";
        public static final String Name = "Name";
        public static final String NameInt = "NameInt";
    }

    public static final String tableName = "BanksSbp";

    /**
     * Конструктор
     */
    public SbpMemberBank () {
        super();
    }

    // Собственные поля
    private String memberId;
    private String bic;
    private String name;
    private String nameInt;

    public String getBic() {
        return bic;
    }

    public ContentValues getContentValues(){
        // The base call fills the inherited cv, and the four base columns are removed before the
        // bank columns are added. The record's ID, version and timestamps therefore never reach
        // the returned values, which are the shared cv rather than a copy.
        super.getContentValues();

        cv.remove("ID");
        cv.remove("Version");
        cv.remove("DateTimeCreate");
        cv.remove("DateTimeLastUpdate");

        cv.put(Fields.MemberId, memberId);
        cv.put(Fields.Bic, bic);
        cv.put(Fields.Name, name);
        cv.put(Fields.NameInt, nameInt);

        return cv;
    }

    /**
     * Only Name and Bic are answered, matched without regard to case and stored under the
     * canonical key spellings. Unlike the sale point, the name has no fallback and may be null.
     */
    public HashMap<String, String> getFieldValues(List<DictionaryField> searchFields) {
        HashMap<String, String> res = new HashMap<>();

        for (DictionaryField bdf : searchFields) {
            if (bdf.getFieldName().equalsIgnoreCase(Fields.Name)) {
                res.put(Fields.Name, name);
            } else if (bdf.getFieldName().equalsIgnoreCase(Fields.Bic)) {
                res.put(Fields.Bic, bic);
            }
        }

        // Returns null instead of an empty map when no requested field matched.
        return res.size() <= 0 ? null : res;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getNameInt() {
        return nameInt;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameInt(String nameInt) {
        this.nameInt = nameInt;
    }

    public void setStringValueByName(String fieldName, String value) {
        // A null fieldName throws NullPointerException at the switch. Unknown names, base columns
        // included, are handled by the base class.
        switch (fieldName){
            case Fields.MemberId:
                memberId = value;
                break;
            case Fields.Bic:
                bic = value;
                break;
            case Fields.Name:
                name = value;
                break;
            case Fields.NameInt:
                nameInt = value;
                break;
            default:
                super.setStringValueByName(fieldName, value);
        }
    }

    /**
     * Delegates to the Parcel constructor, so reading depends on writeToParcel's field order.
     */
    public static final Parcelable.Creator<SbpMemberBank> CREATOR = new Parcelable.Creator<SbpMemberBank>() {
        public SbpMemberBank createFromParcel(Parcel in) {
            return new SbpMemberBank(in);
        }

        public SbpMemberBank[] newArray(int size) {
            return new SbpMemberBank[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part must come first, because the Parcel constructor reads it through
        // super(in). The four strings must stay in the same order as they are read back there.
        super.writeToParcel(dest, flags);
        dest.writeString(memberId);
        dest.writeString(bic);
        dest.writeString(name);
        dest.writeString(nameInt);
    }

    /**
     * The base part is restored from the Parcel first, followed by memberId, bic, name and nameInt.
     */
    public SbpMemberBank (Parcel in) {
        super(in);
        memberId = in.readString();
        bic = in.readString();
        name = in.readString();
        nameInt = in.readString();
    }
}
