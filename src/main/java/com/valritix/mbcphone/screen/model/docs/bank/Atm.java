package com.valritix.mbcphone.screen.model.docs.bank;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.screen.model.common.converters.AtmConverter;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * An ATM: {@code <atm b a w t g o p="name"><s .../></atm>}.
 */
@Root(name = "atm", strict = false)
@Convert(AtmConverter.class)
public class Atm extends Point {

    public static final Parcelable.Creator<Atm> CREATOR = new Parcelable.Creator<Atm>() {
        public Atm createFromParcel(Parcel in) {
            return new Atm(in);
        }

        public Atm[] newArray(int size) {
            return new Atm[size];
        }
    };

    public Atm() {
    }

    private Atm(Parcel in) {
        super(in);
    }
}
