/*
 * Holds an income-type dictionary entry with a code and a description, persisted through
 * ContentValues and passed between components as a Parcelable. writeToParcel writes the base
 * fields, then code, then description, and the private parcel constructor reads them back in that
 * exact order. Changing either side alone would shift every later value.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class IncomeType extends BaseDictionaryData
{
  public static final class Fields extends BaseDictionaryData.Fields
  {
    public static final String Code = "Code";
    public static final String Description = "Description";
    public static final String Description_SR = "Description_SR";

    private Fields() {}
  }

  public static final Parcelable.Creator<IncomeType> CREATOR = new Parcelable.Creator<IncomeType>() {
    public IncomeType createFromParcel(Parcel parcel)
    {
      return new IncomeType(parcel, 0);
    }

    public IncomeType[] newArray(int size)
    {
      return new IncomeType[size];
    }
  };
  public static final String tableName = "IncomeType";
  private String code;
  private String description;

  public IncomeType()
  {
    this.code = "";
    this.description = "";
  }

  /**
   * Reads the base fields first, then the two strings, in the same order writeToParcel writes
   * them.
   */
  private IncomeType(Parcel parcel)
  {
    super(parcel);
    this.code = parcel.readString();
    this.description = parcel.readString();
  }

  /**
   * Public entry point used by CREATOR; the int is not read and the call forwards to the private
   * constructor.
   */
  public IncomeType(Parcel parcel, int ignored)
  {
    this(parcel);
  }

  public String getCode()
  {
    return this.code;
  }

  public ContentValues getContentValues()
  {
    super.getContentValues();
    cv.remove("ID");
    // Strips the base bookkeeping columns, so only the code and the two description columns remain
    // from this object.
    cv.remove("Version");
    cv.remove("DateTimeCreate");
    cv.remove("BankRecordID");
    cv.put("Code", this.code);
    cv.put("Description", this.description);
    // Stores a lowercased copy using the default locale, so "Salary" is saved as "salary";
    // description must be non-null here.
    cv.put("Description_SR", this.description.toLowerCase());
    return cv;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setStringValueByName(String fieldName, String value)
  {
    // Matching is exact and case-sensitive, and fieldName must be non-null.
    if (fieldName.equals("Description"))
    {
      this.description = value;
      return;
    }
    if (fieldName.equals("Code"))
    {
      this.code = value;
      return;
    }
    super.setStringValueByName(fieldName, value);
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeString(this.code);
    parcel.writeString(this.description);
  }
}
