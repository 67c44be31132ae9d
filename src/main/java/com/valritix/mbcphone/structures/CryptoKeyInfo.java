/*
 * Describes one signing key as a mutable bean that can be passed between Android components as a
 * Parcelable. Each setter changes one field on its own. writeToParcel writes all seven fields, and
 * the Parcel constructor reads them back in the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class CryptoKeyInfo implements Parcelable {
    /**
     * These defaults apply only to the no-arg constructor; the Parcel constructor overwrites every
     * field. A null passed to a string setter comes back as null after a round trip.
     */
    private String uid = "";
    private ConfirmationType type = ConfirmationType.NONE;
    private int signNumber = -1;						// Номер подписи
    private String keyName = "";

    private String pcKeyId = "";
    private int pcKeyImportType = -1;

    private boolean isDefault;

    public CryptoKeyInfo() {}

    /**
     * Returns the key name, or an empty string when it is null, since setKeyName accepts null.
     */
    @Override
    public String toString() {
        return (keyName == null) ? "" : keyName;
    }

    public void setType(ConfirmationType type) {
        this.type = type;
    }

    public ConfirmationType getType() {
        return type;
    }

    public void setPCKeyImportType(int importType) {
        pcKeyImportType = importType;
    }

    public int getPCKeyImportType() {
        return pcKeyImportType;
    }

    public void setPCKeyId(String id) {
        pcKeyId = id;
    }

    public String getPCKeyId() {
        return pcKeyId;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setSignNumber(int signNumber) {
        this.signNumber = signNumber;
    }

    public int getSignNumber() {
        return signNumber;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        // The type is written with writeSerializable, so the constructor has to cast the result of
        // readSerializable back to ConfirmationType.
        dest.writeSerializable(type);
        dest.writeInt(signNumber);
        dest.writeString(keyName);
        dest.writeString(pcKeyId);
        dest.writeInt(pcKeyImportType);
        // The flag is stored as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }

    /**
     * Must read in exactly writeToParcel's order: uid, type, sign number, key name, PC key id,
     * import type, default flag.
     */
    public CryptoKeyInfo(Parcel in) {
        uid = in.readString();
        type = (ConfirmationType) in.readSerializable();
        signNumber = in.readInt();
        keyName = in.readString();
        pcKeyId = in.readString();
        pcKeyImportType = in.readInt();
        isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CryptoKeyInfo> CREATOR = new Parcelable.Creator<CryptoKeyInfo>() {
        @Override
        public CryptoKeyInfo createFromParcel(Parcel in) {
            return new CryptoKeyInfo(in);
        }

        @Override
        public CryptoKeyInfo[] newArray(int size) {
            return new CryptoKeyInfo[size];
        }
    };

}
