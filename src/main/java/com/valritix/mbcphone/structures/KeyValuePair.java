/*
 * Mutable pair of two public string fields, with no behaviour.
 */
package com.valritix.mbcphone.structures;

public final class KeyValuePair {
	public String key;
	public String value;
}
