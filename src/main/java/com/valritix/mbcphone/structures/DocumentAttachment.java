/*
 * Holds one file attached to a document, as a BaseStructure whose values sit in meta fields named
 * by Fields: identifiers, file name and path, size, CRC, comment and a template flag. Instances
 * come from the empty constructor, a copy constructor or a Parcel, and both the type name and the
 * structure name are "DocumentAttachment".
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Документ-вложение
 */

public class DocumentAttachment extends BaseStructure implements Parcelable {

    public DocumentAttachment() {
        super();
        initStructure(getStructureName());
    }

    /**
     * Конструктор.
     *
     * @param docAttachmentCopy - исходное вложение, которое нужно скопировать
     */
    public DocumentAttachment(DocumentAttachment docAttachmentCopy) {
        // After the base copy, the structure is initialised and each of the eight named fields is
        // read from the source and set here by name; the source must have every one of these meta
        // fields, because getValue is called on each lookup result.
        super(docAttachmentCopy);
        initStructure(getStructureName());
        setValueByFieldName(Fields.AttachmentID, docAttachmentCopy.getMetaFieldByName(Fields.AttachmentID).getValue());
        setValueByFieldName(Fields.AttachmentTempID, docAttachmentCopy.getMetaFieldByName(Fields.AttachmentTempID).getValue());
        setValueByFieldName(Fields.FileName, docAttachmentCopy.getMetaFieldByName(Fields.FileName).getValue());
        setValueByFieldName(Fields.FilePath, docAttachmentCopy.getMetaFieldByName(Fields.FilePath).getValue());
        setValueByFieldName(Fields.FileSize, docAttachmentCopy.getMetaFieldByName(Fields.FileSize).getValue());
        setValueByFieldName(Fields.CRC, docAttachmentCopy.getMetaFieldByName(Fields.CRC).getValue());
        setValueByFieldName(Fields.Comment, docAttachmentCopy.getMetaFieldByName(Fields.Comment).getValue());
        setValueByFieldName(Fields.IsTemplate, docAttachmentCopy.getMetaFieldByName(Fields.IsTemplate).getValue());
    }

    @Override
    public String getDocumentType() {
        return "DocumentAttachment";
    }

    @Override
    public String getStructureName() {
        return "DocumentAttachment";
    }

    public DocumentAttachment(Parcel src) {
        // This path skips initStructure, so all state comes from BaseStructure(Parcel).
        super(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added to the parcel here, so reading and writing stay matched with the base
        // class alone.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<DocumentAttachment> CREATOR = new Creator<DocumentAttachment>() {
        @Override
        public DocumentAttachment createFromParcel(Parcel in) {
            return new DocumentAttachment(in);
        }

        @Override
        public DocumentAttachment[] newArray(int size) {
            return new DocumentAttachment[size];
        }
    };

    public static final class Fields extends BaseFields {
        private Fields() {
        }

        public static final String AttachmentID = "AttachmentID";
        public static final String AttachmentTempID = "AttachmentTempID";
        public static final String FileName = "FileName";
        public static final String FilePath = "FilePath";
        public static final String FileSize = "FileSize";
        public static final String CRC = "CRC";
        public static final String Comment = "Comment";
        public static final String IsTemplate = "IsTemplate";
    }
}
