/*
 * Housing-services payment record built on BaseStructure, whose fields are read and written by
 * name. The no-arg constructor initialises a structure named "ZHKUPayment" and gives start values,
 * while the Parcel constructor only passes the Parcel to the BaseStructure constructor. Field
 * names come from the nested Fields class, which also inherits the shared ID, timestamp and
 * version names; the consumer type constants are string codes stored in ConsumerType.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class ZHKUPayment extends BaseStructure {
	/**
	 * Тип плательщика: физ. лицо.
	 */
	public final static String CONSUMER_TYPE_PHYSICAL = "2";

	/**
	 * Тип плательщика: юр. лицо.
	 */
	public final static String CONSUMER_TYPE_LEGAL = "1";

	/**
	 * Список полей
	 */
	public final static class Fields extends BaseFieldNames {

		/** ID документа */
		public final static String DocumentId = "DocumentId";

		/** период оплаты */
		public final static String PayPeriod = "PayPeriod";

		/** ID ЖКУ */
		public final static String ZHKUId = "ZHKUId";

		/** Код ЖКУ */
		public final static String ZHKUText = "ZHKUText";

		/** Единый лицевой счет */
		public final static String CommonPersonalAccount = "CommonPersonalAccount";

		/** Помещение УИ */
		public final static String PlacementUniqueId = "PlacementUniqueId";

		/** Номер помещения */
		public final static String PlacementNumber = "PlacementNumber";

		/** Номер комнаты */
		public final static String RoomNumber = "RoomNumber";

		/** ФИО плательщика */
		public final static String PhysicalPersonName = "PhysicalPersonName";

		/** ИНН плательщика */
		public final static String LegalPersonINN = "LegalPersonINN";

		/** Итоговое значение основания */
		public final static String GroundFinalValue = "GroundFinalValue";

		/** ID документа для доп услуги */
		public final static String AddDocumentId = "AddDocumentId";

		/** ID ЖКУ для доп услуги */
		public final static String AddZHKUId = "AddZHKUId";

		/** Тип плательщика */
		public final static String ConsumerType = "ConsumerType";

		/**
		 * Конструктор
		 */
		private Fields()
		{
		}
	}

	public ZHKUPayment()
	{
		super();

		// Runs first; every start value below is then set by field name.
		initStructure("ZHKUPayment");

        // Of the names declared in Fields, only ZHKUText gets no start value here.
        this.setValueByFieldName(Fields.DocumentId, "");

		// PayPeriod alone starts as null; the other text fields start as empty strings.
		this.setValueByFieldName(Fields.PayPeriod, null);
        this.setValueByFieldName(Fields.ZHKUId, "");
        this.setValueByFieldName(Fields.CommonPersonalAccount, "");
        this.setValueByFieldName(Fields.PlacementUniqueId, "");
        this.setValueByFieldName(Fields.PlacementNumber, "");
        this.setValueByFieldName(Fields.RoomNumber, "");
        this.setValueByFieldName(Fields.PhysicalPersonName, "");
        this.setValueByFieldName(Fields.LegalPersonINN, "");
        this.setValueByFieldName(Fields.GroundFinalValue, "");

        // The two additional-service ids start as Integer zero rather than as strings.
        this.setValueByFieldName(Fields.AddDocumentId, Integer.valueOf(0));
        this.setValueByFieldName(Fields.AddZHKUId, Integer.valueOf(0));

        // New payments default to the legal-person type "1"; the physical-person type "2" has to
        // be set explicitly.
        this.setValueByFieldName(Fields.ConsumerType, CONSUMER_TYPE_LEGAL);

	}

	/**
	 * No start values are set on this path, so every field comes from what BaseStructure reads out
	 * of the Parcel.
	 */
	public ZHKUPayment(Parcel in)
	{
		super(in);
	}

	/**
	 * Реализация интерфейса Parcelable
	 */
	public static final Parcelable.Creator<ZHKUPayment> CREATOR = new Parcelable.Creator<ZHKUPayment>() {
		@Override
		public ZHKUPayment createFromParcel(Parcel in) 
		{
			// Uses the Parcel constructor, so unparcelled payments skip the defaults of the no-arg
			// constructor.
			return new ZHKUPayment(in);
		}

		@Override
		public ZHKUPayment[] newArray(int size)
		{
			return new ZHKUPayment[size];
		}
	};
}
