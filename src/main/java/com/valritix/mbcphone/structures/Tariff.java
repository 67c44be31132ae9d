/*
 * Models a service package as a Parcelable: id, name, texts, a url, a priority, and three lists
 * holding branch strings, connection documents and custom fields. COMPARATOR orders packages by
 * ascending priority. getConnectStatus reduces a contract binding plus the package's connection
 * documents to a single number from -1 to 3. The strings, priority and three lists go into the
 * parcel in one fixed order, which the private Parcel constructor reads back.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Структура пакета услуг
 */
public class Tariff implements Parcelable {
    public static final Parcelable.Creator<Tariff> CREATOR = new Parcelable.Creator<Tariff>() {
        @Override
        public Tariff createFromParcel(Parcel source) {
            return new Tariff(source);
        }

        @Override
        public Tariff[] newArray(int size) {
            return new Tariff[size];
        }
    };
    /**
     * Delegates to compareByPriority, so sorting priorities 5, 1, 3 yields 1, 3, 5, and equal
     * priorities compare as equal.
     */
    public static final Comparator<Tariff> COMPARATOR = Tariff::compareByPriority;


    private String id;
    private String name;
    private String description;
    private String url;
    private String connectText;
    private String disconnectText;
    private String paramText;

    /**
     * Both constructors create empty lists, but the setters store whatever list they are given,
     * including null, without copying.
     */
    private List<String> branches;
    private List<TariffConnectionDocument> docs;
    private List<CustomField> params;
    private int priority;

    public Tariff() {
        id = "";
        name = "";
        description = "";
        url = "";
        connectText = "";
        disconnectText = "";
        paramText = "";
        priority = 0;
        docs = new ArrayList<>();
        params = new ArrayList<>();
        branches = new ArrayList<>();
    }

    /**
     * Reachable only through CREATOR. The lists are created empty first because readList appends
     * into an existing list; each read uses its element class's loader.
     */
    private Tariff(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        url = parcel.readString();
        connectText = parcel.readString();
        disconnectText = parcel.readString();
        paramText = parcel.readString();
        priority = parcel.readInt();

        docs = new ArrayList<>();
        params = new ArrayList<>();
        branches = new ArrayList<>();

        // The read order docs, params, branches matches the writeList calls in writeToParcel.
        parcel.readList(docs, TariffConnectionDocument.class.getClassLoader());
        parcel.readList(params, CustomField.class.getClassLoader());
        parcel.readList(branches, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Integer.compare avoids the overflow that lhs minus rhs would give, for example
     * Integer.MIN_VALUE against 1.
     */
    public static int compareByPriority(final Tariff lhs, final Tariff rhs) {
        return Integer.compare(lhs.getPriority(), rhs.getPriority());
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(url);
        parcel.writeString(connectText);
        parcel.writeString(disconnectText);
        parcel.writeString(paramText);
        parcel.writeInt(priority);
        // writeList writes each element with writeValue, so list elements must be types that
        // Parcel can write.
        parcel.writeList(docs);
        parcel.writeList(params);
        parcel.writeList(branches);
    }

    /**
     * Returns the stored list itself, so changes made through it change this tariff.
     */
    public List<String> getBranches() {
        return branches;
    }

    /**
     * Возвращает статус подключения услуги к заданному счету/договору
     *
     * @param contractBindingInfo привязка счета/договора, для которой проверяется статус подключения
     * @return -1, если документов подключения по договору нет;
     * 0..2 - по статусам документов подключения;
     * 3 - услуга указана в привязке договора
     */
    public int getConnectStatus(ContractBindingInfo contractBindingInfo) {
        // The isEmpty check stops a binding with an empty tariff id from matching a tariff whose
        // id is still the default "".
        if (!contractBindingInfo.getTariffID().isEmpty() && contractBindingInfo.getTariffID().equals(getId())) {
            return 3;
        }
        if (getDocs().size() > 0) {
            ArrayList<Integer> statuses = new ArrayList<>();
            for (TariffConnectionDocument tcd : getDocs()) {
                // Only documents whose contract id equals the binding's bank record id count;
                // statuses from other contracts are ignored.
                if (contractBindingInfo.getBankRecordID().equals(tcd.getContractId())) {
                    statuses.add(tcd.getStatus());
                }
            }

            // Checks run from the highest result down, so any of 44, 43 or 10 wins over 42 or 6:
            // statuses [6, 42] give 1, [42, 10] give 2, and [6] gives 0.
            if (statuses.contains(44) ||
                    statuses.contains(43) ||
                    statuses.contains(10)) {
                return 2;
            } else if (statuses.contains(42)) {
                return 1;
            } else if (statuses.contains(6)) {
                return 0;
            }
        }
        // Reached when there are no documents, when no document belongs to this contract, or when
        // none of the matched statuses is 44, 43, 10, 42 or 6, for example [5].
        return -1;
    }

    public String getConnectText() {
        return connectText;
    }

    public String getDescription() {
        return description;
    }

    public String getDisconnectText() {
        return disconnectText;
    }

    public List<TariffConnectionDocument> getDocs() {
        return docs;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CustomField> getParams() {
        return params;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public void setBranches(List<String> branches) {
        this.branches = branches;
    }

    public void setConnectText(String connectText) {
        this.connectText = connectText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisconnectText(String disconnectText) {
        this.disconnectText = disconnectText;
    }

    public void setDocs(List<TariffConnectionDocument> docs) {
        this.docs = docs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(List<CustomField> params) {
        this.params = params;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
