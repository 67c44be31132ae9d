/*
 * Parcelable value that holds a closing reason's text with a priority and a memo code; the default
 * constructor starts both numbers at -1.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseReason implements Parcelable {
	
	public final static int MEMO_SHOW_INPUT_EXPLANATION = 1;
	
	private int priority;
	private String closeReason;
	private int memo;

	public CloseReason() {
		priority = -1;
		closeReason = "";
		memo = -1;
	}

	public String getCloseReason() {
		return closeReason;
	}

	public int getMemo() {
		return memo;
	}

	public int getPriority() {
		return priority;
	}

	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}

	public void setMemo(int memo) {
		this.memo = memo;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the reason text alone, so any display that relies on toString shows just the reason.
	 */
	@Override
	public String toString() {
		return closeReason;
	}

	/**
	 * Reads in the same order that writeToParcel writes: priority, reason, memo. Changing one side
	 * without the other misreads the parcel.
	 */
	public CloseReason(Parcel p)	{
		this.priority = p.readInt();
		this.closeReason = p.readString();
		this.memo = p.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(priority);
		dest.writeString(closeReason);
		dest.writeInt(memo);
	}

	public static final Parcelable.Creator<CloseReason> CREATOR = new Parcelable.Creator<CloseReason>() {
		@Override
		public CloseReason createFromParcel(Parcel in) {
			return new CloseReason(in);
		}
		
		@Override
		public CloseReason[] newArray(int size) {
			return new CloseReason[size];
		}
	};
}
