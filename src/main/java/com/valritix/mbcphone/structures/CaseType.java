/*
 * Enumerates two case kinds, SINGLE_ONLY and OTHER_CASES, with no extra data.
 */
package com.valritix.mbcphone.structures;

public enum CaseType {

	SINGLE_ONLY,

	OTHER_CASES

}
