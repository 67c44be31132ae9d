/*
 * Parcelable wrapper around one item version string; writeToParcel writes the string and the
 * Parcel constructor reads it back, which CREATOR uses to rebuild instances and arrays.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionsInfo implements Parcelable 
{
	private String sItemVersion;
	
	public VersionsInfo(String sItemVersion)
	{
		this.sItemVersion = sItemVersion;
	}
	
	public String getItemVersion()
	{
		return sItemVersion;
	}
	
	public void setItemVersion(String item)
	{
		sItemVersion = item;
	}
	
	@Override
	public int describeContents() 
	{
		// Zero says the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(sItemVersion);
	}

	  public static final Parcelable.Creator<VersionsInfo> CREATOR = new Parcelable.Creator<VersionsInfo>() 
	  {
	        @Override
	        public VersionsInfo createFromParcel(Parcel in) 
	        {
	            return new VersionsInfo(in);
	        }

	        @Override
	        public VersionsInfo[] newArray(int size) 
	        {
	            return new VersionsInfo[size];
	        }
	    };
	  
	  /**
	   * Reads fields in the order writeToParcel wrote them; with a single string that is one
	   * readString call.
	   */
	  public VersionsInfo(Parcel in) 
	  {
		  sItemVersion = in.readString();		   

	   }
}
