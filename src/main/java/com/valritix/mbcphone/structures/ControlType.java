package com.valritix.mbcphone.structures;

/**
 *
 * Enum с типом элемента
 *
 */
public enum ControlType {

	/**
	 * Kinds of input control.
	 */
	TEXT, DATE, CHECKBOX, DBO_CONTRACT, AMOUNT, CURRENCY, SPINNER

}
