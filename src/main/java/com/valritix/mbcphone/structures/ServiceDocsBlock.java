/*
 * Describes one block of service documents: its order, name, whether it is required, a hint, and
 * lists of templates and attachments. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. clone makes a copy with
 * new lists, so adding or removing entries in one block's lists does not affect the other.
 * COMPARATOR sorts blocks by ascending order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServiceDocsBlock implements Parcelable, Cloneable {
    private String id;
    private int order;
    private String name;
    private boolean isRequired;
    private String hint;
    private List<Template> templates;
    private List<DocumentAttachment> attachments;
    /**
     * Sorts blocks by ascending order. For example, blocks with orders 3 and 1 compare as
     * positive, so the block with 1 comes first. Equal orders compare as 0, with no further
     * tie-break.
     */
    public static final Comparator<ServiceDocsBlock> COMPARATOR = new Comparator<ServiceDocsBlock>() {
        @Override
        public int compare(ServiceDocsBlock r1, ServiceDocsBlock r2) {
            return compareByOrder(r1, r2);
        }
    };

    /**
     * Integer.compare is used instead of subtraction, which could overflow for orders of opposite
     * sign near the int limits.
     */
    public static int compareByOrder(ServiceDocsBlock r1, ServiceDocsBlock r2) {
        return Integer.compare(r1.getOrder(), r2.getOrder());
    }

    public List<DocumentAttachment> getAttachments() {
        return attachments;
    }

    public String getHint() {
        return hint;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setAttachments(List<DocumentAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    /**
     * Immutable template entry: every field is final and set once, so copies can share the same
     * strings.
     */
    public static class Template implements Parcelable, Cloneable {
        private final String id;
        private final String name;
        private final String comment;

        public Template(String id, String name, String comment) {
            this.id = id;
            this.name = name;
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(comment);
        }

        public static final Parcelable.Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel source) {
                return new Template(source);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        /**
         * Returns a new Template with the same field values without calling super.clone(), so no
         * CloneNotSupportedException can arise.
         */
        @Override
        public Template clone() {
            return new Template(id, name, comment);
        }

        public Template(Parcel source) {
            id = source.readString();
            name = source.readString();
            comment = source.readString();
        }
    }

    public ServiceDocsBlock() {
    }

    /**
     * Leaves order at 0, isRequired false, and hint, templates and attachments null.
     */
    public ServiceDocsBlock(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ServiceDocsBlock(String id, int order, String name, boolean isRequired, String hint) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.isRequired = isRequired;
        this.hint = hint;
    }

    /**
     * Builds the copy with the five-argument constructor, then gives it new lists. Each template
     * is cloned, and each attachment is passed to the DocumentAttachment constructor that takes
     * another attachment. A null list stays null in the copy instead of becoming empty.
     */
    @Override
    public ServiceDocsBlock clone() {
        ServiceDocsBlock newObject = new ServiceDocsBlock(this.id, this.order, this.name, this.isRequired, this.hint);
        if (templates != null) {
            ArrayList<ServiceDocsBlock.Template> newTemplateList = new ArrayList<>(templates.size());
            for (ServiceDocsBlock.Template block : templates) {
                newTemplateList.add(block.clone());
            }
            newObject.setTemplates(newTemplateList);
        }
        if (attachments != null) {
            ArrayList<DocumentAttachment> newAttachmentList = new ArrayList<>(attachments.size());
            for (DocumentAttachment attachment : attachments) {
                newAttachmentList.add(new DocumentAttachment(attachment));
            }
            newObject.setAttachments(newAttachmentList);
        }
        return newObject;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and isRequired comes back true
     * only for byte 1. createTypedArrayList returns null when writeTypedList was given null, so
     * null lists stay null after the round trip.
     */
    public ServiceDocsBlock(Parcel source) {
        id = source.readString();
        order = source.readInt();
        name = source.readString();
        isRequired = source.readByte() == 1;
        hint = source.readString();
        templates = source.createTypedArrayList(Template.CREATOR);
        attachments = source.createTypedArrayList(DocumentAttachment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(order);
        dest.writeString(name);
        // The boolean is sent as a single byte, 1 or 0, because the constructor reads it with
        // readByte.
        dest.writeByte((byte) (this.isRequired ? 1 : 0));
        dest.writeString(hint);
        dest.writeTypedList(templates);
        dest.writeTypedList(attachments);
    }

    public static final Parcelable.Creator<ServiceDocsBlock> CREATOR = new Creator<ServiceDocsBlock>() {
        @Override
        public ServiceDocsBlock createFromParcel(Parcel source) {
            return new ServiceDocsBlock(source);
        }

        @Override
        public ServiceDocsBlock[] newArray(int size) {
            return new ServiceDocsBlock[size];
        }
    };
}
