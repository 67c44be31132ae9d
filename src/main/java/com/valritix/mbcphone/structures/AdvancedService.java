/*
 * Holds one service entry's display and action data (order, priority, several texts, an icon
 * string and two state actions) and moves it between Android components as a Parcelable. Callers
 * fill it through the setters or the public no-argument constructor. CREATOR rebuilds copies from
 * a Parcel through the private constructor, which reads the ten fields in exactly the order
 * writeToParcel writes them.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvancedService implements Parcelable {

    private int order;
    private String id;
    private String title;
    private String name;
    private String description;
    private int priority;
    private String iconBase64String;
    private String disabledStateAction;
    private String enabledStateAction;
    private String eosId;


    public AdvancedService() {
    }

    /**
     * Reads the fields in the same sequence and types as writeToParcel: an int, five strings, an
     * int, then three strings. Adding, removing or reordering a field on one side without the
     * other shifts every later read, so that, for example, priority would be read from the bytes
     * of a string.
     */
    private AdvancedService(Parcel inputParcel) {
        order = inputParcel.readInt();
        id = inputParcel.readString();
        title = inputParcel.readString();
        name = inputParcel.readString();
        description = inputParcel.readString();
        priority = inputParcel.readInt();
        iconBase64String = inputParcel.readString();
        disabledStateAction = inputParcel.readString();
        enabledStateAction = inputParcel.readString();
        eosId = inputParcel.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes order first and priority sixth as ints, and the rest as strings; a null string is
     * written as null and comes back as null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(priority);
        dest.writeString(iconBase64String);
        dest.writeString(disabledStateAction);
        dest.writeString(enabledStateAction);
        dest.writeString(eosId);
    }

    /**
     * Parcel uses this to rebuild instances; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<AdvancedService> CREATOR = new Creator<AdvancedService>() {
        @Override
        public AdvancedService createFromParcel(Parcel source) {
            return new AdvancedService(source);
        }

        @Override
        public AdvancedService[] newArray(int size) {
            return new AdvancedService[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getDisabledStateAction() {
        return disabledStateAction;
    }

    public String getEnabledStateAction() {
        return enabledStateAction;
    }

    public String getEosId() {
        return eosId;
    }

    public String getIconBase64String() {
        return iconBase64String;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisabledStateAction(String disabledStateAction) {
        this.disabledStateAction = disabledStateAction;
    }

    public void setEnabledStateAction(String enabledStateAction) {
        this.enabledStateAction = enabledStateAction;
    }

    public void setEosId(String eosId) {
        this.eosId = eosId;
    }

    public void setIconBase64String(String iconBase64String) {
        this.iconBase64String = iconBase64String;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
