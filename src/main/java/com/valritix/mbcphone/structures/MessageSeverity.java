/*
 * Two message severities, warning and error, with no extra data.
 */
package com.valritix.mbcphone.structures;

/**
 *
 * Тип сообщения
 *
 */
public enum MessageSeverity {

	WARN, ERROR

}
