/*
 * Extends the corporate card petition with the reissue reason, the new holder and embossed names,
 * and delivery details. The default constructor seeds these keys on top of what the parent
 * constructor sets. fillXMLByDoc appends them as nodes under root after the parent has written its
 * own part.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReissueCorpCardPetition extends CorpCardPetition {
	/**
	 * Keys added to CorpCardPetition.Fields; some constant names differ from the key text they
	 * hold, and the structure and the XML use that text.
	 */
	public final static class Fields extends CorpCardPetition.Fields {
		public final static String ReasonId = "ReasonId";
		public final static String ReasonText = "ReasonText";
		public final static String ReasonFullText = "ReasonFullText";
		public final static String AnotherReason = "AnotherReason";
		public final static String NewHolderName = "NewHolderName";
		public final static String NewEmbossedName = "NewEmbossedName";
		public final static String IsChangeHolderNameReason = "IsChangeHolderNameReason";
		/**
		 * Stored and written under the key DeliveryId, so the XML tag is DeliveryId, not
		 * DeliveryTypeId; likewise DeliveryAddress is held under DeliveryAddressFull.
		 */
		public final static String DeliveryTypeId = "DeliveryId";
		public final static String DeliveryTypeName = "DeliveryTypeName";
		public final static String DeliveryBranchId = "DeliveryBranchId";
		public final static String DeliveryAddress = "DeliveryAddressFull";
		public final static String DeliveryPlace = "DeliveryPlace";
		public final static String IsDeliveryAddressRequired = "IsDeliveryAddressRequired";

		private Fields() {}
	}

	public final static String SERVICE_ACTION = "RERELEASE";

	public static final Parcelable.Creator<ReissueCorpCardPetition> CREATOR = new Parcelable.Creator<ReissueCorpCardPetition>() {
		@Override
		public ReissueCorpCardPetition createFromParcel(Parcel source) {
			return new ReissueCorpCardPetition(source);
		}

		@Override
		public ReissueCorpCardPetition[] newArray(int size) {
			return new ReissueCorpCardPetition[size];
		}
	};

	public String getStructureName() {
		return "ReissueCorpCardPetition";
	}

	public String getDocumentType() {
		return "CorpCardReissue";
	}

	/**
	 * IsChangeHolderNameReason and IsDeliveryAddressRequired are not seeded here; AnotherReason
	 * starts as the int 0 rather than as text.
	 */
	public ReissueCorpCardPetition() {
		super();
		setValueByFieldName(Fields.ReasonId, "");
		setValueByFieldName(Fields.ReasonText, "");
		setValueByFieldName(Fields.ReasonFullText, "");
		setValueByFieldName(Fields.AnotherReason, 0);
		setValueByFieldName(Fields.NewHolderName, "");
		setValueByFieldName(Fields.NewEmbossedName, "");
		setValueByFieldName(Fields.DeliveryTypeId, "");
		setValueByFieldName(Fields.DeliveryTypeName, "");
		setValueByFieldName(Fields.DeliveryBranchId, "");
		setValueByFieldName(Fields.DeliveryAddress, "");
		setValueByFieldName(Fields.DeliveryPlace, "");
	}

	/**
	 * Restoring is left to the parent Parcel constructor; this one is public, unlike its
	 * counterpart in ReferencePetition.
	 */
	public ReissueCorpCardPetition(Parcel parcel) {
		super(parcel);
	}

	/**
	 * After the parent's part, nodes follow a fixed order: reason fields, new names, then delivery
	 * id, branch and address. DeliveryTypeName and DeliveryPlace are seeded but not written.
	 */
	public void fillXMLByDoc(Document document, String tagPrefix, Element root) throws Exception {
		super.fillXMLByDoc(document, tagPrefix, root);

		Node reasonId = getFieldAsXmlNode(document, Fields.ReasonId, getStringValueByName(Fields.ReasonId), tagPrefix);
		root.appendChild(reasonId);
		Node reasonText = getFieldAsXmlNode(document, Fields.ReasonText, getStringValueByName(Fields.ReasonText), tagPrefix);
		root.appendChild(reasonText);
		Node reasonFullText = getFieldAsXmlNode(document, Fields.ReasonFullText, getStringValueByName(Fields.ReasonFullText), tagPrefix);
		root.appendChild(reasonFullText);
		// AnotherReason goes out as the decimal text of its int value, so the seeded 0 is written
		// as "0".
		Node anotherReason = getFieldAsXmlNode(document, Fields.AnotherReason, String.valueOf(getIntValueByName(Fields.AnotherReason)), tagPrefix);
		root.appendChild(anotherReason);
		Node newHolderName = getFieldAsXmlNode(document, Fields.NewHolderName, getStringValueByName(Fields.NewHolderName), tagPrefix);
		root.appendChild(newHolderName);
		Node newEmbossedName = getFieldAsXmlNode(document, Fields.NewEmbossedName, getStringValueByName(Fields.NewEmbossedName), tagPrefix);
		root.appendChild(newEmbossedName);

		// IsChangeHolderNameReason is not written

		Node deliveryId = getFieldAsXmlNode(document, Fields.DeliveryTypeId, getStringValueByName(Fields.DeliveryTypeId), tagPrefix);
		root.appendChild(deliveryId);
		Node branchId = getFieldAsXmlNode(document, Fields.DeliveryBranchId, getStringValueByName(Fields.DeliveryBranchId), tagPrefix);
		root.appendChild(branchId);
		Node deliveryAddress = getFieldAsXmlNode(document, Fields.DeliveryAddress, getStringValueByName(Fields.DeliveryAddress), tagPrefix);
		root.appendChild(deliveryAddress);
	}
}
