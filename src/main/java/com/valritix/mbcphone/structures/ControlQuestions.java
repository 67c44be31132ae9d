/*
 * Holds one control question as a dictionary record kept in the ForgotPassword table. The question
 * and Version can be read and written by name, case-insensitively; any other name goes to
 * BaseDictionaryData. In a parcel, the question follows the base part.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControlQuestions extends BaseDictionaryData {

    public static final String tableName = "ForgotPassword";

    public static final Parcelable.Creator<ControlQuestions> CREATOR = new Parcelable.Creator<ControlQuestions>() {

        @Override
        public ControlQuestions createFromParcel(Parcel parcel) {
            // The flags argument is ignored, since the public two-argument constructor only
            // forwards to the private one.
            return new ControlQuestions(parcel, 0);
        }

        @Override
        public ControlQuestions[] newArray(int i) {
            return new ControlQuestions[i];
        }
    };

    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String Question = "Question";

        private Fields() {}
    }

    private String question;

    public ControlQuestions() {
        super();

        // Empty rather than null, so a new record writes an empty Question column.
        this.question = "";
    }

    public ControlQuestions(Parcel in, int flags) {
        this(in);
    }

    private ControlQuestions(Parcel in) {
        super(in);

        this.question = in.readString();
    }

    @Override
    public ContentValues getContentValues() {
        // The base call's return value is ignored; the inherited cv loses ID and gains the
        // question, and that same object is returned.
        super.getContentValues();

        this.cv.remove("ID");
        this.cv.put("Question", this.question);

        return this.cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<DictionaryField> listFields = fields.iterator();

        while(listFields.hasNext()) {
            DictionaryField field = listFields.next();
            if (field.getFieldName().equalsIgnoreCase("Question")) {
                map.put("Question", this.question);
            }
        }

        // Only a requested field named Question, in any letter case, yields an entry; when none is
        // requested, the method returns null instead of an empty map.
        return map.size() <= 0 ? null : map;
    }

    @Override
    public String getStringValueByName(String name) {
        String json;

        if ("Question".equalsIgnoreCase(name)) {
            json = this.question;
        } else if ("Version".equalsIgnoreCase(name)) {
            // Version is answered here through getVersion instead of by the base lookup.
            json = this.getVersion();
        } else {
            json = super.getStringValueByName(name);
        }

        return json;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public void setStringValueByName(String name, String value) {
        if ("Question".equalsIgnoreCase(name)) {
            this.question = value;
        } else if ("Version".equalsIgnoreCase(name)) {
            this.setVersion(value);
        } else {
            super.setStringValueByName(name, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.question);
    }
}
