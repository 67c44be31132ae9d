/*
 * Models an investment deal as a BaseDocument whose values live in named meta fields rather than
 * Java fields. The constructor builds the InvestmentDeal structure and then seeds a starting value
 * for each field. Typed getters look a field up by name and convert its value. A missing field
 * gives 0.0 for doubles and floats and "" for strings, while ints and Longs fall back to the base
 * class. Restoring from a Parcel is handed entirely to the base constructor.
 */
package com.valritix.mbcphone.structures;

import parsing.ValueParser;
import android.os.Parcel;
import android.os.Parcelable;

public class InvestmentDeal extends BaseDocument
{
  public static final Parcelable.Creator<InvestmentDeal> CREATOR = new Parcelable.Creator<InvestmentDeal>() {
    public InvestmentDeal createFromParcel(Parcel parcel)
    {
      return new InvestmentDeal(parcel, 0);
    }

    public InvestmentDeal[] newArray(int size)
    {
      return new InvestmentDeal[size];
    }
  };

  public InvestmentDeal()
  {
    // Builds the field layout from getStructureName before any value below is written by name.
    initStructure(getStructureName());
    setValueByFieldName("PetitionBankRecordId", "");
    setValueByFieldName("PetitionDate", null);
    setValueByFieldName("PetitionNumber", "");
    setValueByFieldName("PetitionStatus", 3);
    setValueByFieldName("ProductType", "");
    setValueByFieldName("Account", "");
    setValueByFieldName("ProductName", "");
    setValueByFieldName("ProductUserName", "");
    // A single boxed zero is shared by both amount fields.
    Double zero = Double.valueOf(0.0D);
    setValueByFieldName("Amount", zero);
    setValueByFieldName("CurrentBalance", zero);
    setValueByFieldName("CurrCodeISO", "");
    setValueByFieldName("InterestRate", "");
    setValueByFieldName("PlacementPeriod", null);
    setValueByFieldName("PlacementPeriodStartDate", null);
    setValueByFieldName("PlacementPeriodEndDate", null);
    setValueByFieldName("ReplenishmentTerm", null);
    setValueByFieldName("InArchive", Integer.toString(0));
    setValueByFieldName("InArchive", null);
    setValueByFieldName("InArchive", null);
    setValueByFieldName("BgFirstColor", "");
    setValueByFieldName("BgSecondColor", "");
    setValueByFieldName("TextColor", "");
  }

  private InvestmentDeal(Parcel parcel)
  {
    super(parcel);
  }

  public InvestmentDeal(Parcel parcel, int ignored)
  {
    this(parcel);
  }

  public String getDocumentType()
  {
    return "InvestmentDeal";
  }

  public double getDoubleValueByName(String fieldName)
  {
    BaseMetaField field = getMetaFieldByName(fieldName);
    // A missing field returns 0.0; otherwise the conversion is handed to CommonCalls with 0.0 as
    // the default.
    if (field != null)
      return androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0D, field);
    return 0.0D;
  }

  public float getFloatValueByName(String fieldName)
  {
    BaseAbstractField field = getMetaFieldByName(fieldName);
    // A missing field or a null value returns 0.0F; otherwise the value's string form, such as
    // "2.5", is parsed with 0.0F passed as the default.
    if ((field != null) && (field.getValue() != null))
      return ValueParser.parseFloat(field.getValue().toString(), Float.valueOf(0.0F)).floatValue();
    return 0.0F;
  }

  public int getIntValueByName(String fieldName)
  {
    BaseMetaField field = getMetaFieldByName(fieldName);
    // Unlike the double getter, a missing field here defers to the base class lookup instead of
    // returning a constant.
    if (field != null)
      return androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field);
    return super.getIntValueByName(fieldName);
  }

  public Long getLongValueByName(String fieldName)
  {
    BaseAbstractField field = getMetaFieldByName(fieldName);
    // Null is passed as the default, so callers can get a null Long back even when the field
    // exists.
    if (field != null)
      return field.getValueAsLong(null);
    return super.getLongValueByName(fieldName);
  }

  public String getStringValueByName(String fieldName)
  {
    BaseAbstractField field = getMetaFieldByName(fieldName);
    // A missing field gives "", and a present one is converted with "" as its default.
    if (field != null)
      return field.getValueAsString("");
    return "";
  }

  /**
   * Used by the constructor to pick the structure; it matches the document type string.
   */
  public String getStructureName()
  {
    return "InvestmentDeal";
  }

  /**
   * Key constants for setValueByFieldName and the typed getters; AutoProlongation, Prolongation
   * and InArchive all hold "InArchive", so they address one field.
   */
  public static class Fields extends BaseDocument.Fields
  {
    public static final String Account = "Account";
    public static final String Amount = "Amount";
    public static final String AutoProlongation = "InArchive";
    public static final String BgFirstColor = "BgFirstColor";
    public static final String BgImage = "BgImage";
    public static final String BgSecondColor = "BgSecondColor";
    public static final String ContractDate = "ContractDate";
    public static final String ContractNumber = "ContractNumber";
    public static final String CurrCodeISO = "CurrCodeISO";
    public static final String CurrentBalance = "CurrentBalance";
    public static final String InArchive = "InArchive";
    public static final String InterestRate = "InterestRate";
    public static final String PetitionBankRecordId = "PetitionBankRecordId";
    public static final String PetitionDate = "PetitionDate";
    public static final String PetitionNumber = "PetitionNumber";
    public static final String PetitionStatus = "PetitionStatus";
    public static final String PlacementPeriod = "PlacementPeriod";
    public static final String PlacementPeriodEndDate = "PlacementPeriodEndDate";
    public static final String PlacementPeriodStartDate = "PlacementPeriodStartDate";
    public static final String ProductName = "ProductName";
    public static final String ProductType = "ProductType";
    public static final String ProductUserName = "ProductUserName";
    public static final String Prolongation = "InArchive";
    public static final String ReplenishmentTerm = "ReplenishmentTerm";
    public static final String TextColor = "TextColor";
  }
}
