/*
 * Models one conversation message as a dictionary record with twelve string fields. A record is
 * filled empty, from a parcel, or from a FreeDocumentFromBank whose meta fields are copied by
 * name. The same fields go to the database through getContentValues, to name-based readers and
 * writers through getFieldValues, getStringValueByName and setStringValueByName, and to Android
 * through writeToParcel. Every name lookup compares case-insensitively; unlisted names fall back
 * to BaseDictionaryData, except in getFieldValues, which skips them. The parcel constructor and
 * writeToParcel share one field order, and the two must stay in step.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
* Оболочка над FreeDocumentFromBank, удобнее при обработке получения диалогов и сообщений
 * */
public class Conversation extends BaseDictionaryData {

    /**
     * Always passes zero flags, which the two-argument constructor ignores.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {

        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source, 0);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    public static final String tableName = "Conversation";

    /**
     * These names match the literals compared in the lookup methods. The database row uses
     * Customer_ID instead of MessageCustomerId for the customer field.
     */
    public static final class Fields extends BaseDictionaryData.Fields {
        public static final String MessageCustomerId = "MessageCustomerId";
        public static final String MessageTitle = "MessageTitle";
        public static final String MessageAttachments = "MessageAttachments";
        public static final String MessageType = "MessageType";
        public static final String MessageText = "MessageText";
        public static final String MessageDate = "MessageDate";
        public static final String MessageStatus = "MessageStatus";
        public static final String MessageCanReply = "MessageCanReply";
        public static final String MessageConversationType = "MessageConversationType";
        public static final String MessageBranchBankRecordId = "MessageBranchBankRecordId";
        public static final String MessageConversationId = "MessageConversationId";
        public static final String MessageSignForMessageType = "MessageSignForMessageType";

        private Fields() {}
    }

    /**
     * All twelve values are kept as strings, including date, status and the reply flag, so this
     * class does no parsing.
     */
    private String messageCustomerId;
    private String messageTitle;
    private String messageAttachments;
    private String messageType;
    private String messageText;
    private String messageDate;
    private String messageStatus;
    private String messageCanReply;
    private String messageConversationType;
    private String messageBranchBankRecordId;
    private String messageConversationId;
    private String messageSignForMessageType;

    public Conversation() {
        super();

        // Registers the structure name before the fields are set. The FreeDocumentFromBank
        // constructor makes the same call, but the parcel constructor does not; it hands the
        // parcel to the base constructor instead.
        super.initStructure("Conversation");

        // Every field starts as an empty string, so an unfilled message yields empty strings, not
        // nulls, from getContentValues and getFieldValues.
        this.messageCustomerId = "";
        this.messageTitle = "";
        this.messageAttachments = "";
        this.messageConversationType = "";
        this.messageType = "";
        this.messageText = "";
        this.messageDate = "";
        this.messageStatus = "";
        this.messageCanReply = "";
        this.messageBranchBankRecordId = "";
        this.messageConversationId = "";
        this.messageSignForMessageType = "";
    }

    public Conversation(Parcel in, int flags) {
        this(in);
    }

    private Conversation(Parcel in) {
        // Reads in exactly the order writeToParcel writes: customer ID, title, attachments,
        // message type, text, date, status, can-reply, conversation type, branch ID, conversation
        // ID, sign-for-message-type.
        super(in);

        this.messageCustomerId = in.readString();
        this.messageTitle = in.readString();
        this.messageAttachments = in.readString();
        this.messageType = in.readString();
        this.messageText = in.readString();
        this.messageDate = in.readString();
        this.messageStatus = in.readString();
        this.messageCanReply = in.readString();
        this.messageConversationType = in.readString();
        this.messageBranchBankRecordId = in.readString();
        this.messageConversationId = in.readString();
        this.messageSignForMessageType = in.readString();
    }

    /**
     * Copies one bank document into message form; only string values are taken from the document,
     * and no reference to it is stored.
     */
    public Conversation(FreeDocumentFromBank freeDocumentFromBank) {
        super();

        super.initStructure("Conversation");

        // The customer ID comes from the document's customer bank record ID, not from a meta
        // field.
        this.messageCustomerId = freeDocumentFromBank.getCustomerBankRecordID();
        // Each meta field is looked up by its document-side name, which can differ from the field
        // it fills. Title goes to messageTitle, Message to messageText, DocumentDate to
        // messageDate, BranchID to messageBranchBankRecordId and ConversationID to
        // messageConversationId. Every read passes an empty string to getValueAsString.
        this.messageTitle = freeDocumentFromBank.getMetaFieldByName("Title").getValueAsString("");
        // Attachments are not copied from the document and start empty.
        this.messageAttachments = "";
        // The conversation type is the document's own type, while messageType comes from the
        // MessageType meta field.
        this.messageConversationType = freeDocumentFromBank.getDocumentType();
        this.messageType = freeDocumentFromBank.getMetaFieldByName("MessageType").getValueAsString("");
        this.messageText = freeDocumentFromBank.getMetaFieldByName("Message").getValueAsString("");
        this.messageDate = freeDocumentFromBank.getMetaFieldByName("DocumentDate").getValueAsString("");
        this.messageStatus = freeDocumentFromBank.getMetaFieldByName("Status").getValueAsString("");
        this.messageCanReply = freeDocumentFromBank.getMetaFieldByName("CanReply").getValueAsString("");
        this.messageBranchBankRecordId = freeDocumentFromBank.getMetaFieldByName("BranchID").getValueAsString("");
        this.messageConversationId = freeDocumentFromBank.getMetaFieldByName("ConversationID").getValueAsString("");
        this.messageSignForMessageType = freeDocumentFromBank.getMetaFieldByName("SignForMessageType").getValueAsString("");
    }

    @Override
    public ContentValues getContentValues() {
        // The base call's return value is ignored; the inherited cv is edited in place, losing ID
        // and gaining the twelve fields, and that same instance is returned.
        super.getContentValues();

        this.cv.remove("ID");
        // The customer ID is stored under the Customer_ID column, not under MessageCustomerId.
        this.cv.put("Customer_ID", this.messageCustomerId);
        this.cv.put("MessageTitle", this.messageTitle);
        this.cv.put("MessageAttachments", this.messageAttachments);
        this.cv.put("MessageType", this.messageType);
        this.cv.put("MessageText", this.messageText);
        this.cv.put("MessageDate", this.messageDate);
        this.cv.put("MessageStatus", this.messageStatus);
        this.cv.put("MessageCanReply", this.messageCanReply);
        this.cv.put("MessageConversationType", this.messageConversationType);
        this.cv.put("MessageBranchBankRecordId", this.messageBranchBankRecordId);
        this.cv.put("MessageConversationId", this.messageConversationId);
        this.cv.put("MessageSignForMessageType", this.messageSignForMessageType);

        return this.cv;
    }

    @Override
    public HashMap<String, String> getFieldValues(List<DictionaryField> fields) {

        // Builds entries only for requested names that this class knows; base fields are not
        // looked up here.
        HashMap<String, String> map = new HashMap<String, String>();

        Iterator<DictionaryField> listFields = fields.iterator();
        while (listFields.hasNext()) {
            // Each requested name is compared case-insensitively, but the map key uses the
            // canonical spelling. For example, a field named "messagetext" yields the key
            // "MessageText" with messageText as its value, and a repeated name overwrites the same
            // key.
            DictionaryField field = listFields.next();
            if (field.getFieldName().equalsIgnoreCase("MessageCustomerId")) {
                map.put("MessageCustomerId", this.messageCustomerId);
            } else if (field.getFieldName().equalsIgnoreCase("MessageTitle")) {
                map.put("MessageTitle", this.messageTitle);
            } else if (field.getFieldName().equalsIgnoreCase("MessageAttachments")) {
                map.put("MessageAttachments", this.messageAttachments);
            } else if (field.getFieldName().equalsIgnoreCase("MessageType")) {
                map.put("MessageType", this.messageType);
            } else if (field.getFieldName().equalsIgnoreCase("MessageText")) {
                map.put("MessageText", this.messageText);
            } else if (field.getFieldName().equalsIgnoreCase("MessageDate")) {
                map.put("MessageDate", this.messageDate);
            } else if (field.getFieldName().equalsIgnoreCase("MessageStatus")) {
                map.put("MessageStatus", this.messageStatus);
            } else if (field.getFieldName().equalsIgnoreCase("MessageCanReply")) {
                map.put("MessageCanReply", this.messageCanReply);
            } else if (field.getFieldName().equalsIgnoreCase("MessageConversationType")) {
                map.put("MessageConversationType", this.messageConversationType);
            } else if (field.getFieldName().equalsIgnoreCase("MessageBranchBankRecordId")) {
                map.put("MessageBranchBankRecordId", this.messageBranchBankRecordId);
            } else if (field.getFieldName().equalsIgnoreCase("MessageConversationId")) {
                map.put("MessageConversationId", this.messageConversationId);
            } else if (field.getFieldName().equalsIgnoreCase("MessageSignForMessageType")) {
                map.put("MessageSignForMessageType", this.messageSignForMessageType);
            }
        }

        // Returns null, not an empty map, when the list is empty or none of its names match.
        return map.size() <= 0 ? null : map;
    }

    public String getMessageAttachments() {
        return this.messageAttachments;
    }

    public String getMessageBranchBankRecordId() {
        return this.messageBranchBankRecordId;
    }

    public String getMessageCanReply() {
        return this.messageCanReply;
    }

    public String getMessageConversationId() {
        return this.messageConversationId;
    }

    public String getMessageConversationType() {
        return this.messageConversationType;
    }

    public String getMessageCustomerId() {
        return this.messageCustomerId;
    }

    public String getMessageDate() {
        return this.messageDate;
    }

    public String getMessageSignForMessageType() {
        return this.messageSignForMessageType;
    }

    public String getMessageStatus() {
        return this.messageStatus;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public String getMessageTitle() {
        return this.messageTitle;
    }

    public String getMessageType() {
        return this.messageType;
    }

    @Override
    public String getStringValueByName(String name) {
        String json;

        // Names compare case-insensitively, so "MESSAGESTATUS" returns messageStatus. Version is
        // served by getVersion, and any other name goes to the base class.
        if ("MessageCustomerId".equalsIgnoreCase(name)) {
            json = this.messageCustomerId;
        } else if ("MessageTitle".equalsIgnoreCase(name)) {
            json = this.messageTitle;
        } else if ("MessageAttachments".equalsIgnoreCase(name)) {
            json = this.messageAttachments;
        } else if ("MessageType".equalsIgnoreCase(name)) {
            json = this.messageType;
        } else if ("MessageText".equalsIgnoreCase(name)) {
            json = this.messageText;
        } else if ("MessageDate".equalsIgnoreCase(name)) {
            json = this.messageDate;
        } else if ("MessageStatus".equalsIgnoreCase(name)) {
            json = this.messageStatus;
        } else if ("MessageCanReply".equalsIgnoreCase(name)) {
            json = this.messageCanReply;
        } else if ("MessageConversationType".equalsIgnoreCase(name)) {
            json = this.messageConversationType;
        } else if ("MessageBranchBankRecordId".equalsIgnoreCase(name)) {
            json = this.messageBranchBankRecordId;
        } else if ("MessageConversationId".equalsIgnoreCase(name)) {
            json = this.messageConversationId;
        } else if ("MessageSignForMessageType".equalsIgnoreCase(name)) {
            json = this.messageSignForMessageType;
        } else if ("Version".equalsIgnoreCase(name)) {
            json = this.getVersion();
        } else {
            json = super.getStringValueByName(name);
        }

        return json;
    }

    /**
     * Sets messageCustomerId; unlike the other setters, its name lacks the Message prefix.
     */
    public void setCustomerId(String customerId) {
        this.messageCustomerId = customerId;
    }

    public void setMessageAttachments(String attachments) {
        this.messageAttachments = attachments;
    }

    public void setMessageBranchBankRecordId(String branchBankRecordId) {
        this.messageBranchBankRecordId = branchBankRecordId;
    }

    public void setMessageCanReply(String canReply) {
        this.messageCanReply = canReply;
    }

    public void setMessageConversationId(String conversationId) {
        this.messageConversationId = conversationId;
    }

    public void setMessageConversationType(String conversationType) {
        this.messageConversationType = conversationType;
    }

    public void setMessageDate(String date) {
        this.messageDate = date;
    }

    public void setMessageSignForMessageType(String signForMessageType) {
        this.messageSignForMessageType = signForMessageType;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public void setStringValueByName(String name, String value) {
        // Mirrors getStringValueByName: the same case-insensitive names, Version through
        // setVersion, and any other name passed to the base class. A null value is stored as
        // given, unlike the empty defaults set by the constructors.
        if ("MessageCustomerId".equalsIgnoreCase(name)) {
            this.messageCustomerId = value;
        } else if ("MessageTitle".equalsIgnoreCase(name)) {
            this.messageTitle = value;
        } else if ("MessageAttachments".equalsIgnoreCase(name)) {
            this.messageAttachments = value;
        } else if ("MessageType".equalsIgnoreCase(name)) {
            this.messageType = value;
        } else if ("MessageText".equalsIgnoreCase(name)) {
            this.messageText = value;
        } else if ("MessageDate".equalsIgnoreCase(name)) {
            this.messageDate = value;
        } else if ("MessageStatus".equalsIgnoreCase(name)) {
            this.messageStatus = value;
        } else if ("MessageCanReply".equalsIgnoreCase(name)) {
            this.messageCanReply = value;
        } else if ("MessageConversationType".equalsIgnoreCase(name)) {
            this.messageConversationType = value;
        } else if ("MessageBranchBankRecordId".equalsIgnoreCase(name)) {
            this.messageBranchBankRecordId = value;
        } else if ("MessageConversationId".equalsIgnoreCase(name)) {
            this.messageConversationId = value;
        } else if ("MessageSignForMessageType".equalsIgnoreCase(name)) {
            this.messageSignForMessageType = value;
        } else if ("Version".equalsIgnoreCase(name)) {
            this.setVersion(value);
        } else {
            super.setStringValueByName(name, value);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base part first, then the twelve strings in the order the private parcel
        // constructor reads them. A new field must take the same position in both methods.
        super.writeToParcel(dest, flags);

        dest.writeString(this.messageCustomerId);
        dest.writeString(this.messageTitle);
        dest.writeString(this.messageAttachments);
        dest.writeString(this.messageType);
        dest.writeString(this.messageText);
        dest.writeString(this.messageDate);
        dest.writeString(this.messageStatus);
        dest.writeString(this.messageCanReply);
        dest.writeString(this.messageConversationType);
        dest.writeString(this.messageBranchBankRecordId);
        dest.writeString(this.messageConversationId);
        dest.writeString(this.messageSignForMessageType);
    }

}
