/*
 * A parcelable structure holds credit fields (type, bank BIC and name, two flags) and a list of
 * Block sections, each carrying its own DocumentAttachment list. The no-arg constructor
 * initialises the structure by its name and puts an empty list in BlocksList. The copy constructor
 * builds on that, copies the scalar fields and deep-copies every block with its attachments.
 * Blocks travel through parcels with their own CREATOR, writing id, name, then attachments, and
 * reading them back in that order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Структура со списком blocks, к которым прикрепляются документы
 */
public class CreditDocs extends BaseStructure {
    /**
     * Restores through the Parcel constructor, which hands the whole parcel to the base class.
     */
    public static final Parcelable.Creator<CreditDocs> CREATOR = new Parcelable.Creator<CreditDocs>() {
        public CreditDocs createFromParcel(Parcel in) {
            return new CreditDocs(in);
        }

        public CreditDocs[] newArray(int size) {
            return new CreditDocs[size];
        }
    };

    public static final String FINANCIAL_TYPE = "1";
    public static final String COMMON_TYPE = "2";
    public static final String OTHER_CREDIT_ORGS_INFO_TYPE = "3";

    public CreditDocs() {
        super();
        initStructure(getStructureName());    // по имени открываем дело/структуру
        // Runs after initStructure, so a new structure always starts with an empty, non-null
        // blocks list that the copy constructor later replaces.
        setValueByFieldName(Fields.BlocksList, new ArrayList<Block>());  // очищаем содержимое в массиве
    }

    /** Класс для хранения секции, к которой будут прикрепляться вложения */
    public static class Block implements Parcelable {

        private String id;
        private String name;
        private List<DocumentAttachment> attachments;   // список вложений

        public Block() {
            attachments = new ArrayList<>();          // список вложений
        }

        public List<DocumentAttachment> getAttachments() {
            return attachments;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAttachments(List<DocumentAttachment> attachments) {
            this.attachments = attachments;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(id);
            dest.writeString(name);
            // A typed list is written as a count followed by each element, so the reading
            // constructor must read it last, after id and name.
            dest.writeTypedList(attachments);
        }

        // конструктор копирования
        public Block (Block block) {
            this.id = block.getId();
            this.name = block.getName();
            this.attachments = new ArrayList<>();
            // A null or empty source list yields an empty, non-null list; otherwise each
            // attachment is rebuilt with DocumentAttachment's copy constructor, so the two blocks
            // never share attachment objects.
            if (block.getAttachments() != null && !block.getAttachments().isEmpty()) {
                for (DocumentAttachment documentAttachment: block.getAttachments()){
                    this.attachments.add(new DocumentAttachment(documentAttachment));
                }
            }
        }

        public static final Parcelable.Creator<Block> CREATOR = new Parcelable.Creator<Block>() {
            public Block createFromParcel(Parcel in) {
                return new Block(in);
            }

            public Block[] newArray(int size) {
                return new Block[size];
            }
        };

        public Block (Parcel in){

            // The read order must mirror writeToParcel exactly (id, name, attachments), or fields
            // would be filled from the wrong positions.
            id = in.readString();
            name = in.readString();
            attachments = in.createTypedArrayList(DocumentAttachment.CREATOR);
        }
    }

    public CreditDocs(Parcel in) {
        super(in);
    }

    // конструктор копирования
    public CreditDocs(CreditDocs creditDocuments) {
        // this() comes first so the structure is initialised and BlocksList reset before any value
        // is copied in.
        this();

        // The five scalar values are copied by field name; the value objects themselves are
        // reused, not duplicated.
        setValueByFieldName(Fields.Type, creditDocuments.getMetaFieldByName(Fields.Type).getValue());
        setValueByFieldName(Fields.BankBic, creditDocuments.getMetaFieldByName(Fields.BankBic).getValue());
        setValueByFieldName(Fields.BankName, creditDocuments.getMetaFieldByName(Fields.BankName).getValue());
        setValueByFieldName(Fields.HasAccountInOtherCreditOrg, creditDocuments.getMetaFieldByName(Fields.HasAccountInOtherCreditOrg).getValue());
        setValueByFieldName(Fields.HasCreditInOtherCreditOrg, creditDocuments.getMetaFieldByName(Fields.HasCreditInOtherCreditOrg).getValue());


        // The source BlocksList must hold a non-null list of Block, since its size is read to
        // presize the copy.
        List<Block> blockList = (List<Block>) creditDocuments.getMetaFieldByName(Fields.BlocksList).getValue();    // массив блоков
        // Копируем блоки (внутренний объект Block - вложения)
        List<Block> copyBlockList = new ArrayList<>(blockList.size()); // для копирования блоков
        for (Block block: blockList){
            // Each block goes through Block's copy constructor, so the new structure owns separate
            // blocks and attachment lists.
            copyBlockList.add(new CreditDocs.Block(block));
        }
        setValueByFieldName(Fields.BlocksList, copyBlockList); // добавляем в основной список данных

    }

    @Override
    public String getDocumentType() {
        return "CreditDocs";
    }

    @Override
    public String getStructureName() {
        // This name is what the no-arg constructor passes to initStructure.
        return "CreditDocs";
    }

    /**
     * Keys passed to setValueByFieldName and getMetaFieldByName to address each stored value.
     */
    public static final class Fields extends BaseFields {
        public static final String Type = "Type";
        public static final String BankBic = "BankBic";
        public static final String BankName = "BankName";
        public static final String HasAccountInOtherCreditOrg = "HasAccountInOtherCreditOrg";
        public static final String HasCreditInOtherCreditOrg = "HasCreditInOtherCreditOrg";
        public static final String BlocksList = "BlocksList";

    }

}
