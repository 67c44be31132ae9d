/*
 * Form field adding top and bottom divider flags, both false by default, with plain accessors; the
 * base clone copies both flags as they are.
 */
package com.valritix.mbcphone.widget.fields.model;

public class LabelField extends FormField {

	private boolean showTopDivider;
	private boolean showBottomDivider;
	
	public boolean isShowBottomDivider() {
		return showBottomDivider;
	}

	public boolean isShowTopDivider() {
		return showTopDivider;
	}

	public void setShowBottomDivider(boolean showBottomDivider) {
		this.showBottomDivider = showBottomDivider;
	}

	public void setShowTopDivider(boolean showTopDivider) {
		this.showTopDivider = showTopDivider;
	}	
}
