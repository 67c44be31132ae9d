/*
 * Plain mutable holder of an active flag and six text fields, with no behaviour.
 */
package com.valritix.mbcphone.structures;

public final class TextRecord {
	public boolean active;
	public String code;
	public String title;
	public String label;
	public String hint;
	public String note;
	public String reference;
}
