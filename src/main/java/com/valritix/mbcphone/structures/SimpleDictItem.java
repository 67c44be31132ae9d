package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dictionary entry of the simplest kind: a key (id) and its text.
 */
public class SimpleDictItem implements Parcelable {

    public static final Parcelable.Creator<SimpleDictItem> CREATOR = new Parcelable.Creator<SimpleDictItem>() {
        public SimpleDictItem createFromParcel(Parcel in) {
            return new SimpleDictItem(in);
        }

        public SimpleDictItem[] newArray(int size) {
            return new SimpleDictItem[size];
        }
    };

    private final String key;
    private final String value;

    public SimpleDictItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private SimpleDictItem(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
