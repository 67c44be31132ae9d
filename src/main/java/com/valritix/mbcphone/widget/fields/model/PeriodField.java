/*
 * Form field for a date range: it holds a start part and an end part, each a small parcelable name
 * and value pair, plus an optional set of date presets and a comparator for them. The two part
 * classes differ only in type and in their own Parcelable creators, which rebuild an instance by
 * reading the name and then the value. Presets are collected lazily through a chaining add method.
 * Cloning keeps the part names but drops their values, and the copy shares the preset set and
 * comparator with the source.
 */
package com.valritix.mbcphone.widget.fields.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class PeriodField extends FormField {
	public static class StartDateField extends PeriodPartField {	
		public StartDateField(String name) {
			super(name);
		}

		/**
		 * Creator required by the Android Parcelable contract; it builds the part through the
		 * private parcel constructor.
		 */
		public static final Parcelable.Creator<StartDateField> CREATOR = new Parcelable.Creator<StartDateField>() {
            public StartDateField createFromParcel(Parcel in) {
                return new StartDateField(in);
            }

            public StartDateField[] newArray(int size) {
                return new StartDateField[size];
            }
        };
		
		private StartDateField(Parcel in) {
			super(in);
		}
	}

	public static class EndDateField extends PeriodPartField {
		public EndDateField(String name) {
			super(name);
		}
		
		public static final Parcelable.Creator<EndDateField> CREATOR = new Parcelable.Creator<EndDateField>() {
            public EndDateField createFromParcel(Parcel in) {
                return new EndDateField(in);
            }

            public EndDateField[] newArray(int size) {
                return new EndDateField[size];
            }
        };
		
		private EndDateField(Parcel in) {
			super(in);
		}
	}
	
	/**
	 * Shared base of the start and end parts. The write order here, name and then value, must
	 * match the read order in the parcel constructor.
	 */
	public abstract static class PeriodPartField implements Parcelable {	
		protected String name;
		protected String value;

		public PeriodPartField(String name) {
			super();
			this.name = name;
		}
		
		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		
		@Override
		public int describeContents() {
			// No file descriptors or other special contents, so this returns zero.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.value);
		}
		
		/**
		 * Reads in the same order writeToParcel wrote, name first; swapping either side would
		 * exchange the name and the value.
		 */
		public PeriodPartField(Parcel in) {
			this.name = in.readString();
			this.value = in.readString();
		}		
	}

	private StartDateField startDate;
	private EndDateField endDate;
	/**
	 * Only stored; nothing in this class sorts the presets with it, and the HashSet keeps no
	 * order.
	 */
	private Comparator<SelectDatePreset> periodTypeComparator;
	private Set<SelectDatePreset> periodTypes;

	/**
	 * Creates the set on first use, so getPeriodTypes returns null until a preset is added. The
	 * set ignores duplicates, and returning this lets calls be chained.
	 */
	public PeriodField addPeriodType(SelectDatePreset type) {
		if (periodTypes == null) {
			periodTypes = new HashSet<SelectDatePreset>();
		}
		periodTypes.add(type);
		return this;
	}

	public EndDateField getEndDate() {
		return endDate;
	}

	public Comparator<SelectDatePreset> getPeriodTypeComparator() {
		return periodTypeComparator;
	}

	public Set<SelectDatePreset> getPeriodTypes() {
		return periodTypes;
	}
	
	public StartDateField getStartDate() {
		return startDate;
	}
	
	
	public void setEndDate(EndDateField endDate) {
		this.endDate = endDate;
	}

	public void setPeriodTypeComparator(Comparator<SelectDatePreset> periodTypeComparator) {
		this.periodTypeComparator = periodTypeComparator;
	}
	
	public void setStartDate(StartDateField startDate) {
		this.startDate = startDate;
	}
	
	
	@Override
	public PeriodField clone() {
		PeriodField result = (PeriodField) super.clone();
		result.setStartDate(new StartDateField(getStartDate().getName()));
		result.setEndDate(new EndDateField(getEndDate().getName()));
		return result;
	}
}
