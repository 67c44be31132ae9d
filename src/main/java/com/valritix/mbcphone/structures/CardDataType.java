package com.valritix.mbcphone.structures;

/**
 *
 * Тип данных карты
 *
 */
public enum CardDataType {

	/**
	 * Kinds of card data.
	 */
	CARD_FULL_NUMBER, CVC2_CVV2_CODE

}
