/*
 * Represents a message the client sends to the bank, as a document of type "FreeDocToBank". The
 * public constructor registers the structure under that type and sets an empty string for each
 * text field, and the Parcel constructor leaves restoring values to the base class. fillXMLByDoc
 * writes the base part, then one node per message field, including two fields looked up by literal
 * name, and finally passes the attachment list to buildAttachmentsXml.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс, введенный для работы с сообщениями, отправленными в банк
 */

@SuppressWarnings("ClassWithoutLogger")
public class FreeDocumentToBank extends BaseDocument {

    /**
     * Creates an empty outgoing message whose text fields all start as empty strings.
     */
    public FreeDocumentToBank() {
        super();
        // The structure must be initialized under the document type before any field value is set.
        initStructure(getDocumentType());

        setValueByFieldName(Fields.Title, "");
        setValueByFieldName(Fields.Message, "");
        setValueByFieldName(Fields.NoteFromBank, "");
        setValueByFieldName(Fields.BranchName, "");
        setValueByFieldName(Fields.MessageType, "");
        setValueByFieldName(Fields.MessageTypeId, "");
        setValueByFieldName(Fields.ConversationID, "");
        setValueByFieldName(Fields.ReplyForMessageID, "");
        setValueByFieldName(Fields.SenderOfficials, "");
        setValueByFieldName(Fields.PhoneOfficials, "");
    }

    //--------------------открытые методы
    @Override
    public String getDocumentType() {
        // The same string is passed to initStructure in the constructor.
        return "FreeDocToBank";
    }

    @Override
    public void fillXMLByDoc(Document doc, String sPrefix, Element xmlDocTransferBilling) throws Exception {
        // The base part is written first, so the common nodes come before the message fields in
        // the element.
        super.fillXMLByDoc(doc, sPrefix, xmlDocTransferBilling);

        // Each lookup result is used without a null check, so each field written here must be
        // registered on this document.
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.Title,
                (getMetaFieldByName(Fields.Title).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.Message,
                (getMetaFieldByName(Fields.Message).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.NoteFromBank,
                (getMetaFieldByName(Fields.NoteFromBank).getValueAsString("")), sPrefix));

        // This field and BranchBankRecordID are looked up by literal name rather than through
        // Fields constants, and the constructor gives them no default, so their values must come
        // from elsewhere.
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, "CustomerBankRecordID",
                (getMetaFieldByName("CustomerBankRecordID").getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, "BranchBankRecordID",
                (getMetaFieldByName("BranchBankRecordID").getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.BranchName,
                (getMetaFieldByName(Fields.BranchName).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.MessageType,
                (getMetaFieldByName(Fields.MessageType).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.MessageTypeId,
                (getMetaFieldByName(Fields.MessageTypeId).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.ConversationID,
                (getMetaFieldByName(Fields.ConversationID).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.ReplyForMessageID,
                (getMetaFieldByName(Fields.ReplyForMessageID).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.SenderOfficials,
                (getMetaFieldByName(Fields.SenderOfficials).getValueAsString("")), sPrefix));

        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.PhoneOfficials,
                (getMetaFieldByName(Fields.PhoneOfficials).getValueAsString("")), sPrefix));

        // Вложения
        final BaseMetaField metaAttach = getMetaFieldByName(Fields.Attachments);
        // Attachments get no default in the constructor. The list is read as stored and passed on
        // unchanged.
        List<DocumentAttachment> aAttachments = (List<DocumentAttachment>) metaAttach.getValue();
        // Attachment nodes are appended last, after all field nodes.
        buildAttachmentsXml(doc, xmlDocTransferBilling, aAttachments);
    }

    //--------------------Переопределяемые методы абстрактного базового класса
    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only base state is written, which matches the Parcel constructor that only calls
        // super(in).
        super.writeToParcel(dest, flags);
    }

    //--------------------Закрытые методы и конструкторы
    private FreeDocumentToBank(Parcel in) {
        // Field values are restored from the parcel by the base class, and no defaults are
        // applied.
        super(in);
    }

    //Уточненные поля, определяющие сообщение
    public static final class Fields extends BaseDocument.Fields {
        private Fields() {
        }

        public static final String Title = "Title";//заголовок сообщения
        public static final String Message = "Message";//само сообщение
        public static final String NoteFromBank = "NoteFromBank";//Примечание из банка
        public static final String BranchName = "BranchName";//Наименование головного офиса банка
        public static final String MessageType = "MessageType";//Типы сообщения
        public static final String SignForMessageType = "SignForMessageType";
        public static final String MessageTypeId = "MessageTypeId";//Идентификатор типа сообщения
        public static final String ConversationID = "ConversationID";//Идентификатор беседы
        /**
         * Holds the identifier of the message this one replies to, and is written to XML as a
         * plain string.
         */
        public static final String ReplyForMessageID = "ReplyForMessageID";//Идентификатор сообщения, это - ответ на это
        public static final String SenderOfficials = "SenderOfficials";//Подписи отправителей
        public static final String PhoneOfficials = "PhoneOfficials";//Телефоны обратной связи
        public static final String Attachments = "Attachments";//Вектор вложений в сообщение
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel; it routes
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<FreeDocumentToBank> CREATOR = new Creator<FreeDocumentToBank>() {

        @Override
        public FreeDocumentToBank createFromParcel(Parcel source) {
            return new FreeDocumentToBank(source);
        }

        @Override
        public FreeDocumentToBank[] newArray(int size) {
            return new FreeDocumentToBank[size];
        }
    };
}
