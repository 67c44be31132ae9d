/*
 * Base for the app's parcelable data structures: it holds a record id, a version and creation and
 * update times, plus a concurrent map of named metadata fields built from a prototype looked up by
 * structure name. initStructure fills that map; until it runs, setValueByFieldName finds no field,
 * and the setters only store their members. Once the map is filled, a setter writes its member and
 * then the metadata field, which converts the value by its inner type and copies it back.
 * getEditFormFieldsById turns the prototype's group layout for one id into cloned groups and a map
 * from names to form fields. writeToParcel and the Parcel constructor move the members and
 * metadata fields in one fixed order.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.valritix.mbcphone.structures.ValueConverter;

public class BaseStructure implements Parcelable {

    /**
     * Orders groups by column count; groups with equal columns are told apart by identity, so
     * the TreeMap keeps each of them.
     */
    protected final static Comparator<GroupField> GROUPS_COMPARATOR = (lhs, rhs) -> {
        if (lhs.columns > rhs.columns) {
            return 1;
        } else if (lhs.columns < rhs.columns) {
            return -1;
        } else {
            return Integer.compare(System.identityHashCode(lhs), System.identityHashCode(rhs));
        }
    };

    /**
     * Key for the prototype lookups in initStructure and getStructurePrototype.
     */
    private String structureName;
    private String structureType;
    private String structureParent;

    /**
     * Null until initStructure or setMetaList runs; keyed by field name, and getMetaFieldByName
     * returns null while it is null.
     */
    private ConcurrentHashMap<String, BaseMetaField> metaList;

    // преднастройки структуры
    protected  CategoryNode prototype;

    /**
     * Replaced by a new instance on every getDataAsContentValues call.
     */
    protected ContentValues cv;

    protected int id;
    protected String version;
    protected long dateTimeCreate;
    protected long dateTimeLastUpdate;


    /**
     * A new record gets id -1, version "1" and both times 0; metaList is still null at this point,
     * so the base lookup finds no field and the setters store only the members.
     */
    public BaseStructure() {
        this(-1, "1", 0, 0);
    }

    /**
     * Takes version and times from src but id -1; the structure name and metadata are not copied.
     */
    public BaseStructure(BaseStructure src) {
        this(-1, src.version, src.dateTimeCreate, src.dateTimeLastUpdate);
    }

    public BaseStructure(int id, String version, long dateTimeCreate, long dateTimeLastUpdate) {

        setID(id);
        setVersion(version);
        setDateTimeCreate(dateTimeCreate);
        setDateTimeLastUpdate(dateTimeLastUpdate);
        cv = new ContentValues();
    }

    /**
     * Puts the four base members under the column names ID, Version, DateTimeCreate and
     * DateTimeLastUpdate into a fresh ContentValues.
     */
    public ContentValues getDataAsContentValues() {

        cv = new ContentValues();
        cv.put("ID", id);
        cv.put("Version",version);
        cv.put("DateTimeCreate", dateTimeCreate);
        cv.put("DateTimeLastUpdate", dateTimeLastUpdate);
        return cv;

    }

    public long getDateTimeCreate() {
        return dateTimeCreate;
    }

    public long getDateTimeLastUpdate() {
        return dateTimeLastUpdate;
    }

    // название типа документа
    public String getDocumentType() {
        return "";
    }

    /**
     * Returns null when the prototype has no group layout for id. Otherwise it returns the cloned
     * groups with their cloned items, plus every form field reachable from them, keyed by name.
     */
    public Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> getEditFormFieldsById(String id) {
        Map<GroupField, List<GroupedField>> preferencesGroups = getStructurePrototype().valuesByKey.get(id);
        if (preferencesGroups == null) return null;

        // Ordered by GROUPS_COMPARATOR, so groups with 1, 3 and 2 columns come out in the order 1,
        // 2, 3.
        SortedMap<GroupField, List<GroupedField>> groupsMap = new TreeMap<>(GROUPS_COMPARATOR);
        Map<String, FormField> fields = new HashMap<>();

        for (GroupField group : preferencesGroups.keySet()) {
            // Each group and item is cloned, and each cloned item is pointed at the cloned group,
            // so the result holds group and item objects separate from the prototype's.
            GroupField groupClone = group.clone();
            List<GroupedField> itemsList = new ArrayList<>();

            for (GroupedField item : preferencesGroups.get(group)) {
                GroupedField clonedItem;
                boolean itemIsFormField = false;

                if (item instanceof FormField) {
                    clonedItem = ((FormField) item).clone();
                    itemIsFormField = true;
                } else {
                    clonedItem = ((SubgroupField) item).clone();
                }
                clonedItem.setGroup(groupClone);
                itemsList.add(clonedItem);
                if (itemIsFormField) {
                    // Keyed by field name, so a later field with the same name replaces an earlier
                    // one.
                    fields.put(clonedItem.getName(), (FormField) clonedItem);
                } else {
                    // Subgroups are flattened: their form fields join the same map as the group's
                    // direct fields.
                    addSubgroupFields((SubgroupField) clonedItem, groupClone, fields);
                }
            }

            groupsMap.put(groupClone, itemsList);
        }

        return new Pair<>(groupsMap, fields);
    }

    /**
     * Recurses through nested subgroups, setting each item's group to the top-level parent rather
     * than to the subgroup that holds it.
     */
    private void addSubgroupFields(SubgroupField f, GroupField parent, Map<String, FormField> fields) {
        for (GroupedField field : f.getItems()) {
            field.setGroup(parent);
            if (field instanceof FormField) {
                fields.put(field.getName(), (FormField) field);
            } else {
                addSubgroupFields((SubgroupField) field, parent, fields);
            }
        }
    }

    /**
     * Looks up the prototype by the stored structureName field, so an override of getStructureName
     * does not change which prototype is used.
     */
    private CategoryNode getStructurePrototype() {
        return MBSClient.getAppContext().getBaseStructuresHelper().getPrototype(structureName);
    }

    /**
     * Builds one element of the given tag, with the field name in attribute n and the value in
     * attribute v; it throws when fieldValue is null, so callers pass an empty string for missing
     * values.
     */
    public Element getFieldAsXmlNode(Document xmlDoc, String fieldName, String fieldValue, String fieldTag) throws Exception {
        Element xmlElement = xmlDoc.createElement(fieldTag);
        xmlElement.setAttribute("n", fieldName);
        xmlElement.setAttribute("v", fieldValue);

        if (fieldValue == null)
            throw new Exception("Null on >" + fieldName);

        return xmlElement;
    }

    public int getID() {
        return id;
    }

    /**
     * Returns null both when metaList is not yet built and when the name is absent.
     */
    public BaseMetaField getMetaFieldByName(String pName) {

        if (metaList != null) {
            if (metaList.containsKey(pName)) {
                return metaList.get(pName);
            }
        }

        return null;

    }

    public ConcurrentHashMap<String, BaseMetaField> getMetaList() {
        return metaList;
    }

    public String getStructureName() {
        return structureName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Does nothing when the app has no structures helper; otherwise it records the prototype and
     * fills metaList from it.
     */
    public void initStructure(String name) {

        if (MBSClient.getAppContext().getBaseStructuresHelper() != null) {

            prototype = MBSClient.getAppContext().getBaseStructuresHelper().getPrototype(name);

            // The prototype's name, code and description become the structure name, type and
            // parent.
            setStructureName(prototype.name);
            setStructureType(prototype.code);
            setStructureParent(prototype.description);

            // An existing map is reused, so entries not named in the prototype stay in it.
            if (getMetaList() == null)
                setMetaList(new ConcurrentHashMap<>());

            HashMap<String, StructureField> values = prototype.attributes;

            // Each prototype attribute becomes a new BaseMetaField; an entry that already has the
            // same name is replaced.
            for (String fieldName : values.keySet()) {

                StructureField mField = values.get(fieldName);
                getMetaList().put(fieldName, new BaseMetaField(mField));
            }

        }


    }

    public void setDateTimeCreate(long dateTimeCreate) {
        this.dateTimeCreate = dateTimeCreate;
        setValueByFieldName("DateTimeCreate", dateTimeCreate);
    }

    public void setDateTimeLastUpdate(long dateTimeLastUpdate) {
        this.dateTimeLastUpdate = dateTimeLastUpdate;
        setValueByFieldName("DateTimeLastUpdate", dateTimeLastUpdate);
    }

    public void setID(int id) {
        this.id = id;
        setValueByFieldName("ID", id);
    }

    public void setMetaList(ConcurrentHashMap<String, BaseMetaField> metaList) {
        this.metaList = metaList;
    }

    public void setStructureName(String structureName) {
        this.structureName = structureName;
    }

    public void setStructureParent(String structureParent) {
        this.structureParent = structureParent;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    /**
     * Returns false when no metadata field has this name; otherwise it stores the value in that
     * field, converted by the field's inner type. It returns true only for the four base names,
     * which it also copies into their members.
     */
    public boolean setValueByFieldName(String fieldName, Object value) {

        BaseAbstractField requestedField = (BaseAbstractField) getMetaFieldByName(fieldName);

        if (requestedField == null)
            return false;

        boolean res = true;

        // LONG, DOUBLE and INTEGER values go through ValueConverter with null as the second
        // argument, while STRING and LIST values are stored as given.
        switch (requestedField.getInnerType()) {

            case STRING:
                requestedField.setValue(value);
                break;
            case LONG:
                requestedField.setValue(ValueConverter.toLong(value, null));
                break;
            case DOUBLE:
                requestedField.setValue(ValueConverter.toDouble(value, null));
                break;
            case INTEGER:
                requestedField.setValue(ValueConverter.toInteger(value, null));
                break;
            case LIST:
                requestedField.setValue(value);
                break;
        }


        // For example, setID(5) stores 5 in the ID field and then reads it back into id; any other
        // name returns false so that subclasses can handle it.
        switch (fieldName) {

            case "Version":
                version = (String) requestedField.getValue();
                break;

            case "DateTimeLastUpdate":
                dateTimeLastUpdate = (Long) requestedField.getValue();
                break;

            case "DateTimeCreate":
                dateTimeCreate = (Long) requestedField.getValue();
                break;

            case "ID":
                this.id = (Integer) requestedField.getValue();
                break;

            default:
                res = false;
                break;
        }

        return res;
    }

    public void setVersion(String version) {
        this.version = version;
        setValueByFieldName("Version", version);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads these values back in this exact order.
        parcel.writeInt(id);
        parcel.writeString(structureType);
        parcel.writeString(structureName);
        parcel.writeString(structureParent);

        // A null metaList is written as an empty list, so the reader always finds a list at this
        // position.
        if (metaList != null) {
            parcel.writeTypedList(new ArrayList<>(metaList.values()));
        } else {
            parcel.writeTypedList(new ArrayList<BaseMetaField>());
        }
        parcel.writeString(version);
        parcel.writeLong(dateTimeCreate);
        parcel.writeLong(dateTimeLastUpdate);
    }

    public BaseStructure(Parcel parcel) {

        id = parcel.readInt();
        structureType = parcel.readString();
        structureName = parcel.readString();
        structureParent = parcel.readString();
        ArrayList<BaseMetaField> metaFieldsList;
        // Loads the prototype and its metadata by the parceled name before the parceled fields are
        // read.
        initStructure(structureName);
        metaFieldsList = new ArrayList<>();
        parcel.readTypedList(metaFieldsList, BaseMetaField.CREATOR);
        // The parceled fields replace the map initStructure built, so only names that were
        // parceled remain, each copied through the BaseMetaField copy constructor.
        metaList = new ConcurrentHashMap<>();

        for (BaseMetaField field : metaFieldsList) {
            metaList.put(field.getFieldName(), new BaseMetaField(field));
        }

        version = parcel.readString();
        dateTimeCreate = parcel.readLong();
        dateTimeLastUpdate = parcel.readLong();
    }

    public static final Creator<BaseStructure> CREATOR = new Creator<BaseStructure>() {
        @Override
        public BaseStructure createFromParcel(Parcel parcel) {
            return new BaseStructure(parcel);
        }

        @Override
        public BaseStructure[] newArray(int i) {
            return new BaseStructure[i];
        }
    };
}
