package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.valritix.mbcphone.structures.ValueConverter;

/**
 * Безакцептное списание с р/с отправителя в пользу получателя перевода с использованием Системы быстрых платежей
 */
public class SbpB2BPayment extends BasePayDocument {
    /**
     * Each constant is both a metadata field key and the XML tag name emitted by fillXMLByDoc().
     */
    public static class Fields extends BasePayDocument.Fields {
        public static final String PayerAccount             = "PayerAccount";               //Номер счета
        public static final String ReceiverUIP              = "ReceiverUIP";                //УИП получателя перевода
        public static final String ReceiverOrgName          = "ReceiverOrgName";            //Наименование организации получателя перевода
        public static final String ReceiverOrgSbpID         = "ReceiverOrgSbpID";           //Идентификатор получателя перевода в Системе быстрых платежей
        public static final String ReceiverINN              = "ReceiverINN";                //ИНН получателя перевода
        public static final String ReceiverSbpBankBIC       = "ReceiverSbpBankBIC";         //БИК банка получателя перевода
        public static final String ReceiverSbpBankMemberID  = "ReceiverSbpBankMemberID";    //Идентификатор банка-участника получателя перевода в СБП
        public static final String ReceiverSbpBankName       = "ReceiverSbpBankName";        //Наименование банка-участника получателя перевода в СБП
        public static final String CurrCode                 = "CurrCode";                   //Валюта, строка. Параметры валют есть в том же справочнике
        public static final String PayerUIP                 = "PayerUIP";                   //УИП отправителя перевода
        public static final String PayerBankBIC             = "PayerBankBIC";               //БИК банка отправителя перевода
        public static final String PayerBankName            = "PayerBankName";              //Наименование банка отправителя перевода
        public static final String PayerSbpBankMemberID     = "PayerSbpBankMemberID";       //Идентификатор банка-участника отправителя перевода в СБП
        public static final String PayerName                = "PayerName";                  //ФИО отправителя перевода
        public static final String PayerINN                 = "PayerINN";                   //ИНН отправителя перевода
        public static final String PayerOrgSbpID            = "PayerOrgSbpID";              //Идентификатор отправителя перевода в Системе быстрых платежей
        public static final String MerchantRegName          = "MerchantRegName";            //Наименование юридического лица/ ИП
        public static final String MerchantId               = "MerchantId";                 //Идентификатор торгово-сервисного предприятия
        public static final String MerchantIdAgent          = "MerchantIdAgent";            //Идентификатор бизнес-агента
        public static final String MerchantMCC              = "MerchantMCC";                //Код категории деятельности ТСП (MCC-код)
        public static final String MerchantAddress          = "MerchantAddress";            //Добавочные данные ТСП
        public static final String Ground                   = "Ground";                     //Назначение платежа (основание)
        public static final String NDSCalculationType       = "NDSCalculationType";         //Способ расчета НДС
        public static final String NDSSystemName            = "NDSSystemName";              //Система налогообложения ТСП
        public static final String NDSPercent               = "NDSPercent";                 //Ставка НДС
        public static final String NDSSum                   = "NDSSum";                     //Сумма НДС
        public static final String NDSsign                  = "NDSsign";                    //Признак, что сумма НДС рассчитана согласно методу онлайн кассы
        public static final String ResponseCode             = "ResponseCode";               //Код ответа
        public static final String ResponseCodeDescription  = "ResponseCodeDescription";    //Описание кода ответа
        public static final String Payload                  = "Payload";                    //Содержит информацию перенесенную из запроса qrcr01 без изменений
        public static final String QRcid                    = "QRcid";                      //Идентификатор QR-кода
        public static final String QRtype                   = "QRtype";                     //Тип QR-кода
        public static final String IsResponseGround         = "IsResponseGround";           //Возможна ли корректировка основания перевода плательщиком
        public static final String IsResponseAmount         = "IsResponseAmount";           //Возможна ли корректировка суммы перевода плательщиком
        public static final String IsResponseNDSsum         = "IsResponseNDSsum";           //Возможна ли корректировка суммы НДС плательщиком
        public static final String CallBackUrl              = "CallBackUrl";                //Адрес для отправки ответа и асинхронных уведомлений
        public static final String ReceiverAccount          = "ReceiverAccount";            //Номер счета получателя перевода в банке получателя
        public static final String BankMessageAuthor        = "BankMessageAuthor";          //ФИО автора сообщения
        public static final String OperationDate            = "OperationDate";              //Дата и время создания сообщения (UTC)
        public static final String OperationSbpID           = "OperationSbpID";             //Уникальный идентификатор операции в СБП
        public static final String CommissionAmount         = "CommissionAmount";           //Сумма комиссии

        public static final String BranchName               = "BranchName";                 //Филиал сотрудника
        public static final String CommissionAmountText      = "CommissionAmountText";
    }

    /**
     * Builds the metadata field list for the "SbpB2BPayment" structure. The getters and setters
     * below only see fields registered there.
     */
    public SbpB2BPayment(){
        initStructure(getStructureName());
    }

    public String getStructureName(){
        return "SbpB2BPayment";
    }

    public String getDocumentType() {
        return "SystemFastB2BPay";
    }

    /**
     * Writes one element whose tag is the field name and whose text is the field's current string
     * value. A field that is not in the metadata is written with an empty value.
     */
    public void addStringToXml(Document doc, Element docName, String prefix,
            String tagName) throws Exception {
        String value = getStringValueByName(tagName);
		docName.appendChild(getFieldAsXmlNode(doc, tagName, value, prefix));
    }

    /**
     * The base part is written first, then the fields in this order, which fixes the element order
     * in the resulting XML. Subclasses append their own fields after these.
     */
    public void fillXMLByDoc(Document doc, String prefix, Element elDoc) throws Exception {
        super.fillXMLByDoc(doc, prefix, elDoc);
        addStringToXml(doc, elDoc, prefix, Fields.PayerAccount);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverUIP);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverOrgName);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverOrgSbpID);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverINN);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverSbpBankBIC);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverSbpBankMemberID);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverSbpBankName);
        // Amount has no constant in Fields here, so it is named by literal. It must match the
        // metadata key.
        addStringToXml(doc, elDoc, prefix, "Amount");
        addStringToXml(doc, elDoc, prefix, Fields.CurrCode);
        addStringToXml(doc, elDoc, prefix, Fields.PayerUIP);
        addStringToXml(doc, elDoc, prefix, Fields.PayerBankBIC);
        addStringToXml(doc, elDoc, prefix, Fields.PayerBankName);
        addStringToXml(doc, elDoc, prefix, Fields.PayerSbpBankMemberID);
        addStringToXml(doc, elDoc, prefix, Fields.PayerName);
        addStringToXml(doc, elDoc, prefix, Fields.PayerINN);
        addStringToXml(doc, elDoc, prefix, Fields.PayerOrgSbpID);
        addStringToXml(doc, elDoc, prefix, Fields.MerchantRegName);
        addStringToXml(doc, elDoc, prefix, Fields.MerchantId);
        addStringToXml(doc, elDoc, prefix, Fields.MerchantIdAgent);
        addStringToXml(doc, elDoc, prefix, Fields.MerchantMCC);
        addStringToXml(doc, elDoc, prefix, Fields.MerchantAddress);
        addStringToXml(doc, elDoc, prefix, Fields.Ground);
        addStringToXml(doc, elDoc, prefix, Fields.NDSCalculationType);
        addStringToXml(doc, elDoc, prefix, Fields.NDSSystemName);
        addStringToXml(doc, elDoc, prefix, Fields.NDSPercent);
        addStringToXml(doc, elDoc, prefix, Fields.NDSSum);
        addStringToXml(doc, elDoc, prefix, Fields.NDSsign);
        addStringToXml(doc, elDoc, prefix, Fields.ResponseCode);
        addStringToXml(doc, elDoc, prefix, Fields.ResponseCodeDescription);
        addStringToXml(doc, elDoc, prefix, Fields.Payload);
        addStringToXml(doc, elDoc, prefix, Fields.QRcid);
        addStringToXml(doc, elDoc, prefix, Fields.QRtype);
        addStringToXml(doc, elDoc, prefix, Fields.IsResponseGround);
        addStringToXml(doc, elDoc, prefix, Fields.IsResponseAmount);
        addStringToXml(doc, elDoc, prefix, Fields.IsResponseNDSsum);
        addStringToXml(doc, elDoc, prefix, Fields.CallBackUrl);
        addStringToXml(doc, elDoc, prefix, Fields.ReceiverAccount);
        addStringToXml(doc, elDoc, prefix, Fields.BankMessageAuthor);
        addStringToXml(doc, elDoc, prefix, Fields.OperationDate);
        addStringToXml(doc, elDoc, prefix, Fields.OperationSbpID);
        addStringToXml(doc, elDoc, prefix, Fields.CommissionAmount);
    }

    /**
     * Metadata fields default to 0. Names outside the metadata are answered by the base class.
     */
    public int getIntValueByName(String fieldName) {
        int res;
        BaseAbstractField field = getMetaFieldByName(fieldName);
        res = field != null
                ? field.getValueAsInteger(0)
                : super.getIntValueByName(fieldName);
        return res;
    }

    /**
     * Only metadata fields are consulted. Any other name yields "".
     */
    public String getStringValueByName(String fieldName){
        String res = "";
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if(field != null){
            res = field.getValueAsString("");
        }
        return res;
    }

    /**
     * The null default means a metadata field without a value yields null. Callers that unbox the
     * result can throw NullPointerException.
     */
    public Long getLongValueByName(String fieldName){
        Long res = 0L;
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if(field != null){
            res = field.getValueAsLong(null);
        } else {
            res = super.getLongValueByName(fieldName);
        }
        return res;
    }

    /**
     * Returns 0 both for unknown names and for fields without a value.
     */
    public double getDoubleValueByName(String fieldName) {
        double res = 0;
        BaseAbstractField field = getMetaFieldByName(fieldName);
        if (field != null) {
            res = field.getValueAsDouble(res);
        }
        return res;
    }

    /**
     * The base class is tried first. true is returned when the base handled the name or the value
     * was stored here in a metadata field; an unknown field gives false.
     */
    public boolean setValueByFieldName(String fieldName, Object value) {
        boolean res = super.setValueByFieldName(fieldName, value);
        if(!res){
            BaseAbstractField field = getMetaFieldByName(fieldName);
            if(field == null){
                return false;
            }
            switch (fieldName){
                case "Amount":
                case Fields.NDSPercent:
                case Fields.NDSSum:
                    // Amount, NDSPercent and NDSSum go through ValueConverter before being stored,
                    // so numeric fields do not keep raw input objects. All other fields store the
                    // value as given.
                    field.setValue(ValueConverter.convert(value, null));
                    break;
                default:
                    field.setValue(value);
                    break;
            }
            return true;
        }
        return true;
    }

    /**
     * Restores state through the base Parcel constructor. No fields of this class are read here.
     */
    public SbpB2BPayment(Parcel in){
        super(in);
    }

    public static final Parcelable.Creator<SbpB2BPayment> CREATOR = new Parcelable.Creator<SbpB2BPayment>() {
        public SbpB2BPayment createFromParcel(Parcel in) {
            return new SbpB2BPayment(in);
        }

        public SbpB2BPayment[] newArray(int size) {
            return new SbpB2BPayment[size];
        }
    };
}
