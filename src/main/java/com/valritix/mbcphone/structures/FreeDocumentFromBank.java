/*
 * Represents a message received from the bank as a document of type "FreeDocFromBank". The public
 * constructor registers the structure under that type and gives each message field an
 * empty-string, zero or false default, while the Parcel constructor leaves restoring field values
 * to the base class. fillXMLByDoc lets the base class write its part first, then appends one node
 * per message field and one element per attachment. isRead turns the integer WasRead field into a
 * flag, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.mediarouter.media.CommonCalls;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Класс, введенный для работы с сообщениями, приходящими из банка
 */

@SuppressWarnings("ClassWithoutLogger")
public class FreeDocumentFromBank extends BaseDocument {

    //--------------------открытые методы
    @Override
    public String getDocumentType() {
        // The same string is passed to initStructure in the constructor, so changing it also
        // changes the name the structure is initialized with.
        return "FreeDocFromBank";
    }

    @Override
    public void fillXMLByDoc(Document doc, String sPrefix, Element xmlDocTransferBilling) throws Exception {
        // The base class writes first, so the common document nodes come before the message nodes
        // among the element's children.
        super.fillXMLByDoc(doc, sPrefix, xmlDocTransferBilling);
        // Each lookup result is used without a null check, so every field written here must be
        // registered; the constructor sets all of them.
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.Title,
                (getMetaFieldByName(Fields.Title).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.Message,
                (getMetaFieldByName(Fields.Message).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.Favorite,
                (getMetaFieldByName(Fields.Favorite).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.MessageType,
                (getMetaFieldByName(Fields.MessageType).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.IsObligatory,
                (getMetaFieldByName(Fields.IsObligatory).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.WasRead,
                (getMetaFieldByName(Fields.WasRead).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.ConversationID,
                (getMetaFieldByName(Fields.ConversationID).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.MessageTypeId,
                (getMetaFieldByName(Fields.MessageTypeId).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.CanReply,
                (getMetaFieldByName(Fields.CanReply).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.BranchID,
                (getMetaFieldByName(Fields.BranchID).getValueAsString("")), sPrefix));
        xmlDocTransferBilling.appendChild(getFieldAsXmlNode(doc, Fields.BranchName,
                (getMetaFieldByName(Fields.BranchName).getValueAsString("")), sPrefix));

        // Вложения
        List<DocumentAttachment> aAttachments =
                (List<DocumentAttachment>) getMetaFieldByName(Fields.Attachments).getValue();
        // A null list writes no attachment elements, and an empty list writes none either.
        if (aAttachments != null) {
            for (int i = 0; i < aAttachments.size(); i++) {
                DocumentAttachment docAttach = aAttachments.get(i);
                // Adds one element per attachment, in list order, after all field nodes, carrying
                // the attachment's AttachmentID and FileName as attributes.
                Element xmlAttach = doc.createElement("s");
                xmlAttach.setAttribute("j",
                        docAttach.getMetaFieldByName("AttachmentID").getValueAsString(""));
                xmlAttach.setAttribute("i",
                        docAttach.getMetaFieldByName("FileName").getValueAsString(""));
                xmlDocTransferBilling.appendChild(xmlAttach);
            }
        }
    }

    //--------------------методы получения данных

    /**
     * Получаем признак принятия сообщения (прочитано или нет) из соответствующего
     * целочисленного поля.
     *
     * @return {@see true} - если сообщение принято, {@see false} - иначе
     */
    public boolean isRead() {
        // Reads the integer read flag set up in the constructor.
        BaseMetaField metaField = getMetaFieldByName(Fields.WasRead);
        // The fallback value is 0, which counts as unread. Only exactly 1 means read, so a value
        // of 2 also gives false.
        return CommonCalls.fieldValueAsInt(0, metaField) == 1;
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
        // Only base state is written, and the Parcel constructor only calls super(in), so writing
        // and reading stay symmetric.
        super.writeToParcel(dest, flags);
    }

    //--------------------Закрытые методы
    public FreeDocumentFromBank(){
        super();
        // initStructure must run before any setValueByFieldName call below, because those calls
        // fill the structure it sets up.
        initStructure(getDocumentType());

        setValueByFieldName(Fields.Title, "");
        setValueByFieldName(Fields.Message, "");
        // Favorite is stored as a Boolean, while IsObligatory, WasRead and CanReply are stored as
        // integers.
        setValueByFieldName(Fields.Favorite, Boolean.FALSE);
        setValueByFieldName(Fields.MessageType, "");
        setValueByFieldName(Fields.IsObligatory, 0);
        // A new message starts with WasRead set to 0, so isRead returns false until the value
        // becomes 1.
        setValueByFieldName(Fields.WasRead, 0);
        setValueByFieldName(Fields.ConversationID, "");
        setValueByFieldName(Fields.MessageTypeId, "");
        setValueByFieldName(Fields.CanReply, 0);
        setValueByFieldName(Fields.BranchID, "");
        setValueByFieldName(Fields.BranchName, "");
    }

    private FreeDocumentFromBank(Parcel in) {
        // No defaults are set here, so every field value comes from the parcel through the base
        // class.
        super(in);
    }

    //Уточненные поля, определяющие сообщение из банка
    public static final class Fields extends BaseDocument.Fields {
        private Fields() {
        }

        public static final String Title = "Title";//заголовок сообщения
        public static final String Message = "Message";//само сообщение
        public static final String Favorite = "Favorite";//признак того, что сообщение помечено избранным
        public static final String MessageType = "MessageType";//Типы сообщения
        public static final String SignForMessageType = "SignForMessageType";
        /**
         * The constant name differs from its key: the field is stored and written under
         * "MustRead".
         */
        public static final String IsObligatory = "MustRead";//Признак обязательного сообщения
        public static final String WasRead = "WasRead";//Признак того, что сообщение прочитано
        public static final String ConversationID = "ConversationID";//Идентификатор беседы
        public static final String MessageTypeId = "MessageTypeId";//Идентификатор типа сообщения
        public static final String CanReply = "CanReply";// признак того, что на сообщение можно отвечать
        public static final String BranchID = "BranchID";//Идентификатор филиала банка
        public static final String BranchName = "BranchName";//Наименование головного офиса банка
        public static final String Attachments = "Attachments";//Вектор вложений в сообщение
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel; it routes
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<FreeDocumentFromBank> CREATOR = new Creator<FreeDocumentFromBank>() {

        @Override
        public FreeDocumentFromBank createFromParcel(Parcel source) {
            return new FreeDocumentFromBank(source);
        }

        @Override
        public FreeDocumentFromBank[] newArray(int size) {
            return new FreeDocumentFromBank[size];
        }
    };

}
