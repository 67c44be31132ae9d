/*
 * Describes one KPP record of a customer, tied to a branch and a customer by id, and exposes its
 * columns to generic dictionary code through name-based getters and setters. Each override handles
 * its own field names case-insensitively and leaves every other name to the base class, so the
 * dictionary layer can read and write Branch_ID, Customer_ID, Code, Comment and IsMain without
 * knowing the type. getContentValues builds the database row from the same fields.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

/**
 * Данные о КПП юр.лица
 */
public class CustomerKPP extends BaseDictionaryData {

    public static final String tableName = "CustomerKPP";

    public static final class Fields extends BaseDictionaryData.Fields {
        private Fields() {}
        public static final String Branch_ID = "Branch_ID";
        public static final String Customer_ID = "Customer_ID";
        public static final String Code = "Code";
        public static final String Comment = "Comment";
        public static final String IsMain = "IsMain";
    }

    /**
     * Ids default to -1 until set, and getContentValues writes that value as it is.
     */
    private long branchId = -1L;
    private long customerId = -1L;
    private String code = "";
    private String comment = "";
    private boolean isMain = false;

    public long getBranchId() {
        return branchId;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public ContentValues getContentValues() {
        // Lets the base fill the inherited cv, then drops ID and adds this record's columns;
        // isMain goes in as a boolean.
        super.getContentValues();
        cv.remove("ID");
        cv.put(Fields.Branch_ID, branchId);
        cv.put(Fields.Customer_ID, customerId);
        cv.put(Fields.Code, getCode());
        cv.put(Fields.Comment, getComment());
        cv.put(Fields.IsMain, isMain);
        return cv;
    }

    public long getCustomerId() {
        return customerId;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {

        // Only Code and Comment are reported, each under its canonical name whatever case the
        // requested field uses; returns null rather than an empty map when no requested field
        // matches, so callers must check for null.
        HashMap<String, String> res = new HashMap<>();
        for (DictionaryField field: fields) {
            if (field.getFieldName().equalsIgnoreCase(Fields.Code)) {
                res.put(Fields.Code, getCode());
            } else if (field.getFieldName().equalsIgnoreCase(Fields.Comment)) {
                res.put(Fields.Comment, getComment());
            }
        }
        return res.size() > 0 ? res : null;
    }

    @Override
    public int getIntValueByName(String fieldName) {
        // The base result is kept for every name except IsMain, which maps to 1 for true and 0 for
        // false.
        int result = super.getIntValueByName(fieldName);
        if (Fields.IsMain.equalsIgnoreCase(fieldName)) {
            result = isMain() ? 1 : 0;
        }
        return result;
    }

    @Override
    public Long getLongValueByName(String fieldName) {
        // Asks the base first, then replaces the result for the two id columns with this record's
        // values.
        Long result = super.getLongValueByName(fieldName);
        if (Fields.Branch_ID.equalsIgnoreCase(fieldName)) {
            result = getBranchId();
        } else if (Fields.Customer_ID.equalsIgnoreCase(fieldName)) {
            result = getCustomerId();
        }
        return result;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        String result = super.getStringValueByName(fieldName);
        if (Fields.Code.equalsIgnoreCase(fieldName)) {
            result = getCode();
        } else if (Fields.Comment.equalsIgnoreCase(fieldName)) {
            result = getComment();
        }
        return result;
    }

    @Override
    public int getTypeByFieldName(String fieldName) {
        int type = super.getTypeByFieldName(fieldName);
        if (Fields.IsMain.equalsIgnoreCase(fieldName)){
            // IsMain reports type 1 in place of the base type, matching the 1/0 form that
            // getIntValueByName gives it.
            type = 1;
        }
        return type;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    @Override
    public void setIntValueByName(String fieldName, Integer value) {
        if (Fields.IsMain.equalsIgnoreCase(fieldName)) {
            // Only exactly 1 sets the flag; null, 0 or any other number clears it, e.g. 2 gives
            // false.
            setIsMain(value != null && value == 1);
        } else {
            super.setIntValueByName(fieldName, value);
        }
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    @Override
    public void setLongValueByName(String fieldName, Long value) {
        // value is unboxed for Branch_ID and Customer_ID, so it must not be null for those names.
        if (Fields.Branch_ID.equalsIgnoreCase(fieldName)) {
            setBranchId(value);
        } else if (Fields.Customer_ID.equalsIgnoreCase(fieldName)) {
            setCustomerId(value);
        } else {
            super.setLongValueByName(fieldName, value);
        }
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        if (Fields.Code.equalsIgnoreCase(fieldName)) {
            setCode(value);
        } else if (Fields.Comment.equalsIgnoreCase(fieldName)) {
            setComment(value);
        } else {
            super.setStringValueByName(fieldName, value);
        }
    }
}
