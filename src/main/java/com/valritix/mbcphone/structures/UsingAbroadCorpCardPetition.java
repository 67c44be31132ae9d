/*
 * Builds a request to allow a corporate card's use abroad as a CorpCardPetition with a type, a
 * country, a selectivity flag and a date range. The constructor seeds those six fields through the
 * base class's value store. fillXMLByDoc appends them after the base XML and writes absent dates
 * as empty text. getDocumentType and getStructureName name this request kind.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UsingAbroadCorpCardPetition extends CorpCardPetition {

     /**
      * The text fields start empty and UsingSelectively at 0, while both dates start as null to
      * mark that no range is chosen yet.
      */
     public UsingAbroadCorpCardPetition() {
         this.setValueByFieldName(Fields.UsingAbroadType, "");
         this.setValueByFieldName(Fields.CountryCode, "");
         this.setValueByFieldName(Fields.CountryName, "");
         this.setValueByFieldName(Fields.UsingSelectively, 0);
         this.setValueByFieldName(Fields.FromDate, null);
         this.setValueByFieldName(Fields.ToDate, null);
     }

    /**
     * Parcel reading is left wholly to the base constructor; this class writes no Parcel data of
     * its own.
     */
    public UsingAbroadCorpCardPetition(Parcel source) {
        super(source);
    }

    @Override
    public void fillXMLByDoc(Document doc, String xmlns, Element data) throws Exception {
        super.fillXMLByDoc(doc, xmlns, data);
        data.appendChild(getFieldAsXmlNode(doc, Fields.UsingAbroadType,
                this.getStringValueByName(Fields.UsingAbroadType), xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.CountryCode,
                this.getStringValueByName(Fields.CountryCode), xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.CountryName,
                this.getStringValueByName(Fields.CountryName), xmlns));
        // Dates are read as Long so null can pass through; a null date becomes an empty element,
        // and 86400000 becomes the text "86400000".
        Long fromDate  = getLongValueByName(Fields.FromDate);
        Long toDate  = getLongValueByName(Fields.ToDate);
        data.appendChild(getFieldAsXmlNode(doc, Fields.FromDate,
                fromDate != null ? String.valueOf(fromDate) : "", xmlns));
        data.appendChild(getFieldAsXmlNode(doc, Fields.ToDate,
                toDate != null ? String.valueOf(toDate) : "", xmlns));
        // UsingSelectively goes last, after the two dates, so the XML order differs from the
        // constructor's seeding order; the int is written as decimal text.
        data.appendChild(getFieldAsXmlNode(doc, Fields.UsingSelectively,
                String.valueOf(this.getIntValueByName(Fields.UsingSelectively)), xmlns));

    }

    @Override
    public String getDocumentType() {
        return "CorpCardAbroadOperReq";
    }

    @Override
    public String getStructureName() {
        return "UsingAbroadCorpCardPetition";
    }

    public static final Parcelable.Creator<UsingAbroadCorpCardPetition> CREATOR = new Parcelable.Creator<UsingAbroadCorpCardPetition>() {

        @Override
        public UsingAbroadCorpCardPetition createFromParcel(Parcel source) {
            return new UsingAbroadCorpCardPetition(source);
        }

        @Override
        public UsingAbroadCorpCardPetition[] newArray(int size) {
            return new UsingAbroadCorpCardPetition[size];
        }
    };

    public static final class Fields extends CorpCardPetition.Fields {
        public static final String UsingAbroadType = "UsingAbroadType";
        public static final String CountryCode = "CountryCode";
        public static final String CountryName = "CountryName";
        public static final String UsingSelectively = "UsingSelectively";
        public static final String FromDate = "FromDate";
        public static final String ToDate = "ToDate";

        public static final String CountryText = "CountryText";

        private Fields() {
        }
    }
}
