/*
 * Represents one NDS line under the structure name InvoiceNds, holding a rate and a sum; it is
 * built with zero values or restored from a Parcel through CREATOR.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceNds extends BaseStructure {
  public final static class Fields extends BaseFields {
    private Fields() {
    }

    public final static String Nds = "Nds";
    public final static String NdsSum = "NdsSum";
  }

  public InvoiceNds() {
    super();
    initStructure("InvoiceNds");

    setValueByFieldName(Fields.Nds, (double) 0);
    // NdsSum starts as an int 0, while Nds starts as a double 0.
    setValueByFieldName(Fields.NdsSum, 0);
  }

  /**
   * Конструктор создающий из Parcel
   */
  public InvoiceNds(Parcel src) {
    super(src);
  }

  public static final Parcelable.Creator<InvoiceNds> CREATOR = new Parcelable.Creator<InvoiceNds>() {
    @Override
    public InvoiceNds createFromParcel(Parcel source) {
      return new InvoiceNds(source);
    }

    @Override
    public InvoiceNds[] newArray(int size) {
      return new InvoiceNds[size];
    }
  };
}
