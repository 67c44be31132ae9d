/*
 * Kinds of service catalogue, as nine constants with no data.
 */
package com.valritix.mbcphone.structures;

/**
 *
 * Тип каталога услуг
 *
 */
public enum ServiceType {

	CHECK_COUNTERPART, CUR_CONVERSION, SBP, DEPOSITS, CREDITS, ADDITIONAL_ACCOUNTS, TARIFFS, REFERENCES, ONE_TIME_SERVICE

}
