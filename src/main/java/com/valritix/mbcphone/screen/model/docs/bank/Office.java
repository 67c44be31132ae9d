package com.valritix.mbcphone.screen.model.docs.bank;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.screen.model.common.converters.OfficeConverter;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * An office: {@code <department b a w t g o n="name" p="phone" f="1" l="1"><s .../></department>},
 * f and l telling whether it serves private persons and legal persons.
 */
@Root(name = "department", strict = false)
@Convert(OfficeConverter.class)
public class Office extends Point {

    /** Kinds of office list a form asks for ("TYPE" extra of the office picker). */
    public static final int TYPE_LEGAL_PERSONS = 1;
    public static final int TYPE_ISSUE_COR_CARD = 2;
    public static final int TYPE_REISSUE_COR_CARD = 3;

    public String phone;
    /** "1" when the office serves private persons. */
    public String fiz;
    /** "1" when the office serves legal persons. */
    public String legal;

    public static final Parcelable.Creator<Office> CREATOR = new Parcelable.Creator<Office>() {
        public Office createFromParcel(Parcel in) {
            return new Office(in);
        }

        public Office[] newArray(int size) {
            return new Office[size];
        }
    };

    public Office() {
    }

    /** The point's fields come first, then phone, fiz and legal. */
    private Office(Parcel in) {
        super(in);
        phone = in.readString();
        fiz = in.readString();
        legal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phone);
        dest.writeString(fiz);
        dest.writeString(legal);
    }
}
