/*
 * Represents one goods row of an invoice under the structure name InvoiceGoods, with a record id,
 * name, unit price, quantity, unit, NDS type, NDS rate and sum. A row can be built blank, copied
 * with TableRecordID cleared, or restored from a Parcel through CREATOR. getDescription turns a
 * row into a localized one-line summary.
 */
package com.valritix.mbcphone.structures;

import app.format.AmountViewFormatter;
import android.os.Parcel;
import android.os.Parcelable;

import app.format.AmountFormatter;
import app.resources.StringIds;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class InvoiceGoods extends BaseStructure {
  /**
   * Holds field-name keys only; note that Quantity maps to "Amount" and Amount maps to "Sum".
   */
  public final static class Fields extends BaseFields {
    private Fields() {
    }

    public final static String TableRecordID = "TableRecordID";

    public final static String GoodsName = "Name";
    public final static String PricePerUnit = "Price";
    public final static String Quantity = "Amount";
    public final static String Unit = "Units";
    public final static String NDSType = "NdsType";
    public final static String NDSPercent = "Nds";
    public final static String Amount = "Sum";
  }

  public InvoiceGoods() {
    super();
    initStructure("InvoiceGoods");

    setValueByFieldName(Fields.TableRecordID, "");
    setValueByFieldName(Fields.GoodsName, "");
    setValueByFieldName(Fields.PricePerUnit, (double) 0);
    // Quantity starts as an int 0, while the other numeric fields start as double 0; code in this
    // class reads it with getValueAsDouble.
    setValueByFieldName(Fields.Quantity, 0);
    setValueByFieldName(Fields.Unit, "");
    setValueByFieldName(Fields.NDSType, "");
    setValueByFieldName(Fields.NDSPercent, (double) 0);
    setValueByFieldName(Fields.Amount, (double) 0);
  }

  public String getDescription() {
    String desc;
    String userHint;

    // Quantity, sum and NDS rate are read as doubles with 0.00 as the default and then formatted;
    // only the rate also goes through normalize.
    String quantity = AmountFormatter.format(getMetaFieldByName(Fields.Quantity).getValueAsDouble(0.00), null, -1, -1);
    String buyUnit = getMetaFieldByName(Fields.Unit).getValueAsString("");
    String basisAmount = AmountFormatter.format(getMetaFieldByName(Fields.Amount).getValueAsDouble(0.00), null, -1, -1);
    String ndsAmount = AmountFormatter.normalize(
        AmountFormatter.format(getMetaFieldByName(Fields.NDSPercent).getValueAsDouble(0.00), null, -1, -1));

    // The currency label is the symbol for the national currency's ISO code, or the ISO code
    // itself when currencySymbol returns null.
    String currencyName = Currency.NATIONAL.getISOCode();
    String currencySymbol = AmountViewFormatter.currencySymbol(currencyName);
    if (currencySymbol == null) {
      currencySymbol = currencyName;
    }
    // The template receives its arguments by position in this order: quantity, unit, sum, currency
    // label, rate.
    userHint = LocalizationUtils.formatLocalizedString(
        MBSClient.getAppContext(),
        StringIds.invoiceGoodsDescriptionTmpl,
        quantity,
        buyUnit,
        basisAmount,
        currencySymbol,
        ndsAmount
    );

    desc = userHint;

    return desc;
  }

  // Конструктор копирования
  public InvoiceGoods(InvoiceGoods struct) {
    super(struct);
    initStructure("InvoiceGoods");

    // TableRecordID is cleared rather than copied, so a copy never carries the source row's record
    // id.
    setValueByFieldName(Fields.TableRecordID, ""); // Идентификатор записи
    // таблицы
    setValueByFieldName(Fields.GoodsName, struct.getMetaFieldByName(
        Fields.GoodsName).getValueAsString("")); // Наименование товара для
    // отображения в интерфейсе Системы Банка
    setValueByFieldName(Fields.PricePerUnit, struct.getMetaFieldByName(
        Fields.PricePerUnit).getValueAsDouble((double) 0)); // Цена за единицу
    // Quantity is copied as a double, so the copy holds a double even when the source held the int
    // start value.
    setValueByFieldName(Fields.Quantity, struct.getMetaFieldByName(
        Fields.Quantity).getValueAsDouble((double) 0)); // Кол-во товара
    setValueByFieldName(Fields.Unit, struct.getMetaFieldByName(Fields.Unit)
        .getValueAsString("")); // Единицы измерения
    setValueByFieldName(Fields.NDSType, struct.getMetaFieldByName(Fields.NDSType).getValueAsString("")); // Тип НДС
    setValueByFieldName(Fields.NDSPercent, struct.getMetaFieldByName(Fields.NDSPercent).getValueAsDouble((double) 0)); // Ставка НДС
    setValueByFieldName(Fields.Amount, struct.getMetaFieldByName(Fields.Amount).getValueAsDouble((double) 0)); // [с,без] НДС
  }

  /**
   * Конструктор создающий из Parcel
   */
  public InvoiceGoods(Parcel src) {
    super(src);
  }

  /**
   * Android Parcelable hook: createFromParcel delegates to the Parcel constructor, and newArray
   * returns an array of nulls of the requested size.
   */
  public static final Parcelable.Creator<InvoiceGoods> CREATOR = new Parcelable.Creator<InvoiceGoods>() {
    @Override
    public InvoiceGoods createFromParcel(Parcel source) {
      return new InvoiceGoods(source);
    }

    @Override
    public InvoiceGoods[] newArray(int size) {
      return new InvoiceGoods[size];
    }
  };
}
