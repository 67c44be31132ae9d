/*
 * Dictionary entry with three string values: a code, its comment and an ENP value. These can be
 * read and written by field name, ignoring case, and any other name is handed to the base class.
 * getContentValues starts from the base values, strips the base ID, Version and timestamp keys,
 * and adds the three own columns.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.List;

public class CBCCodes extends BaseDictionaryData{
    public static final String tableName = "CBCCodes";
	/**
	 * These fields have no initializer, so they stay null until set and are then stored as null in
	 * the content values.
	 */
	private String cbcCode;
	private String cbcComment;
    private String enp;

    public static final class Fields extends BaseDictionaryData.Fields{

        public static final String CBCcode = "CBCcode";
        public static final String CBCComment = "CBCComment";
        public static final String ENP = "ENP";

        private Fields() {}
    }

   public String getCBCComment() {
        return cbcComment;
    }

    public String getCBCcode() {
        return cbcCode;
    }

    @Override
    public ContentValues getContentValues() {
        // Fills the inherited cv first; the four removals then keep the base bookkeeping keys out
        // of the returned values.
        super.getContentValues();
        cv.remove(BaseDictionaryData.Fields.ID);
        cv.remove(BaseDictionaryData.Fields.Version);
        cv.remove(BaseDictionaryData.Fields.DateTimeCreate);
        cv.remove(BaseDictionaryData.Fields.DateTimeLastUpdate);

        cv.put(Fields.CBCcode, getCBCcode());
        cv.put(Fields.CBCComment, getCBCComment());
        cv.put(Fields.ENP, getEnp());
        return cv;
    }

    public String getEnp() {
        return enp;
    }

    /**
     * Возвращает значения для заданных полей словаря
     */
    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> dictFields) {
        // Matching ignores case, but the map key is always the canonical constant. For example,
        // the names "cbccode" and "Other" give a single entry under CBCcode.
        HashMap<String, String> values = new HashMap<String, String>();

        for (DictionaryField dicField : dictFields) {
            if (dicField.getFieldName().equalsIgnoreCase(Fields.CBCcode)) {
                values.put(Fields.CBCcode, getCBCcode());
            } else {
                if (dicField.getFieldName().equalsIgnoreCase(Fields.CBCComment)) {
                    values.put(Fields.CBCComment, getCBCComment());
                } else {
                    if(dicField.getFieldName().equalsIgnoreCase(Fields.ENP)) {
                        values.put(Fields.ENP, getEnp());
                    }
                }
            }
        }

        // Returns null rather than an empty map when no requested field matched, which includes an
        // empty list.
        return values.size() > 0 ? values : null;
    }

    @Override
    public String getStringValueByName(String fieldName) {
        // The base value is computed for every name but kept only when the name is none of the
        // three own fields; a null name matches none of them.
        String val = super.getStringValueByName(fieldName);
        if(Fields.CBCComment.equalsIgnoreCase(fieldName)){
            val = getCBCComment();
        } else {
            if (Fields.CBCcode.equalsIgnoreCase(fieldName)){
                val = getCBCcode();
            } else {
                if(Fields.ENP.equalsIgnoreCase(fieldName))
                    val = getEnp();
            }
        }
        return val;
    }

    public void setCBCComment(String cbcComment) {
        this.cbcComment = cbcComment;
    }

    public void setCBCcode(String cBCcode) {
        cbcCode = cBCcode;
    }

    public void setEnp(String enp) {
        this.enp = enp;
    }

    @Override
    public void setStringValueByName(String fieldName, String value) {
        if (Fields.CBCComment.equalsIgnoreCase(fieldName)) {
            setCBCComment(value);
        } else {
            if (Fields.CBCcode.equalsIgnoreCase(fieldName)) {
                setCBCcode(value);
            } else {
                // Names that match none of the three own fields fall through to the base setter.
                if(Fields.ENP.equalsIgnoreCase(fieldName))
                    setEnp(value);
                else
                    super.setStringValueByName(fieldName, value);

            }
        }
    }
}
