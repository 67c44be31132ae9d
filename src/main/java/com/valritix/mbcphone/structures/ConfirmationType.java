package com.valritix.mbcphone.structures;

/**
 *
 * Enum с типом подтверждения транзакции
 *
 */
public enum ConfirmationType {

	/**
	 * NONE means no confirmation step.
	 */
	SMS, E_TOKEN, PAY_CONTROL, CHOOSE_PROFILE, NONE

}
