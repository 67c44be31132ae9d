/*
 * Describes one income category of an organisation as an id, a from and a to amount bound and a
 * unit, all held as strings and fixed at construction. getDisplayTitle turns the bounds into
 * localized text and appends the unit. The class travels through a Parcel, written and read in the
 * order id, from, to, unit.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.resources.StringIds;
import com.valritix.mbcphone.toolset.LocalizationUtils;

/**
 * Класс, описывающий поступления в предприятие и функции преобразования для отображения.
 */
public class OrgProceeds implements Parcelable {

    private final String id;
    private final String from;
    private final String to;
    private final String unit;

    public OrgProceeds(String id, String from, String to, String unit) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Функция формирования текстового описания категории поступлений.
     * @param context Android Context
     * @param from начало диапазона сумм
     * @param to конец диапазона сумм
     * @param unit единица измерения
     * @return отобразимое представление
     */
    public static String getDisplayTitle(Context context, String from, String to, String unit) {
        String title;
        // Picks the template by which bounds are non-null: both give rangeAmountTmpl, only from
        // gives fromAmountTmpl, only to gives toDateTmpl, and neither gives an empty title.
        if (from != null && to != null) {
            title = LocalizationUtils.formatLocalizedString(context,
                    StringIds.rangeAmountTmpl, from, to);
        } else if (from != null) {
            title = LocalizationUtils.formatLocalizedString(context,
                    StringIds.fromAmountTmpl, from);
        } else if (to != null) {
            title = LocalizationUtils.formatLocalizedString(context,
                    StringIds.toDateTmpl, to);
        } else {
            title = "";
        }

        // A non-empty unit is joined after a space, so with no bounds and unit x the result is a
        // space followed by x; a null or empty unit leaves the title as it is.
        return !TextUtils.isEmpty(unit) ? org.spongycastle.jcajce.provider.digest.StringJoins.concat(title, " ", unit) : title;
    }

    public String getDisplayTitle(Context context) {
        return getDisplayTitle(context, from, to, unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(unit);
    }

    public static final Creator<OrgProceeds> CREATOR = new Creator<OrgProceeds>() {

        @Override
        public OrgProceeds createFromParcel(Parcel source) {
            return new OrgProceeds(source);
        }

        @Override
        public OrgProceeds[] newArray(int size) {
            return new OrgProceeds[size];
        }
    };

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    public OrgProceeds(Parcel in) {
        id = in.readString();
        from = in.readString();
        to = in.readString();
        unit = in.readString();
    }
}
