/*
 * Holds the field set shared by invoice documents: payer and receiver names, addresses, INN and
 * KPP, the total, a message for the payer, template settings and a list of goods rows. It also
 * writes these fields to XML. The no-argument constructor asks the concrete subclass for its
 * structure name, builds the fields and gives each a blank or zero start value. The copy
 * constructor does the same, then copies values from another invoice and deep-copies its goods
 * rows. fillXMLByDoc lets the base document write its part first, then appends this class's fields
 * and one row element per goods item.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Invoice extends BaseDocument {
  /**
   * Field-name keys: each constant is the name under which a value is stored, and for the fields
   * fillXMLByDoc writes it is also the XML element name.
   */
  public static class Fields extends BaseDocument.Fields {

    public static final String Payer = "PayerName";
    public static final String PayerLegalAddress = "PayerJurAddress";
    public static final String PayerINN = "PayerINN";
    public static final String PayerKPP = "PayerKPP";

    public static final String Receiver = "ReceiverName";
    public static final String ReceiverLegalAddress = "ReceiverJurAddress";
    public static final String ReceiverINN = "ReceiverINN";
    public static final String ReceiverKPP = "ReceiverKPP";

    public static final String Amount = "DocSum";

    public static final String Comment = "MessageForPayer";

    public static final String SaveTemplate = "SaveTemplate";
    public static final String TemplateName = "TemplateName";

    /**
     * В строке лежит структура InvoiceNds
     */
    public static final String NdsList = "NdsList";

    /**
     * В строке лежит структура InvoiceGoods
     */
    public static final String GoodsList = "Products";
  }

  public Invoice() {
    super();
    // getStructureName is resolved on the concrete subclass while this constructor runs, so an
    // override must not depend on the subclass's own instance fields, which are not assigned yet.
    initStructure(getStructureName());

    // Text fields start as empty strings, the total as 0.0 and the goods list as an empty
    // ArrayList, which fillXMLByDoc later casts to ArrayList<InvoiceGoods>; NdsList gets no start
    // value here.
    setValueByFieldName(Fields.PayerLegalAddress, "");
    setValueByFieldName(Fields.Payer, "");
    setValueByFieldName(Fields.PayerINN, "");
    setValueByFieldName(Fields.PayerKPP, "");
    setValueByFieldName(Fields.ReceiverLegalAddress, "");
    setValueByFieldName(Fields.Receiver, "");
    setValueByFieldName(Fields.ReceiverINN, "");
    setValueByFieldName(Fields.ReceiverKPP, "");
    setValueByFieldName(Fields.Amount, (double) 0);
    setValueByFieldName(Fields.Comment, "");
    setValueByFieldName(Fields.TemplateName, "");
    setValueByFieldName(Fields.SaveTemplate, "");
    setValueByFieldName(Fields.GoodsList, new ArrayList<InvoiceGoods>());
  }

  /**
   * Builds a new list of new row objects, so adding, removing or replacing rows in the copy does
   * not touch the source list. Each row goes through the InvoiceGoods copy constructor, which
   * clears TableRecordID. An empty source gives an empty list, and a null source throws
   * NullPointerException in the loop.
   */
  private ArrayList<InvoiceGoods> copyGoodsList(ArrayList<InvoiceGoods> src) {
    ArrayList<InvoiceGoods> result = new ArrayList<InvoiceGoods>();
    for (InvoiceGoods invoiceGoods : src) {
      result.add(new InvoiceGoods(invoiceGoods));
    }
    return result;
  }

  /**
   * Конструктор (создание нового документа).
   */
  public Invoice(Invoice invoice) {
    // Only the payer and receiver details, the total, the comment and the goods list are copied
    // from the source; TemplateName and SaveTemplate are not set here.
    super(invoice, false);
    initStructure(getStructureName());

    setValueByFieldName(Fields.PayerLegalAddress, invoice.getStringValueByName(Fields.PayerLegalAddress));
    setValueByFieldName(Fields.Payer, invoice.getStringValueByName(Fields.Payer));
    setValueByFieldName(Fields.PayerINN, invoice.getStringValueByName(Fields.PayerINN));
    setValueByFieldName(Fields.PayerKPP, invoice.getStringValueByName(Fields.PayerKPP));
    setValueByFieldName(Fields.ReceiverLegalAddress, invoice.getStringValueByName(Fields.ReceiverLegalAddress));
    setValueByFieldName(Fields.Receiver, invoice.getStringValueByName(Fields.Receiver));
    setValueByFieldName(Fields.ReceiverINN, invoice.getStringValueByName(Fields.ReceiverINN));
    setValueByFieldName(Fields.ReceiverKPP, invoice.getStringValueByName(Fields.ReceiverKPP));
    setValueByFieldName(Fields.Amount, invoice.getDoubleValueByName(Fields.Amount));
    setValueByFieldName(Fields.Comment, invoice.getStringValueByName(Fields.Comment));

    // The stored value is cast unchecked to ArrayList<InvoiceGoods>, so a value of another type
    // throws ClassCastException here.
    setValueByFieldName(Fields.GoodsList, copyGoodsList((ArrayList<InvoiceGoods>) invoice.getMetaFieldByName(Fields.GoodsList).getValue()));
  }

  /**
   * Конструктор создающий объект из Parcel
   */
  public Invoice(Parcel src) {
    // All field values come from the base class's Parcel constructor; the blank start values of
    // the other constructors are not applied on this path.
    super(src);
  }

  /**
   * Child elements appear in the order of the calls below, so reordering them changes the output
   * document.
   */
  @Override
  public void fillXMLByDoc(Document doc, String defaultNamespace, Element root) throws Exception {
    super.fillXMLByDoc(doc, defaultNamespace, root);

    // CustomerBankRecordID comes from the inherited member customerBankRecordID, not from the
    // field map.
    root.appendChild(getFieldAsXmlNode(doc, "CustomerBankRecordID", customerBankRecordID, defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.Payer, getMetaFieldByName(Fields.Payer).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.PayerINN, getMetaFieldByName(Fields.PayerINN).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.PayerKPP, getMetaFieldByName(Fields.PayerKPP).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.PayerLegalAddress, getMetaFieldByName(Fields.PayerLegalAddress).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.Receiver, getMetaFieldByName(Fields.Receiver).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.ReceiverINN, getMetaFieldByName(Fields.ReceiverINN).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.ReceiverKPP, getMetaFieldByName(Fields.ReceiverKPP).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.ReceiverLegalAddress, getMetaFieldByName(Fields.ReceiverLegalAddress).getValueAsString(""), defaultNamespace));
    // The total is written with Double.toString: 1500.5 becomes "1500.5", the start value becomes
    // "0.0" and 12345678.0 becomes "1.2345678E7".
    root.appendChild(getFieldAsXmlNode(doc, Fields.Amount, Double.valueOf(getDoubleValueByName(Fields.Amount)).toString(), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.Comment, getMetaFieldByName(Fields.Comment).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.SaveTemplate, getMetaFieldByName(Fields.SaveTemplate).getValueAsString(""), defaultNamespace));
    root.appendChild(getFieldAsXmlNode(doc, Fields.TemplateName, getMetaFieldByName(Fields.TemplateName).getValueAsString(""), defaultNamespace));

    // The Products element is always appended, even with no rows, and each row is attached to the
    // node that appendChild returns.
    Node goodsListNode = root.appendChild(getFieldAsXmlNode(doc, "Products", "", defaultNamespace));
    ArrayList<InvoiceGoods> goodsList = (ArrayList<InvoiceGoods>) getMetaFieldByName(Fields.GoodsList).getValue();
    // With an empty list the loop is skipped and Products stays empty; a null list would throw
    // NullPointerException at size().
    if (goodsList.size() > 0) {
      for (BaseStructure structElem : goodsList) {
        Node row = doc.createElement("row");
        // Each of the seven child elements uses the fixed namespace argument "field" rather than
        // defaultNamespace. Numeric values are read with 0.00 as the default, so a row with no
        // price writes "0.0". NDSType is not among the elements written.
        row = goodsListNode.appendChild(row);
        // ID записи
        String id = structElem.getMetaFieldByName(InvoiceGoods.Fields.TableRecordID).getValueAsString("");
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.TableRecordID, id, "field"));
        // Наименование товара
        String name = structElem.getMetaFieldByName(InvoiceGoods.Fields.GoodsName).getValueAsString("");
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.GoodsName, name, "field"));
        // Цена за единицу
        Double price = structElem.getMetaFieldByName(InvoiceGoods.Fields.PricePerUnit).getValueAsDouble(0.00);
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.PricePerUnit, price.toString(), "field"));
        // Количество товара
        Double quantity = structElem.getMetaFieldByName(InvoiceGoods.Fields.Quantity).getValueAsDouble(0.00);
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.Quantity, quantity.toString(), "field"));
        // Единицы измерения
        String unit = structElem.getMetaFieldByName(InvoiceGoods.Fields.Unit).getValueAsString("");
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.Unit, unit, "field"));
        // Ставка НДС
        Double ndsPercent = structElem.getMetaFieldByName(InvoiceGoods.Fields.NDSPercent).getValueAsDouble(0.00);
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.NDSPercent, ndsPercent.toString(), "field"));
        // с/без НДС
        Double amount = structElem.getMetaFieldByName(InvoiceGoods.Fields.Amount).getValueAsDouble(0.00);
        row.appendChild(getFieldAsXmlNode(doc, InvoiceGoods.Fields.Amount, amount.toString(), "field"));
      }
    }
  }

  /**
   * Получить значение поля с заданным именем
   *
   * @param name
   * @return значение поля
   */
  public double getDoubleValueByName(String name) {
    BaseMetaField field = getMetaFieldByName(name);
    // Returns 0.0 when the field does not exist; otherwise CommonCalls.fieldValueAsDouble decides the value with 0.0 as
    // default.
    return (field != null) ? androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, field) : 0.0;
  }

  /**
   * A present field is read with getValueAsLong and null as the default, so callers may get a null
   * Long; a name with no field is passed to the base class lookup.
   */
  @Override
  public Long getLongValueByName(String name) {
    BaseAbstractField field = getMetaFieldByName(name);
    return (field != null) ? field.getValueAsLong(null) : super.getLongValueByName(name);
  }

  @Override
  public String getStringValueByName(String name) {
    // A missing field yields "", and "" is also the default given to getValueAsString.
    BaseAbstractField field = getMetaFieldByName(name);
    return (field != null) ? field.getValueAsString("") : "";
  }
}
