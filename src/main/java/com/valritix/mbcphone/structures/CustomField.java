/*
 * Describes one configurable form field: its identity, control type, display order, editability,
 * label, value and related ids. COMPARATOR sorts fields by order, and clone makes an independent
 * copy. writeToParcel and the private Parcel constructor move every field through a Parcel in the
 * same sequence.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class CustomField implements Parcelable, Cloneable{
	public static final Parcelable.Creator<CustomField> CREATOR = new Parcelable.Creator<CustomField>() {
		public CustomField createFromParcel(Parcel in) {
			return new CustomField(in);
		}
		
		public CustomField[] newArray(int size) {
			return new CustomField[size];
		}
	};
	
	public static final Comparator<CustomField> COMPARATOR = new Comparator<CustomField>() {
		@Override
		public int compare(CustomField lhs, CustomField rhs) {
            // Sorts ascending by order; fields with equal order compare as equal, so their
            // relative position depends on the sort algorithm used.
            return Integer.compare(lhs.getOrder(), rhs.getOrder());
		}
	};

	/**
	 * A new field starts as TEXT, with order 0, not editable, and all strings null.
	 */
	public CustomField(String id) {
        this.id = id;
        this.type = ControlType.TEXT;
    }
	
	@Override
	public CustomField clone() {
		// id is final, so the copy receives it through the constructor rather than Object.clone;
		// the other fields are copied one by one, and any new field must also be copied here.
		CustomField c = new CustomField(id);
		
		c.type = this.type;
		c.order = this.order;
		c.isEditable = this.isEditable;
		c.label = this.label;
		c.tooltip = this.tooltip;
		c.parentId = this.parentId;
		c.docType = this.docType;
		c.fieldGroupId = this.fieldGroupId;
		c.mask = this.mask;
		c.value = this.value;
		c.code = this.code;
		
		return c;
	}

	/**
	 * Set at construction and carried over unchanged by clone and parceling.
	 */
	private final String id;
	private ControlType type;
	private int order;
	private boolean isEditable;
	private String label;
	private String value;
	private String tooltip;
	private String parentId;
	private String docType;
	private String fieldGroupId;
	private String mask;
	private String code;

	public String getCode() {
		return code;
	}

	public String getDocType() {
		return docType;
	}

	public String getFieldGroupId() {
		return fieldGroupId;
	}

	public String getId() {
		return id;
	}

    public int getOrder() {
		return order;
	}

	public String getLabel() {
		return label;
	}

	public String getMask() {
		return mask;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTooltip() {
		return tooltip;
	}
	
	public ControlType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void setFieldGroupId(String fieldGroupId) {
		this.fieldGroupId = fieldGroupId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setType(ControlType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Reads in exactly writeToParcel's order: id, order, type, the editable byte, then eight
	 * strings from label to code; any mismatch shifts every later value.
	 */
	private CustomField(Parcel in) {
		this.id = in.readString();
		this.order = in.readInt();
		// type travels as a Serializable, so it must be cast back on reading.
		this.type = (ControlType) in.readSerializable();
		this.isEditable = in.readByte() == 1;
		this.label = in.readString();
		this.value = in.readString();
		this.tooltip = in.readString();
		this.parentId = in.readString();
		this.docType = in.readString();
		this.fieldGroupId = in.readString();
		this.mask = in.readString();
		this.code = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.order);
		dest.writeSerializable(this.type);
		// The flag is stored as a byte, 1 for true and 0 for false; the reader treats only 1 as
		// true.
		dest.writeByte((byte) (this.isEditable ? 1 : 0));
		dest.writeString(this.label);
		dest.writeString(this.value);
		dest.writeString(this.tooltip);
		dest.writeString(this.parentId);
		dest.writeString(this.docType);
		dest.writeString(this.fieldGroupId);
		dest.writeString(this.mask);
		dest.writeString(this.code);
	}
}
