/*
 * Corporate card petition that changes card limits. It adds a Limits list field, starts it empty,
 * and after the base petition XML writes a Limits element that buildLimitsXml fills from that
 * list.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChangeLimitCorpCardPetition extends CorpCardPetition {

    public static final class Fields extends CorpCardPetition.Fields {
        public static final String LimitsList = "Limits";

        private Fields() {}
    }

    public ChangeLimitCorpCardPetition() {
        super();
        // Starting with an empty list gives fillXMLByDoc a list, not null, to pass to
        // buildLimitsXml on a new petition.
        setValueByFieldName(Fields.LimitsList, new ArrayList<>());
    }

    @Override
    public void fillXMLByDoc(Document xmlDoc, String cs, Element rc) throws Exception {
        super.fillXMLByDoc(xmlDoc, cs, rc);

        // The element is appended with empty text, and the returned node becomes the parent node
        // passed to buildLimitsXml together with the list.
        Node limits = rc.appendChild(getFieldAsXmlNode(xmlDoc, Fields.LimitsList, "", cs));
        List list = (List) this.getMetaFieldByName(Fields.LimitsList).getValue();
        buildLimitsXml(xmlDoc, limits, list);
    }

    @Override
    public String getDocumentType() {
        return "CorpCardLimitChange";
    }

    @Override
    public String getStructureName() {
        return "ChangeLimitCorpCardPetition";
    }

    // Parcelable
    public ChangeLimitCorpCardPetition(Parcel in) {
        // Reads only what the base class reads; this class writes no data of its own to the
        // parcel.
        super(in);
    }

    public static final Parcelable.Creator<ChangeLimitCorpCardPetition> CREATOR = new Parcelable.Creator<ChangeLimitCorpCardPetition>() {
        @Override
        public ChangeLimitCorpCardPetition createFromParcel(Parcel in) {
            return new ChangeLimitCorpCardPetition(in);
        }

        @Override
        public ChangeLimitCorpCardPetition[] newArray(int size) {
            return new ChangeLimitCorpCardPetition[size];
        }
    };

}
