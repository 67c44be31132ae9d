package com.valritix.mbcphone.structures;

import android.os.Parcel;

import app.format.AmountFormatter;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Заявка на ПК
 */
public abstract class CorpCardPetition extends BaseDocument {

	/**
	 * Значение "отделение банка" в поле способа доставки
	 */
	public static final String DELIVERY_FIELD_VALUE = "Отделение банка";


	public CorpCardPetition() {
		super();
		// The structure is initialised before any field is set, so the setValueByFieldName calls
		// below have fields to write into.
		this.initStructure(this.getStructureName());
	    // Card fields start as empty strings, so fillXMLByDoc writes empty values for a new
	    // petition rather than missing ones.
	    setValueByFieldName(Fields.CardID, "");
		setValueByFieldName(Fields.CardTypeId, "");
		setValueByFieldName(Fields.CardTypeName, "");
		setValueByFieldName(Fields.Account, "");
	    setValueByFieldName(Fields.CardNumber, "");
	    setValueByFieldName(Fields.CardEmbossedName, "");
	}

	/**
	 * Общий метод для создания дочернего XML для таблицы лимитов
	 *
	 * @param doc	документ - владелец узла
	 * @param e		родительский узел
	 * @param limits список лимитов
	 */
	public void buildLimitsXml(Document doc, Node e, List<CorpCardLimit> limits) throws Exception {
		// A null list adds no rows and leaves the parent node as it is; an empty list does the
		// same.
		if (limits == null) {
			return;
		}

		Node row;
		for (CorpCardLimit limitItem : limits) {
			row = e.appendChild(doc.createElement("row"));
			row.appendChild(getFieldAsXmlNode(doc, "TableRecordID", limitItem.getBankRecordID(), "field"));
			// The amount goes through AmountFormatter, so the XML holds the formatted amount text
			// rather than the raw double.
			row.appendChild(getFieldAsXmlNode(doc, "LimitSum", AmountFormatter.format(limitItem.getDoubleValueByName("Amount")), "field"));
			row.appendChild(getFieldAsXmlNode(doc, "LimitTypeId", limitItem.getStringValueByName("TypeId"), "field"));
			row.appendChild(getFieldAsXmlNode(doc, "LimitTypeName", limitItem.getStringValueByName("Name"), "field"));
		}
	}

	@Override
	public void fillXMLByDoc(Document doc, String tagName, Element signs) throws Exception {
	    // Header fields come first, then the sign, then the card fields; the XML element order
	    // follows these appends.
	    signs.appendChild(getFieldAsXmlNode(doc, "BankRecordID", getBankRecordID(), tagName));
		signs.appendChild(getFieldAsXmlNode(doc, "Status", Integer.toString(getIntValueByName("Status")), tagName));
		signs.appendChild(getFieldAsXmlNode(doc, "CustomerBankRecordID", this.customerBankRecordID, tagName));
		signs.appendChild(getFieldAsXmlNode(doc, "DocumentNumber", getStringValueByName("DocumentNumber"), tagName));
	    Long date = getLongValueByName("DocumentDate");
        // A missing date is written as an empty string; otherwise the stored long is written as
        // its decimal text.
        signs.appendChild(getFieldAsXmlNode(doc, "DocumentDate", date != null ? String.valueOf(date) : "", tagName));
		this.addSign(doc, signs);

	    signs.appendChild(getFieldAsXmlNode(doc, Fields.CardID, getStringValueByName(Fields.CardID), tagName));
		signs.appendChild(getFieldAsXmlNode(doc, Fields.CardTypeId, getStringValueByName(Fields.CardTypeId), tagName));
	    signs.appendChild(getFieldAsXmlNode(doc, Fields.CardTypeName, getStringValueByName(Fields.CardTypeName), tagName));
	    signs.appendChild(getFieldAsXmlNode(doc, Fields.CardNumber, getStringValueByName(Fields.CardNumber), tagName));
	    signs.appendChild(getFieldAsXmlNode(doc, Fields.CardEmbossedName, getStringValueByName(Fields.CardEmbossedName), tagName));
	    signs.appendChild(getFieldAsXmlNode(doc, Fields.Account, getStringValueByName(Fields.Account), tagName));
	    // The XML name for IsDigitalCard is "DigitalCard", the value of the constant, not the
	    // constant's own name.
	    signs.appendChild(getFieldAsXmlNode(doc, Fields.IsDigitalCard, getStringValueByName(Fields.IsDigitalCard), tagName));
	}

	/**
	 * Описание полей, относящихся к заявке на ПК ({@link CorpCardPetition})
	 */
    public static class Fields extends BaseDocument.Fields {
        
    	/** Идентификатор карты */
        public static final String CardID = "CardID";

        /** Код типа карты (TypeId из справочника CCCardType) */
        public static final String CardTypeId = "CardTypeId";

        /** Тип карты (Type из справочника CCCardType) */
        public static final String CardTypeName = "CardTypeName";

        /** Номер счета карты, по которой создана заявка */
        public static final String Account = "Account";

        /** Номер карты */
        public static final String CardNumber = "CardNumber";

        /** Имя на карте */
        public static final String CardEmbossedName = "CardEmbossedName";

        /** Является ли карта цифровой */
        public static final String IsDigitalCard = "DigitalCard";
    }

	@Override
	public int getIntValueByName(String fieldName) {
		BaseMetaField curField = getMetaFieldByName(fieldName);
		// A meta field of this document is read through CommonCalls.fieldValueAsInt with 0 as first argument; names
		// without one fall back to the base class.
		return curField != null ? androidx.mediarouter.media.CommonCalls.fieldValueAsInt(0, curField) : super.getIntValueByName(fieldName);
	}

	@Override
	public Long getLongValueByName(String name) {
		BaseAbstractField curField = getMetaFieldByName(name);
		// The meta field's value is returned, with null as its default; names without one fall
		// back to the base class.
		return curField != null ? curField.getValueAsLong(null) : super.getLongValueByName(name);
	}

	@Override
	public String getStringValueByName(String fieldName) {
		BaseAbstractField curField = getMetaFieldByName(fieldName);
		// Unlike the int and long getters, an unknown name gives "" and never reaches the base
		// class.
		return curField != null ? curField.getValueAsString("") : "";
	}

	public CorpCardPetition(Parcel parcel){
		super(parcel);
	}

}
