/*
 * Carries one banner's display data (id, Base64 image string, name, background colour string,
 * link, priority and showing duration) between Android components as a Parcelable. The no-argument
 * constructor starts every string empty and both ints at zero. The Parcel constructor, reached
 * through CREATOR, restores the seven fields written by writeToParcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {

    // Идентификатор баннера
    private String bannerId;
    // Иконка баннера в виде строки в формате Base64
    private String bannerImageBase64;
    // Наименование баннера
    private String bannerName;
    // Цвет фона баннера
    private String bannerBackgroundColor;
    // URL перехода при нажатии на баннер
    private String bannerLink;
    // Приоритет отображения
    private int bannerPriority;
    // Время показа банера
    private int bannerShowingDuration;


    /**
     * Strings start empty rather than null, so a banner that was never filled returns "" from each
     * string getter.
     */
    public Banner() {
        bannerId = "";
        bannerImageBase64 = "";
        bannerName = "";
        bannerBackgroundColor = "";
        bannerLink = "";
        bannerPriority = 0;
        bannerShowingDuration = 0;
    }

    public String getBannerBackgroundColor() {
        return bannerBackgroundColor;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerImageBase64() {
        return bannerImageBase64;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public String getBannerName() {
        return bannerName;
    }

    public int getBannerPriority() {
        return bannerPriority;
    }

    public int getBannerShowingDuration() {
        return bannerShowingDuration;
    }

    public void setBannerBackgroundColor(String bannerBackgroundColor) {
        this.bannerBackgroundColor = bannerBackgroundColor;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerImageBase64(String bannerImageBase64) {
        this.bannerImageBase64 = bannerImageBase64;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerPriority(int bannerPriority) {
        this.bannerPriority = bannerPriority;
    }

    public void setBannerShowingDuration(int bannerShowingDuration) {
        this.bannerShowingDuration = bannerShowingDuration;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings, then two ints, and the Parcel constructor reads the same sequence; both
     * must change together or every later field is read from the wrong bytes. A null passed to a
     * setter is written as null and read back as null, not as "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerId);
        dest.writeString(bannerImageBase64);
        dest.writeString(bannerName);
        dest.writeString(bannerBackgroundColor);
        dest.writeString(bannerLink);
        dest.writeInt(bannerPriority);
        dest.writeInt(bannerShowingDuration);
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * Public, so CREATOR and other callers can build from a Parcel. Values come back exactly as
     * written, and the empty defaults of the no-argument constructor are not reapplied here.
     */
    public Banner(Parcel inputParcel) {
        bannerId = inputParcel.readString();
        bannerImageBase64 = inputParcel.readString();
        bannerName = inputParcel.readString();
        bannerBackgroundColor = inputParcel.readString();
        bannerLink = inputParcel.readString();
        bannerPriority = inputParcel.readInt();
        bannerShowingDuration = inputParcel.readInt();
    }

}
