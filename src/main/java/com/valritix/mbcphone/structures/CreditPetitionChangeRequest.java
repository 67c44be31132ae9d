/*
 * Carries reviewer remarks on a credit petition between Android components as a tree of Parcelable
 * objects. The top level holds four string-keyed maps: plain field remarks, one Docs entry per
 * other credit organisation, and two maps of document Blocks. A Docs owns three Remarks and its
 * own Block map, and a Block owns one Remark plus a map of attachment Remarks. Callers build the
 * tree by filling the maps that the getters return, because every map field is final and starts
 * empty. Each level writes every map as a count followed by key/value pairs, and its Parcel
 * constructor must read the same items in the same order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CreditPetitionChangeRequest implements Parcelable {

    /**
     * Keys are strings chosen by the caller. HashMap accepts a null key or value, and both come
     * back as null after a parcel round trip, because writeString and writeParcelable both encode
     * null.
     */
    private final Map<String, Remark> fieldRemarkMap;
    private final Map<String, Docs> otherCreditOrgsRemarkMap;
    private final Map<String, Docs.Block> financialDocsRemarkMap;
    private final Map<String, Docs.Block> commonDocsRemarkMap;

    /**
     * Starts with four empty maps. The getters return these same instances, so entries are added
     * by changing the maps directly.
     */
    public CreditPetitionChangeRequest() {
        fieldRemarkMap = new HashMap<>();
        otherCreditOrgsRemarkMap = new HashMap<>();
        financialDocsRemarkMap = new HashMap<>();
        commonDocsRemarkMap = new HashMap<>();
    }

    /**
     * Reads size key/value pairs written by writeDocsBlockMap. Java evaluates put's arguments left
     * to right, so the key string is read before the Block, which matches the write order.
     * Splitting this into separate statements in the opposite order would misalign every later
     * read.
     */
    private void readDocsBlockMap(Parcel in, Map<String, Docs.Block> map, int size) {
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readParcelable(Docs.Block.class.getClassLoader()));
        }
    }

    /**
     * Same pairwise read as readDocsBlockMap, but for Remark values. A size of zero reads nothing
     * and leaves the map empty.
     */
    private void readRemarkMap(Parcel in, Map<String, Remark> map, int size) {
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readParcelable(Remark.class.getClassLoader()));
        }
    }

    /**
     * Writes only the pairs; the caller must write map.size() first. HashMap iteration order is
     * arbitrary, which does no harm because the reader rebuilds a HashMap.
     */
    private void writeDocsBlockMap(Parcel dest, Map<String, Docs.Block> map, int flags) {
        for (Map.Entry<String, Docs.Block> me : map.entrySet()) {
            dest.writeString(me.getKey());
            dest.writeParcelable(me.getValue(), flags);
        }
    }

    private void writeRemarkMap(Parcel dest, Map<String, Remark> map, int flags) {
        for (Map.Entry<String, Remark> me : map.entrySet()) {
            dest.writeString(me.getKey());
            dest.writeParcelable(me.getValue(), flags);
        }
    }

    /**
     * Each getter returns the backing map itself, not a copy. Whatever is put through these
     * getters is what writeToParcel later writes.
     */
    public Map<String, Docs.Block> getCommonDocsRemarkMap() {
        return commonDocsRemarkMap;
    }

    public Map<String, Remark> getFieldRemarkMap() {
        return fieldRemarkMap;
    }

    public Map<String, Docs.Block> getFinancialDocsRemarkMap() {
        return financialDocsRemarkMap;
    }

    public Map<String, Docs> getOtherCreditOrgsRemarkMap() {
        return otherCreditOrgsRemarkMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is field remarks, then other-organisation Docs, financial Blocks and common
     * Blocks, each preceded by its size. For example, one field remark and three empty maps give
     * int 1, key, Remark, then int 0 three times.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fieldRemarkMap.size());
        writeRemarkMap(dest, fieldRemarkMap, flags);
        dest.writeInt(otherCreditOrgsRemarkMap.size());
        // The Docs map is written inline because no helper takes Docs values, but the pair order
        // is the same as in the helpers.
        for (Map.Entry<String, Docs> me : otherCreditOrgsRemarkMap.entrySet()) {
            dest.writeString(me.getKey());
            dest.writeParcelable(me.getValue(), flags);
        }
        dest.writeInt(financialDocsRemarkMap.size());
        writeDocsBlockMap(dest, financialDocsRemarkMap, flags);
        dest.writeInt(commonDocsRemarkMap.size());
        writeDocsBlockMap(dest, commonDocsRemarkMap, flags);
    }

    public static final Parcelable.Creator<CreditPetitionChangeRequest> CREATOR = new Parcelable.Creator<CreditPetitionChangeRequest>() {
        public CreditPetitionChangeRequest createFromParcel(Parcel in) {
            return new CreditPetitionChangeRequest(in);
        }

        public CreditPetitionChangeRequest[] newArray(int size) {
            return new CreditPetitionChangeRequest[size];
        }
    };

    /**
     * Follows writeToParcel step by step, and each count also sets the initial capacity of the new
     * HashMap. A negative count from a damaged parcel makes the HashMap constructor throw
     * IllegalArgumentException.
     */
    public CreditPetitionChangeRequest(Parcel in) {
        int size = in.readInt();
        fieldRemarkMap = new HashMap<>(size);
        readRemarkMap(in, fieldRemarkMap, size);
        size = in.readInt();
        otherCreditOrgsRemarkMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            otherCreditOrgsRemarkMap.put(in.readString(), (Docs) in.readParcelable(Docs.class.getClassLoader()));
        }
        size = in.readInt();
        financialDocsRemarkMap = new HashMap<>(size);
        readDocsBlockMap(in, financialDocsRemarkMap, size);
        size = in.readInt();
        commonDocsRemarkMap = new HashMap<>(size);
        readDocsBlockMap(in, commonDocsRemarkMap, size);
    }

    /**
     * Entry for one organisation: remarks on its BIC, account and credit fields, plus remarks
     * keyed per document block. Any of the three Remark references may be null; writeParcelable
     * encodes null and the reader gets null back.
     */
    public static class Docs implements Parcelable {

        private final Remark bicRemark;
        private final Remark accountRemark;
        private final Remark creditRemark;
        private final Map<String, Block> blockRemarkMap;

        public Docs(Remark bicRemark, Remark accountRemark, Remark creditRemark) {
            this.bicRemark = bicRemark;
            this.accountRemark = accountRemark;
            this.creditRemark = creditRemark;
            blockRemarkMap = new HashMap<>();
        }

        public Remark getAccountRemark() {
            return accountRemark;
        }

        public Remark getBicRemark() {
            return bicRemark;
        }

        public Map<String, Block> getBlockRemarkMap() {
            return blockRemarkMap;
        }

        public Remark getCreditRemark() {
            return creditRemark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in a fixed order: bic, account, credit, then the block count and the pairs.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(bicRemark, flags);
            dest.writeParcelable(accountRemark, flags);
            dest.writeParcelable(creditRemark, flags);
            dest.writeInt(blockRemarkMap.size());
            for (Map.Entry<String, Block> me : blockRemarkMap.entrySet()) {
                dest.writeString(me.getKey());
                dest.writeParcelable(me.getValue(), flags);
            }
        }

        public static final Parcelable.Creator<Docs> CREATOR = new Parcelable.Creator<Docs>() {
            public Docs createFromParcel(Parcel in) {
                return new Docs(in);
            }

            public Docs[] newArray(int size) {
                return new Docs[size];
            }
        };

        /**
         * The three Remarks are assigned by position. Reading them in a different order would not
         * fail; it would silently swap the BIC, account and credit remarks.
         */
        public Docs(Parcel in) {
            bicRemark = in.readParcelable(Remark.class.getClassLoader());
            accountRemark = in.readParcelable(Remark.class.getClassLoader());
            creditRemark = in.readParcelable(Remark.class.getClassLoader());
            int size = in.readInt();
            blockRemarkMap = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                blockRemarkMap.put(in.readString(), (Block) in.readParcelable(Block.class.getClassLoader()));
            }
        }

        /**
         * Holds the remark on a whole document block together with remarks on its single
         * attachments, keyed by attachment key.
         */
        public static class Block implements Parcelable {

            private final Remark remark;
            private final Map<String, Remark> attachmentRemarkMap;

            public Block(Remark remark) {
                this.remark = remark;
                attachmentRemarkMap = new HashMap<>();
            }

            public Map<String, Remark> getAttachmentRemarkMap() {
                return attachmentRemarkMap;
            }

            public Remark getRemark() {
                return remark;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the remark first, then the attachment count and the pairs; Block(Parcel)
             * reads them in exactly this order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(remark, flags);
                dest.writeInt(attachmentRemarkMap.size());
                for (Map.Entry<String, Remark> me : attachmentRemarkMap.entrySet()) {
                    dest.writeString(me.getKey());
                    dest.writeParcelable(me.getValue(), flags);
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

            public Block(Parcel in) {
                remark = in.readParcelable(Remark.class.getClassLoader());
                int size = in.readInt();
                attachmentRemarkMap = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    attachmentRemarkMap.put(in.readString(), (Remark) in.readParcelable(Remark.class.getClassLoader()));
                }
            }
        }
    }

    /**
     * A single remark: a flag saying the item must be corrected, and an optional comment text.
     */
    public static class Remark implements Parcelable {

        private final boolean needFix;
        private final String comment;

        public Remark(String comment) {
            this(false, comment);
        }

        public Remark(boolean needFix, String comment) {
            this.needFix = needFix;
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        /**
         * True when the remark has any content: the fix flag is set, or the comment is non-null
         * and non-empty. For example, Remark("") gives false, Remark(true, null) gives true and
         * Remark("ok") gives true.
         */
        public boolean isPresent() {
            return needFix || !TextUtils.isEmpty(comment);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is stored as one byte, 1 for true and 0 for false. Remark(Parcel) reads any
            // non-zero byte as true.
            dest.writeByte((byte) (needFix ? 1 : 0));
            dest.writeString(comment);
        }

        public static final Parcelable.Creator<Remark> CREATOR = new Parcelable.Creator<Remark>() {
            public Remark createFromParcel(Parcel in) {
                return new Remark(in);
            }

            public Remark[] newArray(int size) {
                return new Remark[size];
            }
        };

        public Remark(Parcel in) {
            needFix = in.readByte() != 0;
            comment = in.readString();
        }
    }

}
