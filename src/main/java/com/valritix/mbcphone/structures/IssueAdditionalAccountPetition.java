/*
 * Describes a petition document stored under the structure name IssueAdditionalAccountPetition and
 * typed AdditionalAcc. It carries agreement, branch, contact, currency and account-type fields
 * plus a list of attachments. fillXMLByDoc writes the base part first, then a fixed list of fields
 * through getStringValueByName, then the attachments. The typed getters return zero or an empty
 * string for unknown names, or defer to the base class. setValueByFieldName falls back to a direct
 * field write when the base setter refuses.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import parsing.ValueParser;

public class IssueAdditionalAccountPetition extends BaseDocument {
  public static final String AGREEMENT_TYPE_TEXT = "TEXT";
  public static final String AGREEMENT_TYPE_FILE = "FILE";
  public static final String AGREEMENT_TYPE_URL = "URL";

  /**
   * Returns a literal, so it gives the right name even when the constructor calls it before any
   * instance state exists.
   */
  @Override
  public String getStructureName() {
    return "IssueAdditionalAccountPetition";
  }

  public static class Fields extends BaseDocument.Fields {
    public static final String AgreementContent = "AgreementContent";
    public static final String AgreementTerms = "AgreementTerms";
    public static final String AgreementType = "AgreementType";
    public static final String AttachmentsByClient = "AttachmentsByClient";
    public static final String BIC = "BIC";
    public static final String BranchName = "BranchName";
    public static final String Comment = "Comment";
    public static final String CommentAllowed = "CommentAllowed";
    public static final String ContactPersonName = "ContactPersonName";
    public static final String ContactPersonPhone = "ContactPersonPhone";
    public static final String IDType = "IDType";
    public static final String ISOCode = "ISOCode";
    public static final String NameCurr = "NameCurr";
    public static final String SpecifyCommentAllowed = "SpecifyCommentAllowed";
    public static final String SpecifyContactPersonAllowed = "SpecifyContactPersonAllowed";
    public static final String TypeAcc = "TypeAcc";

    // Условие, при котором предоставляется услуга (не заполняется Клиентом)
    public static final String Condition = "Condition";
    // файлы (не заполняется клиентом)
    public static final String Attachments = "Attachments";
  }

  /**
   * Only these fields get start values. Attachments starts as an empty list because
   * addAttachmentsToXml casts its value to List<DocumentAttachment>.
   */
  public IssueAdditionalAccountPetition() {
    super();
    initStructure(getStructureName());
    setValueByFieldName(Fields.AttachmentsByClient, "");
    setValueByFieldName(Fields.AgreementTerms, "");
    setValueByFieldName(Fields.Comment, "");
    setValueByFieldName(Fields.CommentAllowed, "");

    setValueByFieldName(Fields.Condition, "");
    setValueByFieldName(Fields.Attachments, new ArrayList<>());
  }

  /**
   * Expects the Attachments field to exist; a null from getMetaFieldByName would throw
   * NullPointerException here. The list, empty or not, is handed to the inherited
   * buildAttachmentsXml.
   */
  private void addAttachmentsToXml(Document doc, Element root) {
    @SuppressWarnings("unchecked")
    List<DocumentAttachment> subVal = (List<DocumentAttachment>) getMetaFieldByName(Fields.Attachments).getValue();
    buildAttachmentsXml(doc, root, subVal);
  }

  /**
   * Reads through getStringValueByName, so a name with no field passes "" as the value instead of
   * failing.
   */
  private void addStringToXml(Document doc, Element root, String defaultNamespace, String fieldName) throws Exception {
    root.appendChild(getFieldAsXmlNode(doc,
        fieldName,
        getStringValueByName(fieldName),
        defaultNamespace));
  }

  @Override
  public void fillXMLByDoc(Document doc, String defaultNamespace, Element root) throws Exception {
    super.fillXMLByDoc(doc, defaultNamespace, root);

    // Both record ids are read from the field map by name, unlike Invoice, which uses an inherited
    // member.
    addStringToXml(doc, root, defaultNamespace, "CustomerBankRecordID");
    addStringToXml(doc, root, defaultNamespace, "BranchBankRecordID");

    addStringToXml(doc, root, defaultNamespace, Fields.AgreementContent);
    addStringToXml(doc, root, defaultNamespace, Fields.AgreementTerms);
    addStringToXml(doc, root, defaultNamespace, Fields.AgreementType);
    addStringToXml(doc, root, defaultNamespace, Fields.AttachmentsByClient);
    addStringToXml(doc, root, defaultNamespace, Fields.BIC);
    addStringToXml(doc, root, defaultNamespace, Fields.BranchName);
    addStringToXml(doc, root, defaultNamespace, Fields.Comment);
    addStringToXml(doc, root, defaultNamespace, Fields.CommentAllowed);
    addStringToXml(doc, root, defaultNamespace, Fields.ContactPersonName);
    addStringToXml(doc, root, defaultNamespace, Fields.ContactPersonPhone);
    addStringToXml(doc, root, defaultNamespace, Fields.IDType);
    addStringToXml(doc, root, defaultNamespace, Fields.ISOCode);
    addStringToXml(doc, root, defaultNamespace, Fields.NameCurr);
    addStringToXml(doc, root, defaultNamespace, Fields.TypeAcc);

    // Attachments are written last, after all the string fields.
    addAttachmentsToXml(doc, root);
  }

  /**
   * Получить значение поля с заданным именем
   *
   * @param name
   * @return значение поля
   */
  public double getDoubleValueByName(String name) {
    // Gives 0.0 for an unknown name; otherwise CommonCalls.fieldValueAsDouble converts the field,
    // with 0.0 as the default.
    BaseMetaField field = getMetaFieldByName(name);
    return (field != null) ? androidx.mediarouter.media.CommonCalls.fieldValueAsDouble(0.0, field) : 0.0;
  }

  /**
   * Converts the value's toString() with ValueParser.parseFloat, using 0f as the fallback, so
   * "12.5" gives 12.5f. A missing field or a null value gives 0f without parsing.
   */
  public float getFloatValueByName(String name) {
    float result = 0f;
    BaseAbstractField field = getMetaFieldByName(name);
    if ((field != null) && (field.getValue() != null)) {
      result = ValueParser.parseFloat(field.getValue().toString(), Float.valueOf(0f)).floatValue();
    }
    return result;
  }

  @Override
  public int getIntValueByName(String name) {
    BaseMetaField field = getMetaFieldByName(name);
    // A present field is converted by CommonCalls.fieldValueAsInt with 0 as the default; an
    // unknown name goes to the base class.
    return (field != null) ? androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, field) : super.getIntValueByName(name);
  }

  @Override
  public Long getLongValueByName(String name) {
    BaseAbstractField field = getMetaFieldByName(name);
    // The default passed is null, so the result may be a null Long, and unboxing it would throw.
    return (field != null) ? field.getValueAsLong(null) : super.getLongValueByName(name);
  }

  @Override
  public String getStringValueByName(String name) {
    BaseAbstractField field = getMetaFieldByName(name);
    return (field != null) ? field.getValueAsString("") : "";
  }

  @Override
  public boolean setValueByFieldName(String name, Object value) {
    // Returns true when the base setter or this class set an existing field; false for an
    // unknown name.
    if (!super.setValueByFieldName(name, value)) {
      // Reached only when the base setter returns false. A name known to this structure is still
      // written directly, while an unknown name returns false.
      BaseAbstractField field = getMetaFieldByName(name);
      if (field == null) return false;
      field.setValue(value);
      return true;
    }
    return true;
  }

  @Override
  public String getDocumentType() {
    // This type code differs from the name returned by getStructureName.
    return "AdditionalAcc";
  }

  /**
   * Конструктор создающий объект из Parcel
   */
  public IssueAdditionalAccountPetition(Parcel src) {
    // Field values come from the base class's Parcel constructor; the blank start values of the
    // default constructor are not applied.
    super(src);
  }

  /**
   * Android Parcelable hook: createFromParcel delegates to the Parcel constructor, and newArray
   * returns an array of nulls.
   */
  public static final Parcelable.Creator<IssueAdditionalAccountPetition> CREATOR = new Parcelable.Creator<IssueAdditionalAccountPetition>() {
    @Override
    public IssueAdditionalAccountPetition createFromParcel(Parcel source) {
      return new IssueAdditionalAccountPetition(source);
    }

    @Override
    public IssueAdditionalAccountPetition[] newArray(int size) {
      return new IssueAdditionalAccountPetition[size];
    }
  };
}
