/*
 * Models how a contract is to be signed: a type code, expected to be one of three string
 * constants, plus a docs string. The static getDescription turns a type code into localized text,
 * so a caller can label a code without an instance. Values reach storage through ContentValues,
 * name-based access through getStringValueByName and getFieldValues, and other components through
 * a Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.util.HashMap;
import java.util.List;

import app.resources.StringIds;

public class ContractSign extends BaseDictionaryData {

    public static final class Fields extends BaseDictionaryData.Fields {
        private Fields() {
        }

        public static final String Type = "Type";
        public static final String Docs = "Docs";
        public static final String Description = "Description";
    }

    /**
     * Type codes are strings compared by value in getDescription's switch. Any other value,
     * including "", has no description.
     */
    public final static String TYPE_ELECTRONIC_SIGNATURE = "1";
    public final static String TYPE_SIGNATURE_AT_BANK_BRANCH = "2";
    public final static String TYPE_DELIVERY_FOR_SIGNATURE_BY_COURIER = "3";
    /**
     * Defaults to "", but the setters and a Parcel read can still make it null.
     */
    private String type = "";
    private String docs = "";

    public static String getDescription(Context context, String type) {
        int id = 0;
        // Normalized to "" because a switch on a null String would throw NullPointerException.
        if (type == null) {
            type = "";
        }
        switch (type) {
            case ContractSign.TYPE_ELECTRONIC_SIGNATURE:
                id = StringIds.electronicSignature;
                break;
            case ContractSign.TYPE_SIGNATURE_AT_BANK_BRANCH:
                id = StringIds.signatureAtBankBranch;
                break;
            case ContractSign.TYPE_DELIVERY_FOR_SIGNATURE_BY_COURIER:
                id = StringIds.deliveryForSignatureByCourier;
                break;
        }
        // id stays 0 when no case matched, and that yields "" without a lookup. For example, "2"
        // gives the localized signatureAtBankBranch text and "4" gives "".
        return id != 0 ? LocalizationUtils.getLocalizedString(context, id) : "";
    }

    @Override
    public ContentValues getContentValues() {
        // The base call fills cv, and ID is then removed so it is not written. Description is not
        // stored because it is derived from type.
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.Type, type);
        cv.put(Fields.Docs, docs);
        return cv;
    }

    public String getDocs() {
        return docs;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> arr) {
        HashMap<String, String> map = new HashMap<>();
        for (DictionaryField field : arr) {
            // Names match case-sensitively here, unlike getStringValueByName. Unmatched names are
            // skipped, and the result is null when nothing matched.
            if (Fields.Type.equals(field.getFieldName())) {
                map.put(field.getFieldName(), type);
            } else if (Fields.Docs.equals(field.getFieldName())) {
                map.put(field.getFieldName(), docs);
            } else if (Fields.Description.equals(field.getFieldName())) {
                // Description is computed from type through the application context each time and
                // is never held in a field.
                map.put(field.getFieldName(), getDescription(MBSClient.getAppContext(), type));
            }
        }
        return map.size() > 0 ? map : null;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // Description is not handled here and goes to the base class; use getFieldValues or the
        // static getDescription to get its text.
        if (Fields.Type.equalsIgnoreCase(fieldName)) {
            return type;
        } else if (Fields.Docs.equalsIgnoreCase(fieldName)) {
            return docs;
        } else {
            return super.getStringValueByName(fieldName);
        }
    }

    public String getType() {
        return type;
    }

    public void setDocs(String docs) {
        this.docs = docs;
    }

    @Override
    public void setStringValueByName(String fieldName, String stringValue) {
        // The match ignores case, so "TYPE" and "type" both set type.
        if (Fields.Type.equalsIgnoreCase(fieldName)) {
            type = stringValue;
        } else if (Fields.Docs.equalsIgnoreCase(fieldName)) {
            docs = stringValue;
        } else {
            super.setStringValueByName(fieldName, stringValue);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final String tableName = "ContractSign";
    public static final Parcelable.Creator<ContractSign> CREATOR = new Parcelable.Creator<ContractSign>() {
        @Override
        public ContractSign createFromParcel(Parcel in) {
            return new ContractSign(in);
        }

        @Override
        public ContractSign[] newArray(int size) {
            return new ContractSign[size];
        }
    };

    public ContractSign() {
        super();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields first, then type and docs, in the order the Parcel constructor reads them.
        super.writeToParcel(out, flags);
        out.writeString(type);
        out.writeString(docs);
    }

    private ContractSign(Parcel in) {
        super(in);
        type = in.readString();
        docs = in.readString();
    }
}
