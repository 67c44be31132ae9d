package com.valritix.mbcphone.structures;

/**
 *
 * Enum принадлежность банка нам или другой
 *
 */
public enum BankOwnership {

	/**
	 * Whether the bank is our own bank or another one.
	 */
	OUR, OTHER

}
