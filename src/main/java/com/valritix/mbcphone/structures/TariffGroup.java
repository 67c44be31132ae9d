/*
 * Describes a named group of tariffs with display attributes (color, priority, optional parameter
 * text) and carries it across Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must keep the same field order, with the tariff list last through
 * writeList/readList. getConnectStatus asks each tariff for its connection status under a given
 * contract binding and combines the answers into one group status by taking the largest.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TariffGroup implements Parcelable {
    private String id;
    private String name;
    private String description;
    private boolean parameterized;
    private String paramText;
    private String color;
    private int priority;

    private List<Tariff> tariffs;

    /**
     * Defaults leave every string empty and the tariff list empty but non-null.
     */
    public TariffGroup() {
        id = "";
        name = "";
        description = "";
        parameterized = false;
        paramText = "";
        color = "";
        priority = 0;

        tariffs = new ArrayList<>();
    }

    private TariffGroup(Parcel source) {
        id = source.readString();
        name = source.readString();
        description = source.readString();
        // The flag travels as an int; only 1 reads back as true, matching the 1/0 written by
        // writeToParcel.
        parameterized = source.readInt() == 1;
        paramText = source.readString();
        color = source.readString();
        priority = source.readInt();

        tariffs = new ArrayList<>();
        // readList appends into the fresh list, using Tariff's class loader to rebuild each
        // element.
        source.readList(tariffs, Tariff.class.getClassLoader());
    }


    public String getColor() {
        return color;
    }

    /**
     * Asks every tariff for its status against the same binding and returns the maximum, e.g.
     * statuses 0, 2, 1 give 2. With no tariffs Collections.max throws NoSuchElementException, so
     * callers need a non-empty group.
     */
    public int getConnectStatus(ContractBindingInfo contractBindingInfo) {
        List<Integer> tariffConnectStatuses = new ArrayList<>(getTariffs().size());

        for (Tariff tariff : getTariffs()) {
            tariffConnectStatuses.add(tariff.getConnectStatus(contractBindingInfo));
        }

        return Collections.max(tariffConnectStatuses);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParamText() {
        return paramText;
    }

    public int getPriority() {
        return priority;
    }

    public List<Tariff> getTariffs() {
        return tariffs;
    }

    public boolean isParameterized() {
        return parameterized;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    public void setParameterized(boolean parameterized) {
        this.parameterized = parameterized;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in this group.
     */
    public void setTariffs(List<Tariff> tariffs) {
        this.tariffs = tariffs;
    }



    public static final Creator<TariffGroup> CREATOR = new Creator<TariffGroup>() {

        @Override
        public TariffGroup createFromParcel(Parcel source) {
            return new TariffGroup(source);
        }

        @Override
        public TariffGroup[] newArray(int size) {
            return new TariffGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(parameterized ? 1 : 0);
        dest.writeString(paramText);
        dest.writeString(color);
        dest.writeInt(priority);

        dest.writeList(tariffs);
    }
}
